// Stand-in for the LeCloud log output mode (com.lecloud.common.base.util.LeLog$LeLogMode). The
// project files import it by that binary name, so it is a top-level type named so.
package com.lecloud.common.base.util;

public enum LeLog$LeLogMode {
    KLogConsoleFile
}
