// Stand-in for the ad SDK's task manager (AppLovin's TaskManager): one background queue per type.
package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks in order on one background thread per {@link TaskType}.
 */
public class TaskQueue {

    /**
     * The queue a task goes to.
     */
    public enum TaskType {
        CACHING_OTHER
    }

    private final Map<TaskType, ScheduledExecutorService> queues = new EnumMap<>(TaskType.class);

    /**
     * Queues the task to run delayMillis from now on its type's thread; runNow runs it at once on
     * the calling thread instead.
     */
    public void submit(Runnable task, TaskType type, long delayMillis, boolean runNow) {
        if (runNow) {
            task.run();
        } else {
            queue(type).schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized ScheduledExecutorService queue(TaskType type) {
        return queues.computeIfAbsent(type, t -> Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue-" + t);
            thread.setDaemon(true);
            return thread;
        }));
    }
}
