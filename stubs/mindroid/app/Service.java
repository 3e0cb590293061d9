package mindroid.app;

import mindroid.content.Context;
import mindroid.content.Intent;
import mindroid.os.IBinder;

/**
 * Stand-in for the Mindroid framework's Service, which the vehicle's runtime creates and drives
 * through onCreate() and onDestroy().
 */
public abstract class Service extends Context {
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public abstract IBinder onBind(Intent intent);
}
