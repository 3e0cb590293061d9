package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of the state of a window.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class WindowState {
    private final short mState;
    private final boolean mOpen;

    public WindowState(short state, boolean open) {
        mState = state;
        mOpen = open;
    }

    public short getState() {
        return mState;
    }

    public boolean getOpen() {
        return mOpen;
    }
}
