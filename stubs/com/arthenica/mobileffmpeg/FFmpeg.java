// Stand-in for mobile-ffmpeg, which is not served (its Android native build cannot load here):
// executeAsync hands the command's arguments on to Debian's ffmpeg program on a background thread
// and reports its exit code on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong executionIds = new AtomicLong(3000);

    public static long executeAsync(final String command, final ExecuteCallback executeCallback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode;
            List<String> arguments = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
            // Arguments are split on whitespace only, unlike mobile-ffmpeg, which keeps a quoted
            // argument whole, so a quoted path containing spaces becomes several arguments here.
            arguments.addAll(Arrays.asList(command.trim().split("\\s+")));
            try {
                returnCode = new ProcessBuilder(arguments).inheritIO().start().waitFor();
            } catch (Exception e) {
                Log.e(Config.TAG, "ffmpeg could not run", e);
                returnCode = 1;
            }
            final int code = returnCode;
            mainHandler.post(() -> executeCallback.apply(executionId, code));
        }).start();
        return executionId;
    }
}
