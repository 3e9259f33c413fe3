// Test-only stand-in for the GPU: Robolectric has no EGL library, so this class, found before
// android-all's on the test class path, is what EGLContext.getEGL() returns. Its current GL10
// answers glReadPixels with GL's bottom rows red and its top rows green (RGBA bytes); nothing else
// is drawn or read.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Only eglGetCurrentContext returns a usable object; every other call answers false or null.
 */
public class EGLImpl implements EGL10 {

    /** Opaque red and opaque green as RGBA bytes read into little-endian ints. */
    public static final int RED = 0xff0000ff, GREEN = 0xff00ff00;

    /**
     * A dynamic proxy answers every GL10 call, and only glReadPixels does anything. Every method
     * returns null, so a GL method with a primitive result, such as glGetError, would throw
     * NullPointerException on unboxing; only void calls may reach this GL.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glReadPixels")) {
                    // glReadPixels takes x, y, width, height, format, type and the buffer, so
                    // width and height are args 2 and 3 and the buffer is arg 6. That buffer must
                    // be an IntBuffer or the cast fails, and x, y, format and type are ignored.
                    int w = (Integer) args[2], h = (Integer) args[3];
                    IntBuffer pixels = (IntBuffer) args[6];
                    for (int i = 0; i < w * h; i++) {
                        // Buffer rows count up from GL's bottom row, so rows below h / 2 are red.
                        // With w = 4 and h = 4, indices 0 to 7 are red and 8 to 15 are green; with
                        // an odd h = 5, only rows 0 and 1 are red and rows 2 to 4 are green. The
                        // indexed put leaves the buffer's position unchanged.
                        pixels.put(i, i / w < h / 2 ? RED : GREEN);
                    }
                }
                return null;
            });

    /**
     * One shared context whose getGL always returns the proxy above.
     */
    private static final EGLContext CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            return GL;
        }
    };

    public EGLContext eglGetCurrentContext() { return CONTEXT; }
    public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] r) { return false; }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] r) { return false; }
    public EGLDisplay eglGetCurrentDisplay() { return null; }
    public EGLSurface eglGetCurrentSurface(int r) { return null; }
    public EGLDisplay eglGetDisplay(Object d) { return null; }
    /**
     * Reports success even though every other call has failed, so error checks made after those
     * calls pass.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
    public String eglQueryString(EGLDisplay d, int n) { return null; }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
    public boolean eglReleaseThread() { return false; }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
    public boolean eglTerminate(EGLDisplay d) { return false; }
    public boolean eglWaitGL() { return false; }
    public boolean eglWaitNative(int e, Object b) { return false; }
}
