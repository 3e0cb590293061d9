package mindroid.util;

/**
 * Stand-in for the Mindroid framework's log, which writes to the vehicle's system log. Here each
 * line goes to standard output as "D/TAG: message".
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        println("D", tag, message);
    }

    public static void i(String tag, String message) {
        println("I", tag, message);
    }

    public static void w(String tag, String message) {
        println("W", tag, message);
    }

    public static void e(String tag, String message) {
        println("E", tag, message);
    }

    private static void println(String level, String tag, String message) {
        System.out.println(level + "/" + tag + ": " + message);
    }
}
