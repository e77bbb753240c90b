// Stand-in for the LeCloud panorama controller (com.letv.pano.PanoVideoControllerView); only its control modes are used.
package com.letv.pano;

public class PanoVideoControllerView {
    public enum PanoControllMode {
        GESTURE, GESTURE_AND_GYRO
    }
}
