package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of the state of a door, the trunk lid or the engine hood.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class DoorState {
    private final short mState;
    private final boolean mClosed;
    private final boolean mLocked;
    private final boolean mSafe;

    public DoorState(short state, boolean closed, boolean locked, boolean safe) {
        mState = state;
        mClosed = closed;
        mLocked = locked;
        mSafe = safe;
    }

    public short getState() {
        return mState;
    }

    public boolean getClosed() {
        return mClosed;
    }

    public boolean getLocked() {
        return mLocked;
    }

    public boolean getSafe() {
        return mSafe;
    }
}
