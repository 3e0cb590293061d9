package coreservices.time;

/**
 * Stand-in for the vehicle platform's clocks. The realtime clock is the host's system clock, which
 * is taken as synchronised, so it is always valid here.
 */
public class Clock {
    private static final Clock sRealtimeClock = new Clock();

    public static Clock getRealtimeClock() {
        return sRealtimeClock;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTime() {
        return System.currentTimeMillis();
    }
}
