/*
 * Keeps one fixed-size thread pool per task name in a shared map behind a lazily created
 * singleton. Each public call except shutdownPool goes through getOrCreatePool, so even reading
 * sizes creates a pool when none exists or the stored one is shut down. shutdownPool leaves the
 * stopped pool in the map for the next lookup to replace.
 */
package app.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    
    private static Map<String, ExecutorService> pools = new ConcurrentHashMap<>();
    private static volatile ExecutorManager instance = null; 
    
    private ExecutorManager(){};
    
    /**
     * Double-checked locking; the volatile field makes the second null check see a fully built
     * instance.
     */
    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }  
        return instance;
    }
    
    public void execute(TaskSpec spec, Runnable runnable) {
        getOrCreatePool(spec).execute(runnable);
    }
    
    public int getPoolSize(TaskSpec spec) {
        return getOrCreatePool(spec).getPoolSize();
    }
    
    public int getActiveCount(TaskSpec spec) {
        return getOrCreatePool(spec).getActiveCount();
    }
    
    public void shutdownPool(String key) {
        // shutdownNow interrupts running workers and drops queued runnables.
        if (pools.containsKey(key) && !pools.get(key).isShutdown() && ! pools.get(key).isTerminated()) {
            pools.get(key).shutdownNow();
        }
    }
    
    private ThreadPoolExecutor getOrCreatePool(TaskSpec spec) {
        String key = spec.getName();
        if (!pools.containsKey(key) || pools.get(key).isShutdown() || pools.get(key).isTerminated()) {
            synchronized (this) {
                // Repeated under the lock so two threads cannot both build a pool for one name; a
                // live pool keeps its size even if the spec's thread count changes.
                if (!pools.containsKey(key) || pools.get(key).isShutdown() || pools.get(key).isTerminated()) {
                    int maxSize = spec.getThreadCount();
                    // core threads time out, so the core is the maximum and the pool grows to it
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(maxSize, maxSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());                    
                    executor.allowCoreThreadTimeOut(true);
                    pools.put(key, executor);
                }
            }
        }        
        return (ThreadPoolExecutor)pools.get(key);
    }
}
