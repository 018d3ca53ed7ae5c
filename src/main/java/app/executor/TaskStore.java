/*
 * Keeps registered tasks by name and one queue per queue name, both in concurrent maps, along with
 * a folder for snapshots and a flag. getQueue creates an empty queue on first request, so items
 * can be added before any task names that queue, and all callers share the same queue.
 */
package app.executor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskStore {
    
    private Map<String, TaskSpec> tasks = new ConcurrentHashMap<String, TaskSpec>();
    private Map<String, TaskQueue> queues = new ConcurrentHashMap<String, TaskQueue>();
    private File folder;
    private boolean flag;
    
    public TaskStore(File folder, boolean flag) {
        this.folder = folder;
        this.flag = flag;
    }
    
    public Map<String, TaskSpec> getTasks() {
        // Returns the live map, not a copy; callers put and remove tasks in it directly.
        return tasks;
    }
    
    public TaskQueue getQueue(String name) {
        return queues.computeIfAbsent(name, key -> new TaskQueue());
    }
    
    public boolean getFlag() {
        return flag;
    }
    
    // Writes the names of the tasks still held, one a line, to <id>.tasks in the folder.
    public void save(long id) throws IOException {
        // Overwrites the file with the current keys in the map's unfixed order; a missing folder
        // makes it throw IOException.
        Files.write(new File(folder, id + ".tasks").toPath(), tasks.keySet());
    }
}
