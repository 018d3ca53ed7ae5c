/*
 * Carries one task's settings, all fixed in the constructor without range or null checks, and a
 * lastRun time, the only field that changes after construction. Zero or negative counts and sizes
 * are stored as given; the tests use a limit of 0 to block a task's rounds. lastRun is volatile,
 * so a time set on a runner thread is seen by other threads that read it.
 */
package app.executor;

import java.util.Date;

public class TaskSpec {
    
    private long id;
    private String name;
    private String queueName;
    private int threadCount;
    private int threadLimit;
    private int batchSize;
    private Date schedule;
    private boolean oneShot;
    /**
     * Null until first set; the tests expect it to stay null when a round runs no batch.
     */
    private volatile Date lastRun;
    
    public TaskSpec(long id, String name, String queueName, int threadCount, int threadLimit, int batchSize, Date schedule, boolean oneShot) {
        this.id = id;
        this.name = name;
        this.queueName = queueName;
        this.threadCount = threadCount;
        this.threadLimit = threadLimit;
        this.batchSize = batchSize;
        this.schedule = schedule;
        this.oneShot = oneShot;
    }
    
    public long getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getQueueName() {
        return queueName;
    }
    
    public int getThreadCount() {
        return threadCount;
    }
    
    public int getThreadLimit() {
        return threadLimit;
    }
    
    public int getBatchSize() {
        return batchSize;
    }
    
    public Date getSchedule() {
        return schedule;
    }
    
    public boolean isOneShot() {
        return oneShot;
    }
    
    public Date getLastRun() {
        return lastRun;
    }
    
    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }
}
