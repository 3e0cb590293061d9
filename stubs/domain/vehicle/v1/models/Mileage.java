package domain.vehicle.v1.models;

/**
 * Stand-in for the vehicle platform's value type of the mileage with its unit (0 kilometres,
 * 1 miles). It carries no state.
 */
public class Mileage {
    private final int mValue;
    private final int mUnit;

    public Mileage(int value, int unit) {
        mValue = value;
        mUnit = unit;
    }

    public int getValue() {
        return mValue;
    }

    public int getUnit() {
        return mUnit;
    }
}
