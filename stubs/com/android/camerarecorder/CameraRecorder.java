// Stand-in for the camera recorder library, which is not served: the camera device and its GL
// renderer are not rebuilt here. The preview renderer only clears the surface to the lens's
// colour. A recording is a clip of the recorded length in that colour (blue for the back lens,
// red for the front one) with a tone, written by Debian's ffmpeg. Every request is logged under
// the tag CameraRecorder.
package com.android.camerarecorder;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.android.camerarecorder.egl.filter.GlFilter;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRecorder {

    private static final String TAG = "CameraRecorder";

    private final CameraRecordListener listener;
    private final LensFacing lensFacing;
    private final int videoWidth;
    private final int videoHeight;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String recordingPath;
    private long recordStart;
    private boolean flashOn = false;

    CameraRecorder(GLSurfaceView glSurfaceView, CameraRecordListener listener, LensFacing lensFacing,
                   int videoWidth, int videoHeight, int cameraWidth, int cameraHeight) {
        this.listener = listener;
        this.lensFacing = lensFacing;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        final float[] rgb = lensFacing == LensFacing.BACK ? new float[]{0.13f, 0.31f, 0.75f} : new float[]{0.75f, 0.19f, 0.13f};
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                gl.glClearColor(rgb[0], rgb[1], rgb[2], 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
        Log.i(TAG, lensFacing + " camera " + cameraWidth + "x" + cameraHeight + ", video " + videoWidth + "x" + videoHeight);
        listener.onGetFlashSupport(isFlashSupport());
    }

    /** Only the back lens has a flash. */
    public boolean isFlashSupport() {
        return lensFacing == LensFacing.BACK;
    }

    public void switchFlashMode() {
        flashOn = !flashOn;
        Log.i(TAG, lensFacing + " flash " + (flashOn ? "on" : "off"));
    }

    public void changeAutoFocus() {
        Log.i(TAG, lensFacing + " auto focus");
    }

    public void changeManualFocusPoint(float x, float y, int width, int height) {
        Log.i(TAG, lensFacing + " focus " + x + "," + y + " in " + width + "x" + height);
    }

    /**
     * This stub only logs the filter's class name and leaves the picture unchanged, unlike the
     * library, where setFilter applies the filter to the preview and the recording.
     */
    public void setFilter(GlFilter filter) {
        Log.i(TAG, lensFacing + " filter " + filter.getClass().getSimpleName());
    }

    /**
     * Here start only notes the path and the time, and nothing is captured from a camera, unlike
     * the library, which records the camera's frames to this file.
     */
    public void start(String filePath) {
        recordingPath = filePath;
        recordStart = SystemClock.uptimeMillis();
        Log.i(TAG, lensFacing + " record " + filePath);
        listener.onRecordStart();
    }

    /** Writes the clip in the background and reports completion on the main thread. */
    public void stop() {
        if (recordingPath == null) {
            return;
        }
        final String path = recordingPath;
        final long millis = Math.max(100, SystemClock.uptimeMillis() - recordStart);
        recordingPath = null;
        Log.i(TAG, lensFacing + " stop after " + millis + " ms");
        new Thread(() -> {
            try {
                writeClip(path, millis);
                Log.i(TAG, lensFacing + " saved " + path);
                mainHandler.post(listener::onRecordComplete);
            } catch (IOException | InterruptedException e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }

    public void release() {
        Log.i(TAG, lensFacing + " release");
        listener.onCameraThreadFinish();
    }

    private void writeClip(String path, long millis) throws IOException, InterruptedException {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean back = lensFacing == LensFacing.BACK;
        String seconds = String.format(Locale.US, "%.3f", millis / 1000.0);
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y",
                "-f", "lavfi", "-i", "color=c=" + (back ? "0x2050C0" : "0xC03020") + ":s=" + videoWidth + "x" + videoHeight + ":r=30",
                "-f", "lavfi", "-i", "sine=frequency=" + (back ? 440 : 880),
                "-t", seconds, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", path)
                .inheritIO().start();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException("ffmpeg exited with " + exitCode + " writing " + path);
        }
    }
}
