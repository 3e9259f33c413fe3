// Stand-in for mobile-ffmpeg, which is not served. See FFmpeg.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
