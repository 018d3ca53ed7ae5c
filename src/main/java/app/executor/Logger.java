/*
 * Prints each message as a line on System.err, which is read on every call, so a stream set with
 * System.setErr applies.
 */
package app.executor;

public class Logger {
    
    public static void error(String message) {
        System.err.println(message);
    }
}
