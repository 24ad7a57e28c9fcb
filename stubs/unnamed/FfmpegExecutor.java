// Stand-in for mobile-ffmpeg (FFmpeg.executeAsync / FFmpeg.cancel): runs Debian's ffmpeg binary.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs each command as an {@code ffmpeg} process (found on the PATH) on a background thread, with
 * stdin closed and its output discarded. The callback is posted on the main looper with 0 on
 * success, 255 when {@link #cancel(long)} stopped the run, else ffmpeg's exit code.
 */
public final class FfmpegExecutor {

    private static final int RETURN_CODE_CANCEL = 255;

    private static final String TAG = "FfmpegExecutor";

    private static final AtomicLong lastExecutionId = new AtomicLong();

    // Guarded by processes.
    private static final Map<Long, Process> processes = new HashMap<>();
    private static final Set<Long> cancelled = new HashSet<>();

    /**
     * Receives the result of one run on the main looper.
     */
    public interface ExecuteCallback {
        void apply(long executionId, int returnCode);
    }

    /**
     * Starts ffmpeg with the given arguments and returns the id of this run.
     */
    public static long executeAsync(String[] args, ExecuteCallback callback) {
        long executionId = lastExecutionId.incrementAndGet();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode = run(executionId, args);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    /**
     * Stops the run with this id; its callback then gets 255.
     */
    public static void cancel(long executionId) {
        synchronized (processes) {
            cancelled.add(executionId);
            Process process = processes.get(executionId);
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Unlike mobile-ffmpeg, which runs FFmpeg inside the app's own process through its native
     * library, this stub starts a separate ffmpeg process found on the PATH. A run whose process
     * cannot start returns 1 here.
     */
    private static int run(long executionId, String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        Collections.addAll(command, args);
        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectInput(new File("/dev/null"))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process;
            synchronized (processes) {
                // Cancelled before it started: ffmpeg is not run at all.
                if (cancelled.remove(executionId)) {
                    return RETURN_CODE_CANCEL;
                }
                process = builder.start();
                processes.put(executionId, process);
            }
            int exitCode = process.waitFor();
            synchronized (processes) {
                processes.remove(executionId);
                return cancelled.remove(executionId) ? RETURN_CODE_CANCEL : exitCode;
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "ffmpeg could not run", e);
            return 1;
        }
    }
}
