package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of a signed 8-bit signal.
 * Only its state is read here.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class StatefulInt8 {
    private final short mState;

    public StatefulInt8(short state) {
        mState = state;
    }

    public short getState() {
        return mState;
    }
}
