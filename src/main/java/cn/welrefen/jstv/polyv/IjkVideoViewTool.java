/*
 * Resizes an IjkVideoView by writing a height and width into its current layout params and
 * applying them back. Three status codes choose full size, 75% or 50% of a computed size. setS_N
 * and setF_T first fit a 16:9 or 4:3 box to the given height and width, then scale that box by the
 * status. setDefaultScale skips the ratio step and passes the sizes straight to one of the three
 * frame setters. All methods are static and share no state; each needs the view to already have
 * layout params.
 */
package cn.welrefen.jstv.polyv;

import android.view.ViewGroup;

import com.easefun.polyvsdk.ijk.IjkVideoView;

public class IjkVideoViewTool {

    /**
     * Scale selectors used by every method here. setDefaultScale does nothing for other values;
     * the ratio methods then apply the layout params unchanged.
     */
    public static final int STATUS_FULL = 0;
    public static final int STATUS_NEAR_FULL = 1;
    public static final int STATUS_HALF_FULL = 2;

    //正常大小，小屏幕
    public static void setDefaultScale(IjkVideoView videoView, int h, int w, int status) {
        // h and w go to the frame setters as height and width, in that order.
        switch (status) {//初始状态为正常的播放窗口大小
            case STATUS_FULL:
                setFrame_Full(videoView, h, w);
                break;
            case STATUS_NEAR_FULL:
                setFrame_Near_Full(videoView, h, w); //播放窗口为正常大小的75%
                break;
            case STATUS_HALF_FULL:
                setFrame_Half_Full(videoView, h, w); //播放窗口为正常大小的50%
                break;
        }
    }

    //按16:9比例设置播放窗口大小
    public static float[] setS_N(IjkVideoView videoView, float H, float W, int status) {
        float h;
        float w;
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // When H is larger than W, the height is derived from the width. For example, W = 1080
        // gives h = 607.5. Full sets 607 x 1080, and near full sets 455 x 810.
        if (H > W) {
            h = (float) (9 * W / 16.0);
            // The returned pair is {height, width} before scaling and before int truncation,
            // whatever the status.
            float[] f = new float[]{h, W};
            switch (status) {
                case STATUS_FULL:
                    layoutParams.height = (int) h;
                    layoutParams.width = (int) W;
                    break;
                case STATUS_NEAR_FULL:
                    layoutParams.height = (int) (h * 0.75);
                    layoutParams.width = (int) (W * 0.75);
                    break;
                case STATUS_HALF_FULL:
                    layoutParams.height = (int) (h * 0.5);
                    layoutParams.width = (int) (W * 0.5);
                    break;
            }
            // Applying the params again makes the view lay itself out with the new size.
            videoView.setLayoutParams(layoutParams);
            return f;
        } else {
            // Otherwise the width comes from H alone, so it can be larger than W. For example, H =
            // 1080 and W = 1600 give w = 1920.
            w = (float) (16 * H / 9.0);
            float[] f = new float[]{H, w};
            switch (status) {
                case STATUS_FULL:
                    layoutParams.height = (int) H;
                    layoutParams.width = (int) w;
                    break;
                case STATUS_NEAR_FULL:
                    layoutParams.height = (int) (H * 0.75);
                    layoutParams.width = (int) (w * 0.75);
                    break;
                case STATUS_HALF_FULL:
                    layoutParams.height = (int) (H * 0.5);
                    layoutParams.width = (int) (w * 0.5);
                    break;
            }
            videoView.setLayoutParams(layoutParams);
            return f;
        }
    }

    public static float[] setF_T(IjkVideoView videoView, float H, float W, int status) {
        float h;
        float w;
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        if (H > W) {
            // A 4:3 box in the same shape. For example, W = 1080 gives h = 810.
            h = (float) (3 * W / 4.0);
            float[] f = new float[]{h, W};
            switch (status) {
                case STATUS_FULL:
                    layoutParams.height = (int) h;
                    layoutParams.width = (int) W;
                    break;
                case STATUS_NEAR_FULL:
                    layoutParams.height = (int) (h * 0.75);
                    layoutParams.width = (int) (W * 0.75);
                    break;
                case STATUS_HALF_FULL:
                    layoutParams.height = (int) (h * 0.5);
                    layoutParams.width = (int) (W * 0.5);
                    break;
            }
            videoView.setLayoutParams(layoutParams);
            return f;
        } else {
            // For example, H = 720 gives w = 960, returned as {720, 960}.
            w = (float) (4 * H / 3.0);
            float[] f = new float[]{H, w};
            switch (status) {
                case STATUS_FULL:
                    layoutParams.height = (int) H;
                    layoutParams.width = (int) w;
                    break;
                case STATUS_NEAR_FULL:
                    layoutParams.height = (int) (H * 0.75);
                    layoutParams.width = (int) (w * 0.75);
                    break;
                case STATUS_HALF_FULL:
                    layoutParams.height = (int) (H * 0.5);
                    layoutParams.width = (int) (w * 0.5);
                    break;
            }
            videoView.setLayoutParams(layoutParams);
            return f;
        }
    }

    //初始化设置播放窗口大小
    public static void setFrame_Full(IjkVideoView videoView, float curHeight, float curWidth) {
        // The int casts truncate, so 607.5 becomes 607.
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.height = (int) (curHeight);
        layoutParams.width = (int) (curWidth);
        videoView.setLayoutParams(layoutParams);
    }

    public static void setFrame_Near_Full(IjkVideoView videoView, float curHeight, float curWidth) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // For example, 1080 x 0.75 gives 810.
        layoutParams.height = (int) (curHeight * 0.75);
        layoutParams.width = (int) (curWidth * 0.75);
        videoView.setLayoutParams(layoutParams);
    }

    public static void setFrame_Half_Full(IjkVideoView videoView, float curHeight, float curWidth) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // For example, 607.5 x 0.5 = 303.75, which truncates to 303.
        layoutParams.height = (int) (curHeight * 0.5);
        layoutParams.width = (int) (curWidth * 0.5);
        videoView.setLayoutParams(layoutParams);
    }

}
