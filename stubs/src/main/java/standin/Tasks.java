// Stand-in host: the main-thread task queue (what server.execute, Minecraft.execute and payload enqueueWork feed).
package standin;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Work queued for the main thread; the host runs it after every tick and after every console line. */
public final class Tasks {
    /** Tasks that queue tasks in turn run in the same pass, up to this many in all. */
    private static final int MAX_PER_RUN = 100_000;
    private static final Queue<Runnable> QUEUE = new ConcurrentLinkedQueue<>();

    public static void add(Runnable task) {
        QUEUE.add(task);
    }

    /** Runs queued tasks, including those they queue, until the queue is empty. */
    public static void runAll() {
        Runnable task;
        for (int n = 0; n < MAX_PER_RUN && (task = QUEUE.poll()) != null; n++) task.run();
    }
}
