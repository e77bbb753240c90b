// Stand-in for Baidu's kirin update/statistics agent (com.baidu.kirin, not in the served mtj-sdk):
// only the test-mode switch the app calls. Nothing is sent.
package com.baidu.kirin;

public class StatUpdateAgent {

    private static boolean sTestMode;

    public static void setTestMode() {
        sTestMode = true;
    }
}
