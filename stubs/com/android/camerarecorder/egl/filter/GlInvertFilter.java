// Stand-in for the camera recorder library's filters, which are not served: the GL renderer is not
// rebuilt here, so a filter only names itself to CameraRecorder.setFilter.
package com.android.camerarecorder.egl.filter;

/** Inverted colours. */
public class GlInvertFilter extends GlFilter {
}
