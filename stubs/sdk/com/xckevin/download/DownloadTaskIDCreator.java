// Stand-in for the xckevin download library (com.xckevin.download, not served by any registry):
// gives a task added without an id its id.
package com.xckevin.download;

public interface DownloadTaskIDCreator {

    String createId(DownloadTask task);
}
