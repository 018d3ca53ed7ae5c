/*
 * Runs one pass for a task: pulls up to a batch of items from its queue and submits each to the
 * task's pool. When nothing was pulled and the pool has no threads, it may drop the task from the
 * store, mark it completed and stop the pool; otherwise it records the run time.
 */
package app.executor;

import java.util.Date;

public final class TaskRunner implements Runnable {
    
    private TaskStore store;
    private TaskSpec task;
    private ExecutorManager manager;
    
    public TaskRunner(TaskSpec task, TaskStore store){
        this.task = task;
        this.store = store;
        manager = ExecutorManager.getInstance();
    }
    
    @Override
    public void run() { 
        // Skips the pass while the pool already has as many threads as the limit allows; this call
        // also creates the pool if it is missing.
        if (manager.getPoolSize(task) >= task.getThreadLimit()) {
            return;
        }
            
        // Stays true only if the first poll returns null, or if the batch size is zero or less.
        boolean queueEmpty = true;
        TaskQueue queue = store.getQueue(task.getQueueName());
        int count = task.getBatchSize();
        for (int index=0; index < count; index++ ) {
            TaskItem item = queue.poll(task);
            if (item != null) {
                queueEmpty = false;
            } else {
                break;
            }
            
            try {
                manager.execute(task, item);          
            } catch (OutOfMemoryError e) {   
                Logger.error("java.lang.OutOfMemoryError:Task queue '" + task.getName() + "'," + e.getMessage());
                queue.requeue(task, item);
                // back off for two minutes before trying again
                try {
                    Thread.sleep(120000L);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                }
                break;
            } catch (Exception e) {     
                ErrorReporter.report(e); 
            }
        }       

        int activeCount = manager.getActiveCount(task);
        int poolSize = manager.getPoolSize(task);    
        
        // Pool size reaches zero only after every worker has sat idle for 60 seconds and timed
        // out.
        if (queueEmpty && activeCount == 0 && poolSize == 0 ) {
            if (TaskRules.shouldRun(task.getSchedule(), store.getFlag())) {
                if (!task.isOneShot()) {
                    store.getTasks().remove(task.getName());
                    try {
                        store.save(task.getId());
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
                TaskRepository.getInstance().markCompleted(task.getName());
                manager.shutdownPool(task.getName());
            }
        } else {
            task.setLastRun(new Date());
        }
    } 
}
