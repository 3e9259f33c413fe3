// Stand-in for the camera recorder library, which is not served: the camera device and its GL
// renderer are not rebuilt here. See CameraRecorder.
package com.android.camerarecorder;

public enum LensFacing {
    BACK,
    FRONT
}
