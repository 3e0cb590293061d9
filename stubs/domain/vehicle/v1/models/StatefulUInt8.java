package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of an unsigned 8-bit signal.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class StatefulUInt8 {
    private final short mState;
    private final short mValue;

    public StatefulUInt8(short state, short value) {
        mState = state;
        mValue = value;
    }

    public short getState() {
        return mState;
    }

    public short getValue() {
        return mValue;
    }
}
