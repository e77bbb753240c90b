// Stand-in for the xckevin download library (com.xckevin.download, not served by any registry):
// where downloads are saved, how many run at once, and how task ids are made.
package com.xckevin.download;

import android.content.Context;

public class DownloadConfig {

    final String savePath;
    final int maxDownloadThread;
    final DownloadTaskIDCreator idCreator;

    private DownloadConfig(Builder builder) {
        savePath = builder.mSavePath;
        maxDownloadThread = builder.mMaxThread;
        idCreator = builder.mIdCreator;
    }

    public static class Builder {

        private String mSavePath;
        private int mMaxThread = 1;
        private DownloadTaskIDCreator mIdCreator;

        public Builder(Context context) {
            mSavePath = context.getFilesDir().getAbsolutePath();
        }

        public Builder setDownloadSavePath(String path) {
            mSavePath = path;
            return this;
        }

        public Builder setMaxDownloadThread(int count) {
            mMaxThread = count;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
            mIdCreator = creator;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
