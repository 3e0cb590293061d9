package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of a boolean signal.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class StatefulBool {
    private final short mState;
    private final boolean mValue;

    public StatefulBool(short state, boolean value) {
        mState = state;
        mValue = value;
    }

    public short getState() {
        return mState;
    }

    public boolean getValue() {
        return mValue;
    }
}
