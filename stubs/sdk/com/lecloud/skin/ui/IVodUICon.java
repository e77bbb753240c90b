// Stand-in for the LeCloud skin's VOD control layer contract (com.lecloud.skin.ui.IVodUICon).
package com.lecloud.skin.ui;

import android.view.View;

import java.util.List;

public interface IVodUICon {
    View getView();

    void setLetvVodUIListener(LetvVodUIListener listener);

    void setRequestedOrientation(int orientation);

    void setVtypes(List<String> vtypes, String current);

    void setPlayState(boolean playing);

    void setDuration(long duration);

    void setCurrentPosition(long position);

    void setControlModeEnabled(boolean enabled);

    void setPanoMode(boolean pano);
}
