/*
 * Keeps one set of completed task names behind a lazily created singleton, and nothing removes a
 * name from it.
 */
package app.executor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Records the names of completed tasks.
public class TaskRepository {
    
    /**
     * Static, so marks outlive instances and are shared by the whole JVM, across tests too.
     */
    private static Set<String> completed = ConcurrentHashMap.newKeySet();
    private static volatile TaskRepository instance = null;
    
    private TaskRepository(){};
    
    public static TaskRepository getInstance() {
        // Double-checked locking; the volatile field makes the instance built under the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (TaskRepository.class) {
                if (instance == null) {
                    instance = new TaskRepository();
                }
            }
        }
        return instance;
    }
    
    public void markCompleted(String name) {
        completed.add(name);
    }
    
    public boolean isCompleted(String name) {
        return completed.contains(name);
    }
}
