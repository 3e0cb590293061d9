package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of the state of a sunroof.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class SunroofState {
    private final short mState;
    private final short mPercentOpen;

    public SunroofState(short state, short percentOpen) {
        mState = state;
        mPercentOpen = percentOpen;
    }

    public short getState() {
        return mState;
    }

    public short getPercentOpen() {
        return mPercentOpen;
    }
}
