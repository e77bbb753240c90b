// Stand-in for the Polyv live PPT view (com.easefun.polyv.commonui.player.ppt.PolyvPPTItem); the app only names the type.
package com.easefun.polyv.commonui.player.ppt;

public class PolyvPPTItem {
}
