// Stand-in for the LeCloud skin's control-layer callback: what the user asks of the player.
package com.lecloud.skin.ui;

public interface LetvVodUIListener {
    /** The user tapped play (true) or pause (false). */
    void onPlayStateRequested(boolean play);
}
