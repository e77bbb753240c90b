// Stand-in for the LeCloud render surface type (com.lecloud.sdk.surfaceview.ISurfaceView); implementations are Views.
package com.lecloud.sdk.surfaceview;

public interface ISurfaceView {
}
