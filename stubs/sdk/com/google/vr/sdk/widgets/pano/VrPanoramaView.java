// Stand-in for the Google VR SDK panorama widget (com.google.vr.sdk.widgets.pano, not served by any
// registry): a plain image view that shows the loaded bitmap flat (no 360-degree rendering),
// reports the load and every tap to its VrPanoramaEventListener.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class VrPanoramaView extends ImageView {

    /** How the loaded image is laid out. */
    public static class Options {
        /** One panorama image (not a stereo pair). */
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }

    private VrPanoramaEventListener mListener = new VrPanoramaEventListener();

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick();
            }
        });
    }

    /** The stand-in draws no buttons, so the button switches change nothing. */
    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        mListener = listener != null ? listener : new VrPanoramaEventListener();
    }

    /** Shows the bitmap; a null bitmap is reported as a load error. */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        setImageBitmap(bitmap);
        if (bitmap != null) {
            mListener.onLoadSuccess();
        } else {
            mListener.onLoadError("no image");
        }
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    /** Releases the shown image. */
    public void shutdown() {
        setImageDrawable(null);
    }
}
