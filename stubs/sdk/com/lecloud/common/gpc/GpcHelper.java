// Stand-in for the LeCloud GPC request helper (com.lecloud.common.gpc.GpcHelper): the retry state
// the project's GpcHelper$1/$2 read. It must hold no anonymous or inner class, since those names
// are taken by the project files. The servers are the backend address ("jstv.server").
package com.lecloud.common.gpc;

public class GpcHelper {
    static int retryCount;
    static final String[] GPC_SERVER_RETRY = {System.getProperty("jstv.server", "http://localhost:8080") + "/gpc?"};
}
