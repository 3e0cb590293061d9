package domain.vehicle.v2.models.remotebatterycharging.chargingmanagementcore;

/**
 * Stand-in for the vehicle platform's charging process record; only the high-voltage battery's
 * state of charge, which may be missing, is read here. It carries no state.
 */
public class ChargingProcessInformation {
    private final Float mCurrentSoc;

    public ChargingProcessInformation(Float currentSoc) {
        mCurrentSoc = currentSoc;
    }

    public Float getCurrentSoc() {
        return mCurrentSoc;
    }
}
