/*
 * Decides whether a task is due; a schedule equal to the current time counts as due.
 */
package app.executor;

import java.util.Date;

public final class TaskRules {
    
    private TaskRules(){};
    
    // True when the flag is set and the schedule, if any, has come.
    public static boolean shouldRun(Date schedule, boolean flag) {
        return flag && (schedule == null || !schedule.after(new Date()));
    }
}
