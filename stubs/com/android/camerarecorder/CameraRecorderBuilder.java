// Stand-in for the camera recorder library, which is not served: the camera device and its GL
// renderer are not rebuilt here. See CameraRecorder.
package com.android.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Collects the recorder settings through chained setters and passes them all to the CameraRecorder
 * constructor on build; the Activity argument is not kept.
 */
public class CameraRecorderBuilder {

    private final GLSurfaceView glSurfaceView;
    private CameraRecordListener cameraRecordListener;
    private LensFacing lensFacing = LensFacing.FRONT;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int cameraWidth = 1280;
    private int cameraHeight = 720;

    public CameraRecorderBuilder(Activity activity, GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public CameraRecorderBuilder cameraRecordListener(CameraRecordListener cameraRecordListener) {
        this.cameraRecordListener = cameraRecordListener;
        return this;
    }

    public CameraRecorderBuilder videoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        return this;
    }

    public CameraRecorderBuilder cameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
        return this;
    }

    public CameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        return this;
    }

    public CameraRecorder build() {
        return new CameraRecorder(glSurfaceView, cameraRecordListener, lensFacing,
                videoWidth, videoHeight, cameraWidth, cameraHeight);
    }
}
