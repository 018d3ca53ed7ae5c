/*
 * Reports an exception by logging its toString, which gives the class name and message.
 */
package app.executor;

public class ErrorReporter {
    
    public static void report(Exception e) {
        Logger.error(e.toString());
    }
}
