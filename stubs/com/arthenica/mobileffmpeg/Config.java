// Stand-in for mobile-ffmpeg, which is not served (its Android native build cannot load here):
// the called constants only. See FFmpeg.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
}
