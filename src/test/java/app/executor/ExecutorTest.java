/*
 * Drives TaskRunner rounds by hand against a store under target and reads pool sizes through the
 * ExecutorManager singleton. Each test uses its own task names because the completed set and the
 * manager persist across tests in one JVM. Every task gets id 7, thread count 4 and batch size 2,
 * so snapshots go to 7.tasks.
 */
package app.executor;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ExecutorTest {
    
    private TaskStore store = new TaskStore(new File("target"), true);
    private ExecutorManager manager = ExecutorManager.getInstance();
    
    /**
     * The queue name equals the task name; this only registers the task and queues nothing.
     */
    private TaskSpec add(String name, int threadLimit, Date schedule, boolean oneShot) {
        TaskSpec task = new TaskSpec(7, name, name, 4, threadLimit, 2, schedule, oneShot);
        store.getTasks().put(name, task);
        return task;
    }
    
    /**
     * Runs one round by calling run directly on the test thread, then reads the shared completion
     * mark.
     */
    private boolean completed(TaskSpec task) {
        new TaskRunner(task, store).run();
        return TaskRepository.getInstance().isCompleted(task.getName());
    }
    
    @Test
    public void roundRunsOneBatchOnThePoolUnlessAtLimit() {
        TaskSpec task = add("batch", 4, null, false);
        for (int i = 0; i < 3; i++) {
            store.getQueue("batch").add(() -> {});
        }
        // Three items with batch size 2: one batch of 2 is expected to leave 1 queued and a pool
        // of 2 threads, not the thread count of 4.
        assertFalse(completed(task));
        assertEquals(2, manager.getPoolSize(task));
        assertEquals(1, store.getQueue("batch").size());
        assertNotNull(task.getLastRun());
        
        // A limit of 0 is expected to block the round entirely, leaving the item queued and
        // lastRun null.
        TaskSpec full = add("full", 0, null, false);
        store.getQueue("full").add(() -> {});
        assertFalse(completed(full));
        assertEquals(1, store.getQueue("full").size());
        assertNull(full.getLastRun());
    }
    
    @Test
    public void taskIsCompletedOnceItsPoolIdles() throws Exception {
        TaskSpec task = add("idle", 4, null, false);
        CountDownLatch latch = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            store.getQueue("idle").add(latch::countDown);
        }
        // Runs a round about once a second for up to 90 seconds, since completion is expected only
        // after the pool idles.
        long end = System.currentTimeMillis() + 90000;
        while (!completed(task) && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        assertTrue(TaskRepository.getInstance().isCompleted("idle"));
        assertEquals(0, latch.getCount());
    }
    
    @Test
    public void drainedTaskIsFinishedWhenDue() throws Exception {
        TaskSpec once = add("once", 1, null, true);
        TaskSpec later = add("later", 1, new Date(System.currentTimeMillis() + 60000), false);
        // A task with an empty queue is expected to complete at once and save the names still
        // held; the TreeSet sorts them, since map order is not fixed.
        assertTrue(completed(add("drained", 1, null, false)));
        assertEquals("[later, once]", new TreeSet<>(Files.readAllLines(new File("target/7.tasks").toPath())).toString());
        assertTrue(completed(once));
        // A one-shot task is expected to stay registered after it completes.
        assertTrue(store.getTasks().containsKey("once"));
        assertFalse(completed(later));
        // With the store flag off, even an empty task is expected not to complete.
        store = new TaskStore(new File("target"), false);
        assertFalse(completed(add("off", 1, null, false)));
    }
    
    @Test
    public void failedSaveIsReported() {
        // The folder target/none does not exist, so the save fails; the test expects the failure
        // on System.err, naming 7.tasks, while the task still completes.
        store = new TaskStore(new File("target/none"), true);
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out));
        assertTrue(completed(add("unsaved", 1, null, false)));
        System.setErr(err);
        assertTrue(out.toString().contains("7.tasks"));
    }
    
    @Test
    public void poolGrowsToThreadCountAndIsFreshAfterShutdown() throws Exception {
        TaskSpec task = add("pool", 2, null, false);
        CountDownLatch latch = new CountDownLatch(1);
        // Four submissions under a thread limit of 2 are expected to grow the pool to the thread
        // count, 4.
        for (int i = 0; i < 4; i++) {
            manager.execute(task, () -> {});
        }
        assertEquals(4, manager.getPoolSize(task));
        // After shutdown the size reads 0, and a new execute is expected to run on a fresh pool,
        // shown by the latch within 5 seconds.
        manager.shutdownPool("pool");
        assertEquals(0, manager.getPoolSize(task));
        manager.execute(task, latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }
}
