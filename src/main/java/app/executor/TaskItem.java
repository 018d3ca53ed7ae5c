package app.executor;

// One unit of a task's work, written by the library's caller.
public interface TaskItem extends Runnable {
}
