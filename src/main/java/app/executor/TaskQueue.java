/*
 * Both methods ignore the task argument: poll takes the head, or null when empty, and requeue
 * appends the item at the tail.
 */
package app.executor;

import java.util.concurrent.ConcurrentLinkedQueue;

// A thread-safe FIFO of a task's items; callers fill it with add(item).
public class TaskQueue extends ConcurrentLinkedQueue<TaskItem> {
    
    public TaskItem poll(TaskSpec task) {
        return poll();
    }
    
    public void requeue(TaskSpec task, TaskItem item) {
        add(item);
    }
}
