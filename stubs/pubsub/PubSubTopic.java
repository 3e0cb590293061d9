package pubsub;

/**
 * Stand-in for the vehicle platform's publish/subscribe topics: one constant per topic that the
 * service uses, compared by identity. toString() is the topic's unique name, since DataCache keys its
 * bundle by it.
 */
public final class PubSubTopic {
    private final String mName;

    private PubSubTopic(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    /** Signals published by the vehicle. */
    public static final class Vehicle {
        public static final PubSubTopic CLAMP_15 = new PubSubTopic("Vehicle.CLAMP_15");
        public static final PubSubTopic CLAMP_S = new PubSubTopic("Vehicle.CLAMP_S");
        public static final PubSubTopic MILEAGEWITHUNIT = new PubSubTopic("Vehicle.MILEAGEWITHUNIT");
        public static final PubSubTopic DOOR_FIRST_ROW_LEFT = new PubSubTopic("Vehicle.DOOR_FIRST_ROW_LEFT");
        public static final PubSubTopic DOOR_FIRST_ROW_RIGHT = new PubSubTopic("Vehicle.DOOR_FIRST_ROW_RIGHT");
        public static final PubSubTopic DOOR_SECOND_ROW_LEFT = new PubSubTopic("Vehicle.DOOR_SECOND_ROW_LEFT");
        public static final PubSubTopic DOOR_SECOND_ROW_RIGHT = new PubSubTopic("Vehicle.DOOR_SECOND_ROW_RIGHT");
        public static final PubSubTopic ENGINE_HOOD = new PubSubTopic("Vehicle.ENGINE_HOOD");
        public static final PubSubTopic TRUNK_LID = new PubSubTopic("Vehicle.TRUNK_LID");
        public static final PubSubTopic SUNROOF_FRONT = new PubSubTopic("Vehicle.SUNROOF_FRONT");
        public static final PubSubTopic WINDOW_FIRST_ROW_LEFT = new PubSubTopic("Vehicle.WINDOW_FIRST_ROW_LEFT");
        public static final PubSubTopic WINDOW_FIRST_ROW_RIGHT = new PubSubTopic("Vehicle.WINDOW_FIRST_ROW_RIGHT");
        public static final PubSubTopic WINDOW_SECOND_ROW_LEFT = new PubSubTopic("Vehicle.WINDOW_SECOND_ROW_LEFT");
        public static final PubSubTopic WINDOW_SECOND_ROW_RIGHT = new PubSubTopic("Vehicle.WINDOW_SECOND_ROW_RIGHT");
        public static final PubSubTopic PARKING_BRAKE = new PubSubTopic("Vehicle.PARKING_BRAKE");
        public static final PubSubTopic PARKING_LIGHT_STATE = new PubSubTopic("Vehicle.PARKING_LIGHT_STATE");
        public static final PubSubTopic ESTIMATED_CRUISING_RANGE_PRIMARY = new PubSubTopic("Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY");
        public static final PubSubTopic ESTIMATED_CRUISING_RANGE_SECONDARY = new PubSubTopic("Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY");
        public static final PubSubTopic LV_BATTERY_CHARGING_LEVEL = new PubSubTopic("Vehicle.LV_BATTERY_CHARGING_LEVEL");
    }

    public static final class BatteryChargeManagement {
        /** Signals published by the vehicle's battery charge management. */
        public static final class Vehicle {
            public static final PubSubTopic CHARGING_PROCESS_INFORMATION = new PubSubTopic("BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION");
        }
    }

    public static final class ZenteNex {
        public static final PubSubTopic VEHICLE_STATUS_TRIGGER = new PubSubTopic("ZenteNex.VEHICLE_STATUS_TRIGGER");

        /** Topics that the platform carries to and from the backend. */
        public static final class Cloud {
            public static final PubSubTopic VEHICLE_STATUS_REPORT_TRIGGER = new PubSubTopic("ZenteNex.Cloud.VEHICLE_STATUS_REPORT_TRIGGER");
            public static final PubSubTopic CLAMP_15_REPORT = new PubSubTopic("ZenteNex.Cloud.CLAMP_15_REPORT");
            public static final PubSubTopic CLAMP_S_REPORT = new PubSubTopic("ZenteNex.Cloud.CLAMP_S_REPORT");
            public static final PubSubTopic PARKING_BRAKE_REPORT = new PubSubTopic("ZenteNex.Cloud.PARKING_BRAKE_REPORT");
            public static final PubSubTopic PARKING_LIGHTS_REPORT = new PubSubTopic("ZenteNex.Cloud.PARKING_LIGHTS_REPORT");
            public static final PubSubTopic LV_BATTERY_CHARGING_LEVEL_REPORT = new PubSubTopic("ZenteNex.Cloud.LV_BATTERY_CHARGING_LEVEL_REPORT");
            public static final PubSubTopic DOORS_REPORT = new PubSubTopic("ZenteNex.Cloud.DOORS_REPORT");
            public static final PubSubTopic TRUNK_LID_REPORT = new PubSubTopic("ZenteNex.Cloud.TRUNK_LID_REPORT");
            public static final PubSubTopic ENGINE_HOOD_REPORT = new PubSubTopic("ZenteNex.Cloud.ENGINE_HOOD_REPORT");
            public static final PubSubTopic WINDOWS_REPORT = new PubSubTopic("ZenteNex.Cloud.WINDOWS_REPORT");
            public static final PubSubTopic SUNROOF_FRONT_REPORT = new PubSubTopic("ZenteNex.Cloud.SUNROOF_FRONT_REPORT");
            public static final PubSubTopic MILEAGE_REPORT = new PubSubTopic("ZenteNex.Cloud.MILEAGE_REPORT");
            public static final PubSubTopic CRUISING_RANGE_PRIMARY_REPORT = new PubSubTopic("ZenteNex.Cloud.CRUISING_RANGE_PRIMARY_REPORT");
            public static final PubSubTopic CRUISING_RANGE_SECONDARY_REPORT = new PubSubTopic("ZenteNex.Cloud.CRUISING_RANGE_SECONDARY_REPORT");
            public static final PubSubTopic ENGINE_TYPE_PRIMARY_REPORT = new PubSubTopic("ZenteNex.Cloud.ENGINE_TYPE_PRIMARY_REPORT");
            public static final PubSubTopic ENGINE_TYPE_SECONDARY_REPORT = new PubSubTopic("ZenteNex.Cloud.ENGINE_TYPE_SECONDARY_REPORT");
            public static final PubSubTopic HV_BATTERY_CHARGING_LEVEL_REPORT = new PubSubTopic("ZenteNex.Cloud.HV_BATTERY_CHARGING_LEVEL_REPORT");
        }
    }
}
