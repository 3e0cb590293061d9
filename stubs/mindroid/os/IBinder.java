package mindroid.os;

/**
 * Stand-in for the Mindroid framework's binder interface, which the vehicle's runtime provides.
 */
public interface IBinder {
}
