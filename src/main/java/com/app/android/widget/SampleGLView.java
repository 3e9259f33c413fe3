/*
 * The view never consumes a touch, because its listener returns false for every event. Only
 * ACTION_DOWN is passed on, and only once a TouchListener has been set.
 */
package com.app.android.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The surface one camera recorder draws its preview into. A touch-down is handed to the
 * TouchListener with the view's measured size, so the recorder can focus on that point.
 */
public class SampleGLView extends GLSurfaceView {

    public interface TouchListener {
        void onTouch(MotionEvent event, int width, int height);
    }

    private TouchListener touchListener;

    public SampleGLView(Context context) {
        super(context);
        setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
                // The listener gets raw view coordinates together with the measured size to scale
                // them by.
                touchListener.onTouch(event, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        });
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
