package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of an estimated cruising range with its engine type and unit.
 * The state is 0 valid, 1 unsupported, 2 invalid or 3 error.
 */
public class EstimatedCruisingRange {
    private final short mState;
    private final short mEngineType;
    private final short mUnit;
    private final int mEstimatedCrusingrange;

    public EstimatedCruisingRange(short state, short engineType, short unit, int estimatedCrusingrange) {
        mState = state;
        mEngineType = engineType;
        mUnit = unit;
        mEstimatedCrusingrange = estimatedCrusingrange;
    }

    public short getState() {
        return mState;
    }

    public short getEngineType() {
        return mEngineType;
    }

    public short getUnit() {
        return mUnit;
    }

    public int getEstimatedCrusingrange() {
        return mEstimatedCrusingrange;
    }
}
