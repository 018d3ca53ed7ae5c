/*
 * Registers a task named print, queues one item per argument that prints it, and has a timer run a
 * TaskRunner round for it every second. The main thread checks the repository every half second
 * until print is completed, then stops the timer and prints the task names still in the store.
 */
import app.executor.*;
import java.io.File;
import java.util.concurrent.*;

// One task whose items print the arguments, run every second until completed.
public class Example {
    
    public static void main(String[] args) throws Exception {
        TaskStore store = new TaskStore(new File("."), true);
        // Arguments in order: id 1, name and queue print, thread count 2, limit 2, batch size 10,
        // no schedule, not one-shot.
        TaskSpec task = new TaskSpec(1, "print", "print", 2, 2, 10, null, false);
        store.getTasks().put("print", task);
        for (String arg : args) {
            store.getQueue("print").add(() -> System.out.println(arg));
        }
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new TaskRunner(task, store), 0, 1, TimeUnit.SECONDS);
        while (!TaskRepository.getInstance().isCompleted("print")) {
            Thread.sleep(500);
        }
        timer.shutdown();
        System.out.println("Tasks left: " + store.getTasks().keySet());
    }
}
