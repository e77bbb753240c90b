// Stand-in for the Google VR SDK panorama widget (com.google.vr.sdk.widgets.pano, not served by any
// registry): the listener VrPanoramaView reports to. The app extends it and calls super.
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    /** The user tapped the panorama. */
    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
