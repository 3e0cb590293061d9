/*
 * Turns cached vehicle signals into timestamped backend protobuf reports and publishes them on
 * per-report cloud topics through the message broker. A DataCache fed by the broker calls a
 * per-signal handler with the previous and new value. The handler compares only the fields its
 * report uses and, on a change, rebuilds the report from the cache and hands it to publish.
 * Reports are also sent for a single topic when configuration switches it from disabled to
 * enabled, and for every topic when the backend sends a status trigger. publish forwards a report
 * only when both the last state callback and the live ConfigurationManager state mark its topic
 * enabled.
 */
package zentenex;

import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;

import coreservices.configuration.ConfigurationManager;
import coreservices.configuration.PubSubTopicState;
import coreservices.configuration.PubSubTopicStateListener;
import coreservices.time.Clock;

import domain.backend.proto.DistanceUnit;
import domain.backend.proto.EngineType;
import domain.backend.proto.Position;
import domain.backend.proto.State;
import domain.backend.proto.StatefulFloat;
import domain.backend.proto.TTRVSCOClamp15V1;
import domain.backend.proto.TTRVSCOClampSV1;
import domain.backend.proto.TTRVSCODoorV1;
import domain.backend.proto.TTRVSCOEngineHoodV1;
import domain.backend.proto.TTRVSCOEngineTypePrimaryV1;
import domain.backend.proto.TTRVSCOEngineTypeSecondaryV1;
import domain.backend.proto.TTRVSCOEstimatedCrusingRangePrimaryV1;
import domain.backend.proto.TTRVSCOEstimatedCrusingRangeSecondaryV1;
import domain.backend.proto.TTRVSCOHighVoltageBatterySOCV1;
import domain.backend.proto.TTRVSCOLvBatteryChargingLevelV1;
import domain.backend.proto.TTRVSCOMileageV1;
import domain.backend.proto.TTRVSCOParkingBrakeV1;
import domain.backend.proto.TTRVSCOParkingLightStateV1;
import domain.backend.proto.TTRVSCOSunroofFrontV1;
import domain.backend.proto.TTRVSCOTrunkLidV1;
import domain.backend.proto.TTRVSCOWindowV1;
import domain.vehicle.v1.models.DoorState;
import domain.vehicle.v1.models.EstimatedCruisingRange;
import domain.vehicle.v1.models.Mileage;
import domain.vehicle.v1.models.StatefulBool;
import domain.vehicle.v1.models.StatefulUInt8;
import domain.vehicle.v1.models.SunroofState;
import domain.vehicle.v1.models.WindowState;
import domain.vehicle.v2.models.remotebatterycharging.chargingmanagementcore.ChargingProcessInformation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mindroid.app.Service;
import mindroid.content.Intent;
import mindroid.os.Bundle;
import mindroid.os.IBinder;
import mindroid.util.Log;

import pubsub.MessageListener;
import pubsub.PubSubTopic;
import pubsub.broker.MessageBroker;

/**
 * Provides vehicle data to the backend.
 */
public class ZenteNex extends Service {
    /**
     * Tag shared by every log line of this service, including those written by the static
     * converters.
     */
    static final String LOG_TAG = "RVS";

    /**
     * The sixteen report topics this service publishes. The configuration listener is registered
     * for exactly these, and a state update for any other topic is logged and ignored. Each one
     * has its own branch in onStateChanged and its own call in publishAll.
     */
    private final Set<PubSubTopic> BACKEND_TOPICS = Stream.of(
            PubSubTopic.ZenteNex.Cloud.CLAMP_15_REPORT,
            PubSubTopic.ZenteNex.Cloud.CLAMP_S_REPORT,
            PubSubTopic.ZenteNex.Cloud.PARKING_BRAKE_REPORT,
            PubSubTopic.ZenteNex.Cloud.PARKING_LIGHTS_REPORT,
            PubSubTopic.ZenteNex.Cloud.LV_BATTERY_CHARGING_LEVEL_REPORT,
            PubSubTopic.ZenteNex.Cloud.DOORS_REPORT,
            PubSubTopic.ZenteNex.Cloud.TRUNK_LID_REPORT,
            PubSubTopic.ZenteNex.Cloud.ENGINE_HOOD_REPORT,
            PubSubTopic.ZenteNex.Cloud.WINDOWS_REPORT,
            PubSubTopic.ZenteNex.Cloud.SUNROOF_FRONT_REPORT,
            PubSubTopic.ZenteNex.Cloud.MILEAGE_REPORT,
            PubSubTopic.ZenteNex.Cloud.CRUISING_RANGE_PRIMARY_REPORT,
            PubSubTopic.ZenteNex.Cloud.CRUISING_RANGE_SECONDARY_REPORT,
            PubSubTopic.ZenteNex.Cloud.ENGINE_TYPE_PRIMARY_REPORT,
            PubSubTopic.ZenteNex.Cloud.ENGINE_TYPE_SECONDARY_REPORT,
            PubSubTopic.ZenteNex.Cloud.HV_BATTERY_CHARGING_LEVEL_REPORT
    ).collect(Collectors.toSet());

    /**
     * Created in onCreate and used both to subscribe to the backend trigger and to publish every
     * report.
     */
    private MessageBroker mMessageBroker;
    /**
     * Source of the live enable state that publish checks for each report, alongside the snapshot
     * in mTopicStates.
     */
    private ConfigurationManager mConfigurationManager;
    /**
     * Holds the latest value per vehicle topic. Publishers read from it rather than from the
     * handler arguments, so a report reflects the current cache contents for all of its signals.
     */
    private DataCache mDataCache;
    /**
     * Snapshot of the most recent state callback. It starts empty, so publish drops every report
     * until a callback has marked the topic enabled. Each callback replaces the snapshot
     * wholesale, so a topic absent from the latest map is treated as not enabled.
     */
    private Map<PubSubTopic, PubSubTopicState> mTopicStates = Collections.emptyMap();
    /**
     * Fixed at true. It is passed to DataCache and controls the per-report debug logging in
     * publish.
     */
    private boolean mDebug = true;

    @Override
    public void onCreate() {
        mMessageBroker = new MessageBroker(this);
        mConfigurationManager = new ConfigurationManager(this);
        mDataCache = new DataCache(mMessageBroker, mDebug);

        // Each handler receives the previous and the new cached value of its topic. A null
        // previous value makes every equals overload report a change, so the first value seen for
        // a topic triggers a report.
        mDataCache.addListener(PubSubTopic.Vehicle.CLAMP_15, this::onClamp15);
        mDataCache.addListener(PubSubTopic.Vehicle.CLAMP_S, this::onClampS);
        mDataCache.addListener(PubSubTopic.Vehicle.PARKING_BRAKE, this::onParkingBrake);
        mDataCache.addListener(PubSubTopic.Vehicle.PARKING_LIGHT_STATE, this::onParkingLight);
        mDataCache.addListener(PubSubTopic.Vehicle.LV_BATTERY_CHARGING_LEVEL, this::onLvBatteryLevel);
        // All four doors share one handler because the door report always carries all four doors;
        // a change in any one of them republishes the whole set.
        mDataCache.addListener(PubSubTopic.Vehicle.DOOR_FIRST_ROW_LEFT, this::onDoorState);
        mDataCache.addListener(PubSubTopic.Vehicle.DOOR_FIRST_ROW_RIGHT, this::onDoorState);
        mDataCache.addListener(PubSubTopic.Vehicle.DOOR_SECOND_ROW_LEFT, this::onDoorState);
        mDataCache.addListener(PubSubTopic.Vehicle.DOOR_SECOND_ROW_RIGHT, this::onDoorState);
        mDataCache.addListener(PubSubTopic.Vehicle.TRUNK_LID, this::onTrunkLid);
        mDataCache.addListener(PubSubTopic.Vehicle.ENGINE_HOOD, this::onEngineHood);
        // Windows share one handler for the same reason as doors: the window report always
        // contains all four positions.
        mDataCache.addListener(PubSubTopic.Vehicle.WINDOW_FIRST_ROW_LEFT, this::onWindowState);
        mDataCache.addListener(PubSubTopic.Vehicle.WINDOW_FIRST_ROW_RIGHT, this::onWindowState);
        mDataCache.addListener(PubSubTopic.Vehicle.WINDOW_SECOND_ROW_LEFT, this::onWindowState);
        mDataCache.addListener(PubSubTopic.Vehicle.WINDOW_SECOND_ROW_RIGHT, this::onWindowState);
        mDataCache.addListener(PubSubTopic.Vehicle.SUNROOF_FRONT, this::onSunroofFront);
        mDataCache.addListener(PubSubTopic.Vehicle.MILEAGEWITHUNIT, this::onMileage);
        // The range handlers also republish the engine type reports, because engine type is read
        // from the same cruising range value and has no listener of its own.
        mDataCache.addListener(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY, this::onRangePrimary);
        mDataCache.addListener(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY, this::onRangeSecondary);
        // The HV report comes from charge management data rather than a Vehicle topic; only its
        // current state of charge is compared and reported.
        mDataCache.addListener(PubSubTopic.BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION, this::onHvBatteryLevel);

        mDataCache.create();

        // Configuration and backend listeners are attached after the cache has been built and
        // created, so any publish they trigger reads from an existing cache.
        mConfigurationManager.addStateListener(mTopicStateListener, BACKEND_TOPICS);
        mMessageBroker.subscribe(PubSubTopic.ZenteNex.Cloud.VEHICLE_STATUS_REPORT_TRIGGER, mCloudMessageListener);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes with the same listener instances that onCreate registered, which is why
        // those listeners are held in final fields rather than created per call.
        mMessageBroker.unsubscribe(PubSubTopic.ZenteNex.Cloud.VEHICLE_STATUS_REPORT_TRIGGER, mCloudMessageListener);
        mConfigurationManager.removeStateListener(mTopicStateListener);
        if (mDataCache != null) {
            mDataCache.destroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through broker and configuration
        // callbacks.
        return null;
    }

    /**
     * Publishes a topic's report once when the topic goes from disabled or unknown to enabled, so
     * the backend receives current values as soon as the topic allows it.
     */
    private final PubSubTopicStateListener mTopicStateListener = new PubSubTopicStateListener() {
        @Override
        public void onStateChanged(Map<PubSubTopic, PubSubTopicState> newStates) {
            Map<PubSubTopic, PubSubTopicState> oldStates = mTopicStates;
            // The previous snapshot is kept in oldStates for the transition check, and the new map
            // is copied so that later lookups in publish use this service's own copy.
            mTopicStates = new HashMap<>(newStates);

            for (PubSubTopic topic : newStates.keySet()) {
                if (!BACKEND_TOPICS.contains(topic)) {
                    Log.e(LOG_TAG, "Received unexpected topic state for " + topic);
                    continue;
                }

                PubSubTopicState oldState = oldStates.get(topic);
                PubSubTopicState newState = mTopicStates.get(topic);

                // By operator precedence this reads (old enabled) or (new disabled). For example,
                // old disabled and new enabled publishes, while old enabled and new enabled is
                // skipped. A topic seen for the first time counts as previously disabled because
                // oldState is null.
                if (oldState != null && oldState.isEnabled() || !newState.isEnabled()) {
                    // Only publish on enable event.
                    continue;
                }

                Log.d(LOG_TAG, "Publishing report due state change of topic " + topic);

                // Each branch picks the one publisher that matches the topic. A topic added to
                // BACKEND_TOPICS without a branch here would become enabled without an initial
                // report.
                if (topic.equals(PubSubTopic.ZenteNex.Cloud.CLAMP_15_REPORT)) {
                    publishClamp15();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.CLAMP_S_REPORT)) {
                    publishClampS();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.PARKING_BRAKE_REPORT)) {
                    publishParkingBrake();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.PARKING_LIGHTS_REPORT)) {
                    publishParkingLight();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.LV_BATTERY_CHARGING_LEVEL_REPORT)) {
                    publishLvBatteryLevel();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.DOORS_REPORT)) {
                    publishDoorState();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.TRUNK_LID_REPORT)) {
                    publishTrunkLid();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.ENGINE_HOOD_REPORT)) {
                    publishEngineHood();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.WINDOWS_REPORT)) {
                    publishWindowState();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.SUNROOF_FRONT_REPORT)) {
                    publishSunroofFront();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.MILEAGE_REPORT)) {
                    publishMileage();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.CRUISING_RANGE_PRIMARY_REPORT)) {
                    publishRangePrimary();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.CRUISING_RANGE_SECONDARY_REPORT)) {
                    publishRangeSecondary();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.ENGINE_TYPE_PRIMARY_REPORT)) {
                    publishEngineTypePrimary();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.ENGINE_TYPE_SECONDARY_REPORT)) {
                    publishEngineTypeSecondary();
                } else if (topic.equals(PubSubTopic.ZenteNex.Cloud.HV_BATTERY_CHARGING_LEVEL_REPORT)) {
                    publishHvBatteryLevel();
                }
            }
        }
    };

    /**
     * Only the backend status trigger is subscribed; the topic check keeps any other delivery from
     * starting a full publish.
     */
    private final MessageListener mCloudMessageListener = new MessageListener() {
        @Override
        public void onMessage(PubSubTopic topic, Object message, Bundle extras) {
            if (topic.equals(PubSubTopic.ZenteNex.Cloud.VEHICLE_STATUS_REPORT_TRIGGER)) {
                Log.d(LOG_TAG, "Update request received from backend: " + message);
                onBackendRequest();
            }
        }
    };

    /**
     * Forwards the request on the internal VEHICLE_STATUS_TRIGGER topic with a null payload. It
     * then immediately sends reports built from the current cache contents, without waiting for
     * anything published in response.
     */
    private void onBackendRequest() {
        mMessageBroker.publish(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER, null);
        publishAll();
    }

    /**
     * Calls each of the sixteen publishers once. Each still applies its own validity check, and
     * publish still drops reports for disabled topics, so a trigger can yield fewer than sixteen
     * messages.
     */
    private void publishAll() {
        Log.d(LOG_TAG, "Publishing all values");
        publishClamp15();
        publishClampS();
        publishLvBatteryLevel();
        publishHvBatteryLevel();
        publishDoorState();
        publishTrunkLid();
        publishEngineHood();
        publishWindowState();
        publishSunroofFront();
        publishParkingBrake();
        publishParkingLight();
        publishMileage();
        publishRangePrimary();
        publishRangeSecondary();
        publishEngineTypePrimary();
        publishEngineTypeSecondary();
    }

    /**
     * Gate for every report. The topic must be enabled both in the last callback snapshot and in
     * the configuration manager's current state; otherwise the built report is discarded and, with
     * mDebug set, logged as not published.
     */
    private void publish(PubSubTopic topic, Message report) {
        PubSubTopicState state = mTopicStates.get(topic);
        // The snapshot is checked first, so by short-circuit getState is queried only for topics
        // that the snapshot already marks enabled.
        if (state != null && state.isEnabled() && mConfigurationManager.getState(topic).isEnabled()) {
            if (mDebug) {
                Log.d(LOG_TAG, "Publishing to " + topic + ": " + report);
            }
            mMessageBroker.publish(topic, report);
        } else {
            if (mDebug) {
                Log.d(LOG_TAG, "NOT publishing to disabled topic " + topic + ": " + report);
            }
        }
    }

    /**
     * Converts internal VAL state to the protobuf definition.
     */
    private static State convertState(short state) {
        // Codes 0 to 3 map one to one. Any other code is logged and reported as ERROR, so a report
        // is still produced.
        switch (state) {
            case 0:
                return State.VALID;
            case 1:
                return State.UNSUPPORTED;
            case 2:
                return State.INVALID;
            case 3:
                return State.ERROR;
            default:
                Log.e(LOG_TAG, "Unknown VAL state " + state);
                return State.ERROR;
        }
    }

    private static Timestamp currentTimestamp() {
        // Returns null when the realtime clock is not valid; every report then leaves its
        // timestamp field unset instead of carrying a wrong time.
        if (!Clock.getRealtimeClock().isValid()) {
            return null;
        }

        long now = Clock.getRealtimeClock().getTime();
        // Splits milliseconds into seconds and nanoseconds. For example, 5123 ms gives 5 seconds
        // and 123 * 1000000 = 123000000 nanos.
        return Timestamp.newBuilder().setSeconds(now / 1000).setNanos((int) ((now % 1000) * 1000000)).build();
    }

    //region Clamp 15
    private void onClamp15(StatefulBool previousValue, StatefulBool value) {
        // Republishes only when the state or the value differs from the previous cached one, as
        // compared by the StatefulBool equals overload.
        if ( ! equals(previousValue, value)) {
            publishClamp15();
        }
    }

    private void publishClamp15() {
        StatefulBool value = mDataCache.get(PubSubTopic.Vehicle.CLAMP_15);

        // Only state 0, which convertState maps to VALID, gets past this check, so the state
        // written into the report below is always VALID.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid clamp 15: " + value);
            return;
        }

        TTRVSCOClamp15V1.Builder report = TTRVSCOClamp15V1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // Uses the backend StatefulBool message type, written fully qualified because the vehicle
        // model class of the same simple name is imported.
        report.setClamp15(domain.backend.proto.StatefulBool.newBuilder()
                .setValue(value.getValue())
                .setState(convertState(value.getState())));

        publish(PubSubTopic.ZenteNex.Cloud.CLAMP_15_REPORT, report.build());
    }
    //endregion

    //region Clamp S
    private void onClampS(StatefulBool previousValue, StatefulBool value) {
        if ( ! equals(previousValue, value)) {
            publishClampS();
        }
    }

    private void publishClampS() {
        StatefulBool value = mDataCache.get(PubSubTopic.Vehicle.CLAMP_S);

        // Same validity rule as clamp 15: a missing value or any nonzero state suppresses the
        // report.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid clamp S: " + value);
            return;
        }

        TTRVSCOClampSV1.Builder report = TTRVSCOClampSV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.setClampS(domain.backend.proto.StatefulBool.newBuilder()
                .setValue(value.getValue())
                .setState(convertState(value.getState())));

        publish(PubSubTopic.ZenteNex.Cloud.CLAMP_S_REPORT, report.build());
    }
    //endregion

    //region LV battery charging level
    private void onLvBatteryLevel(StatefulUInt8 previousValue, StatefulUInt8 value) {
        if ( ! equals(previousValue, value)) {
            publishLvBatteryLevel();
        }
    }

    private void publishLvBatteryLevel() {
        StatefulUInt8 value = mDataCache.get(PubSubTopic.Vehicle.LV_BATTERY_CHARGING_LEVEL);

        // Skipped unless the cached level exists with state 0.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid LV battery level: " + value);
            return;
        }

        TTRVSCOLvBatteryChargingLevelV1.Builder report = TTRVSCOLvBatteryChargingLevelV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // The integer level is written into the backend StatefulFloat value; after the check
        // above, the state is always VALID.
        report.setBatteryLevelLV(StatefulFloat.newBuilder()
                .setValue(value.getValue())
                .setState(convertState(value.getState())));

        publish(PubSubTopic.ZenteNex.Cloud.LV_BATTERY_CHARGING_LEVEL_REPORT, report.build());
    }
    //endregion

    //region HV battery charging level
    private void onHvBatteryLevel(ChargingProcessInformation previousValue, ChargingProcessInformation value) {
        // Compares only the current state of charge, so changes to other charging information do
        // not republish.
        if ( ! equals(previousValue, value)) {
            publishHvBatteryLevel();
        }
    }

    private void publishHvBatteryLevel() {
        ChargingProcessInformation value = mDataCache.get(PubSubTopic.BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION);

        // There is no state code here. A missing current state of charge is the only validity
        // check, which is why the report is always marked VALID below.
        if (value == null || value.getCurrentSoc() == null) {
            Log.w(LOG_TAG, "Not publishing invalid HV information: " + value);
            return;
        }

        TTRVSCOHighVoltageBatterySOCV1.Builder report = TTRVSCOHighVoltageBatterySOCV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.setBatteryLevelHV(StatefulFloat.newBuilder()
                .setValue(value.getCurrentSoc().floatValue())
                .setState(State.VALID));

        publish(PubSubTopic.ZenteNex.Cloud.HV_BATTERY_CHARGING_LEVEL_REPORT, report.build());
    }
    //endregion

    //region Door
    private void onDoorState(DoorState previousValue, DoorState value) {
        // A change in state, closed, locked or safe on any one of the four doors triggers the full
        // door report.
        if ( ! equals(previousValue, value)) {
            publishDoorState();
        }
    }

    private void publishDoorState() {
        // Unlike the single-value reports, this one has no validity check. It always lists four
        // doors, and a door missing from the cache is sent as an INVALID entry with only its state
        // and position set.
        TTRVSCODoorV1.Builder report = TTRVSCODoorV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // The position is set on the builder that convertDoor returns, so entries for missing and
        // present doors are labelled the same way.
        report.addDoors(convertDoor(mDataCache.get(PubSubTopic.Vehicle.DOOR_FIRST_ROW_LEFT)).setPosition(Position.FIRST_ROW_LEFT));
        report.addDoors(convertDoor(mDataCache.get(PubSubTopic.Vehicle.DOOR_FIRST_ROW_RIGHT)).setPosition(Position.FIRST_ROW_RIGHT));
        report.addDoors(convertDoor(mDataCache.get(PubSubTopic.Vehicle.DOOR_SECOND_ROW_LEFT)).setPosition(Position.SECOND_ROW_LEFT));
        report.addDoors(convertDoor(mDataCache.get(PubSubTopic.Vehicle.DOOR_SECOND_ROW_RIGHT)).setPosition(Position.SECOND_ROW_RIGHT));

        publish(PubSubTopic.ZenteNex.Cloud.DOORS_REPORT, report.build());
    }
    //endregion

    //region Trunk
    private void onTrunkLid(DoorState previousValue, DoorState value) {
        if ( ! equals(previousValue, value)) {
            publishTrunkLid();
        }
    }

    private void publishTrunkLid() {
        DoorState value = mDataCache.get(PubSubTopic.Vehicle.TRUNK_LID);

        // Only state 0 passes, so the state field set below is always VALID.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid trunk lid: " + value);
            return;
        }

        TTRVSCOTrunkLidV1.Builder report = TTRVSCOTrunkLidV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.setLocked(value.getLocked());
        // The backend field is open, so the cached closed flag is inverted: closed true gives open
        // false.
        report.setOpen(!value.getClosed());
        report.setSafe(value.getSafe());
        report.setState(convertState(value.getState()));

        publish(PubSubTopic.ZenteNex.Cloud.TRUNK_LID_REPORT, report.build());
    }
    //endregion

    //region Engine Hood
    private void onEngineHood(DoorState previousValue, DoorState value) {
        if ( ! equals(previousValue, value)) {
            publishEngineHood();
        }
    }

    private void publishEngineHood() {
        DoorState value = mDataCache.get(PubSubTopic.Vehicle.ENGINE_HOOD);

        // Same validity rule and field conversion as the trunk lid: locked and safe are copied,
        // and open is the inverse of closed.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid engine hood: " + value);
            return;
        }

        TTRVSCOEngineHoodV1.Builder report = TTRVSCOEngineHoodV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.setLocked(value.getLocked());
        report.setOpen(!value.getClosed());
        report.setSafe(value.getSafe());
        report.setState(convertState(value.getState()));

        publish(PubSubTopic.ZenteNex.Cloud.ENGINE_HOOD_REPORT, report.build());
    }
    //endregion

    private static TTRVSCODoorV1.Door.Builder convertDoor(DoorState door) {
        // A null entry yields a placeholder with state INVALID and default values for the locked,
        // open and safe flags.
        if (door == null) {
            return TTRVSCODoorV1.Door.newBuilder().setState(State.INVALID);
        }

        // Unlike the trunk and hood reports, any state code passes through convertState here, so a
        // single door can be reported as UNSUPPORTED, INVALID or ERROR.
        return TTRVSCODoorV1.Door.newBuilder()
                .setState(convertState(door.getState()))
                .setLocked(door.getLocked())
                .setOpen(!door.getClosed())
                .setSafe(door.getSafe());
    }

    //region Windows
    private void onWindowState(WindowState previousValue, WindowState value) {
        // A change of state or open flag on any window triggers the full window report.
        if ( ! equals(previousValue, value)) {
            publishWindowState();
        }
    }

    private void publishWindowState() {
        // Like the door report, it always sends four entries and has no validity check; missing
        // windows become INVALID entries.
        TTRVSCOWindowV1.Builder report = TTRVSCOWindowV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.addWindows(convertWindow(mDataCache.get(PubSubTopic.Vehicle.WINDOW_FIRST_ROW_LEFT)).setPosition(Position.FIRST_ROW_LEFT));
        report.addWindows(convertWindow(mDataCache.get(PubSubTopic.Vehicle.WINDOW_FIRST_ROW_RIGHT)).setPosition(Position.FIRST_ROW_RIGHT));
        report.addWindows(convertWindow(mDataCache.get(PubSubTopic.Vehicle.WINDOW_SECOND_ROW_LEFT)).setPosition(Position.SECOND_ROW_LEFT));
        report.addWindows(convertWindow(mDataCache.get(PubSubTopic.Vehicle.WINDOW_SECOND_ROW_RIGHT)).setPosition(Position.SECOND_ROW_RIGHT));

        publish(PubSubTopic.ZenteNex.Cloud.WINDOWS_REPORT, report.build());
    }

    private static TTRVSCOWindowV1.Window.Builder convertWindow(WindowState window) {
        // A missing cache entry yields an entry that carries only the INVALID state.
        if (window == null) {
            return TTRVSCOWindowV1.Window.newBuilder().setState(State.INVALID);
        }

        return TTRVSCOWindowV1.Window.newBuilder()
                .setState(convertState(window.getState()))
                .setOpen(window.getOpen());
    }
    //endregion

    //region Sunroof
    private void onSunroofFront(SunroofState previousValue, SunroofState value) {
        if ( ! equals(previousValue, value)) {
            publishSunroofFront();
        }
    }

    private void publishSunroofFront() {
        SunroofState value = mDataCache.get(PubSubTopic.Vehicle.SUNROOF_FRONT);

        // Only state 0 passes, so the state set below is always VALID.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid front sunroof state: " + value);
            return;
        }

        TTRVSCOSunroofFrontV1.Builder report = TTRVSCOSunroofFrontV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // The percentage is reduced to open or closed: 0 gives false and any positive value gives
        // true. This matches the equals overload, which ignores movement between positive
        // percentages.
        report.setOpen((value.getPercentOpen() > 0));
        report.setState(convertState(value.getState()));

        publish(PubSubTopic.ZenteNex.Cloud.SUNROOF_FRONT_REPORT, report.build());
    }
    //endregion

    //region Mileage
    private void onMileage(Mileage previousValue, Mileage value) {
        // Only the mileage value is compared, so a unit change with an unchanged number does not
        // republish on its own.
        if (!equals(previousValue, value)) {
            publishMileage();
        }
    }

    private void publishMileage() {
        Mileage value = mDataCache.get(PubSubTopic.Vehicle.MILEAGEWITHUNIT);

        // Mileage has no state check; a null cache entry is the only reason to skip here.
        if (value == null) {
            Log.w(LOG_TAG, "Not publishing invalid mileage: " + value);
            return;
        }

        TTRVSCOMileageV1.Builder report = TTRVSCOMileageV1.newBuilder();
        Timestamp timestamp = currentTimestamp();

        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // The unit is cast to short for the shared converter. An unknown unit aborts the report,
        // even though the timestamp was already computed, so no partial report is published.
        DistanceUnit unit = convertDistanceUnit((short) value.getUnit());
        if (unit == null) {
            Log.w(LOG_TAG, "Not publishing invalid mileage: " + value);
            return;
        }

        // No state is read from the cached mileage, so the distance is always marked VALID.
        report.setMileage(TTRVSCOMileageV1.Distance.newBuilder().setState(State.VALID)
                .setValue(value.getValue())
                .setUnit(unit));

        publish(PubSubTopic.ZenteNex.Cloud.MILEAGE_REPORT, report.build());
    }

    private static DistanceUnit convertDistanceUnit(short unit) {
        // 0 maps to kilometers and 1 to miles. Other codes return null, and every caller treats
        // null as a reason not to publish.
        if (unit == 0) {
            return DistanceUnit.KILOMETERS;
        } else if (unit == 1) {
            return DistanceUnit.MILES;
        } else {
            Log.e(LOG_TAG, "Unknown distance unit: " + unit);
            return null;
        }
    }
    //endregion

    //region Ranges
    private void onRangePrimary(EstimatedCruisingRange previousValue, EstimatedCruisingRange value) {
        // Engine type is republished together with the range because both come from the same
        // cached value, and the equals overload compares the engine type too.
        if ( ! equals(previousValue, value)) {
            publishRangePrimary();
            publishEngineTypePrimary();
        }
    }

    private void onRangeSecondary(EstimatedCruisingRange previousValue, EstimatedCruisingRange value) {
        if ( ! equals(previousValue, value)) {
            publishRangeSecondary();
            publishEngineTypeSecondary();
        }
    }

    private void publishRangePrimary() {
        EstimatedCruisingRange value = mDataCache.get(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY);

        // Only state 0 passes, so the state set below is always VALID.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid primary range: " + value);
            return;
        }

        TTRVSCOEstimatedCrusingRangePrimaryV1.Builder report = TTRVSCOEstimatedCrusingRangePrimaryV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // A unit code other than 0 or 1 suppresses the range report entirely.
        DistanceUnit unit = convertDistanceUnit(value.getUnit());
        if (unit == null) {
            Log.w(LOG_TAG, "Not publishing invalid primary range: " + value);
            return;
        }

        report.setUnit(unit);
        report.setValue(value.getEstimatedCrusingrange());
        report.setState(convertState(value.getState()));

        publish(PubSubTopic.ZenteNex.Cloud.CRUISING_RANGE_PRIMARY_REPORT, report.build());
    }

    private void publishRangeSecondary() {
        EstimatedCruisingRange value = mDataCache.get(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY);

        // Same rules as the primary range, applied to the secondary cached value.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid secondary range: " + value);
            return;
        }

        TTRVSCOEstimatedCrusingRangeSecondaryV1.Builder report = TTRVSCOEstimatedCrusingRangeSecondaryV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        DistanceUnit unit = convertDistanceUnit(value.getUnit());
        if (unit == null) {
            Log.w(LOG_TAG, "Not publishing invalid secondary range: " + value);
            return;
        }

        report.setUnit(unit);
        report.setValue(value.getEstimatedCrusingrange());
        report.setState(convertState(value.getState()));

        publish(PubSubTopic.ZenteNex.Cloud.CRUISING_RANGE_SECONDARY_REPORT, report.build());
    }
    //endregion

    //region Engine Types
    private void publishEngineTypePrimary() {
        // Engine type has no topic of its own. It is read from the primary cruising range and
        // shares its validity rule, so an invalid range also suppresses the engine type report.
        EstimatedCruisingRange value = mDataCache.get(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY);
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid primary engine type: " + value);
            return;
        }

        TTRVSCOEngineTypePrimaryV1.Builder report = TTRVSCOEngineTypePrimaryV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // Unknown codes still produce a report, with engine type UNKNOWN.
        report.setEngineType(convertEngineType(value.getEngineType()));

        publish(PubSubTopic.ZenteNex.Cloud.ENGINE_TYPE_PRIMARY_REPORT, report.build());
    }

    private void publishEngineTypeSecondary() {
        EstimatedCruisingRange value = mDataCache.get(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY);

        // Same rule as the primary engine type, applied to the secondary cruising range.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid secondary engine type: " + value);
            return;
        }

        TTRVSCOEngineTypeSecondaryV1.Builder report = TTRVSCOEngineTypeSecondaryV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.setEngineType(convertEngineType(value.getEngineType()));

        publish(PubSubTopic.ZenteNex.Cloud.ENGINE_TYPE_SECONDARY_REPORT, report.build());
    }

    private static EngineType convertEngineType(short engineType) {
        // Codes 1, 2, 3, 5, 6, 7 and 8 map to specific types. Any other code, such as 0 or 4, is
        // logged and mapped to UNKNOWN rather than rejected.
        if (engineType == 3) {
            return EngineType.ELECTRIC_GENERIC;
        } else if (engineType == 1) {
            return EngineType.PETROL_GENERIC;
        } else if (engineType == 5) {
            return EngineType.PETROL_DIESEL;
        } else if (engineType == 6) {
            return EngineType.PETROL_GASOLINE;
        } else if (engineType == 2) {
            return EngineType.GAS_GENERIC;
        } else if (engineType == 7) {
            return EngineType.GAS_CNG;
        } else if (engineType == 8) {
            return EngineType.GAS_LPG;
        } else {
            Log.e(LOG_TAG, "Unknown engine type: " + engineType);
            return EngineType.UNKNOWN;
        }
    }
    //endregion

    //region Parking brake
    private void onParkingBrake(StatefulBool previousValue, StatefulBool value) {
        // Republishes when state or value changes, using the StatefulBool overload shared with the
        // clamps.
        if ( ! equals(previousValue, value)) {
            publishParkingBrake();
        }
    }

    private void publishParkingBrake() {
        StatefulBool value = mDataCache.get(PubSubTopic.Vehicle.PARKING_BRAKE);

        // Only state 0 passes; the report has no state field, so this check is its only validity
        // guarantee.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid parking brake: " + value);
            return;
        }

        TTRVSCOParkingBrakeV1.Builder report = TTRVSCOParkingBrakeV1.newBuilder();
        Timestamp timestamp = currentTimestamp();
        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        report.setParkingBrake(value.getValue());

        publish(PubSubTopic.ZenteNex.Cloud.PARKING_BRAKE_REPORT, report.build());
    }
    //endregion

    //region Parking light
    private void onParkingLight(StatefulUInt8 previousValue, StatefulUInt8 value) {
        // The StatefulUInt8 overload compares state and raw code, so any code change republishes,
        // including a change to a code that the switch below rejects.
        if ( ! equals(previousValue, value)) {
            publishParkingLight();
        }
    }

    private void publishParkingLight() {
        StatefulUInt8 value = mDataCache.get(PubSubTopic.Vehicle.PARKING_LIGHT_STATE);

        // Only state 0 passes before the code is decoded.
        if (value == null || (value.getState() != 0)) {
            Log.w(LOG_TAG, "Not publishing invalid parking light: " + value);
            return;
        }

        TTRVSCOParkingLightStateV1.Builder report = TTRVSCOParkingLightStateV1.newBuilder();
        Timestamp timestamp = currentTimestamp();

        if (timestamp != null) {
            report.setTimestamp(timestamp);
        }

        // The code selects the two lights: 0 is left only, 1 is right only, 2 is both and 3 is
        // neither. Any other code is logged and the report is dropped.
        switch (value.getValue()) {
            case 0: {
                report.setParkingLightLeft(true);
                report.setParkingLightRight(false);
                break;
            }
            case 1: {
                report.setParkingLightLeft(false);
                report.setParkingLightRight(true);
                break;
            }
            case 2: {
                report.setParkingLightLeft(true);
                report.setParkingLightRight(true);
                break;
            }
            case 3: {
                report.setParkingLightLeft(false);
                report.setParkingLightRight(false);
                break;
            }
            default: {
                Log.e(LOG_TAG, "Unknown parking light value: " + value.getValue());
                return;
            }
        }

        publish(PubSubTopic.ZenteNex.Cloud.PARKING_LIGHTS_REPORT, report.build());
    }
    //endregion

    private static boolean equals(DoorState previousValue, DoorState value) {
        // Returns false for a null previous value, so the first cached value always publishes. The
        // new value must be non-null because its getters are called directly. State and the three
        // flags used by the reports are compared.
        return (previousValue != null
                && Objects.equals(previousValue.getState(), value.getState())
                && Objects.equals(previousValue.getClosed(), value.getClosed())
                && Objects.equals(previousValue.getLocked(), value.getLocked())
                && Objects.equals(previousValue.getSafe(), value.getSafe()));
    }

    /**
     * Compares state and the open flag, the only fields the window report uses.
     */
    private static boolean equals(WindowState previousValue, WindowState value) {
        return (previousValue != null
                && Objects.equals(previousValue.getState(), value.getState())
                && Objects.equals(previousValue.getOpen(), value.getOpen()));
    }

    /**
     * Compares state and value together. For example, a value that stays true while its state goes
     * from 2 to 0 counts as a change, so the report appears once the value becomes valid.
     */
    private static boolean equals(StatefulBool previousValue, StatefulBool value) {
        return (previousValue != null
                && Objects.equals(previousValue.getState(), value.getState())
                && Objects.equals(previousValue.getValue(), value.getValue()));
    }

    /**
     * Same rule as for StatefulBool: the state and the raw value must both match.
     */
    private static boolean equals(StatefulUInt8 previousValue, StatefulUInt8 value) {
        return (previousValue != null
                && Objects.equals(previousValue.getState(), value.getState())
                && Objects.equals(previousValue.getValue(), value.getValue()));
    }

    /**
     * Compares state and only whether percentOpen is above zero. For example, 20 to 60 counts as
     * equal, while 0 to 5 counts as a change.
     */
    private static boolean equals(SunroofState previousValue, SunroofState value) {
        return (previousValue != null
                && Objects.equals(previousValue.getState(), value.getState())
                && (previousValue.getPercentOpen() > 0) == (value.getPercentOpen() > 0));
    }

    /**
     * Compares the value only; unlike the other overloads it ignores unit and state.
     */
    private static boolean equals(Mileage previousValue, Mileage value) {
        return (previousValue != null
                && Objects.equals(previousValue.getValue(), value.getValue()));
    }

    /**
     * Compares all four fields used by the range and engine type reports, so a change in any of
     * them republishes both.
     */
    private static boolean equals(EstimatedCruisingRange previousValue, EstimatedCruisingRange value) {
        return (previousValue != null
                && Objects.equals(previousValue.getState(), value.getState())
                && Objects.equals(previousValue.getEngineType(), value.getEngineType())
                && Objects.equals(previousValue.getUnit(), value.getUnit())
                && Objects.equals(previousValue.getEstimatedCrusingrange(), value.getEstimatedCrusingrange()));
    }

    private static boolean equals(ChargingProcessInformation previousValue, ChargingProcessInformation value) {
        // A null previous value means a change. A null previous state of charge equals only a null
        // new one; otherwise the two state of charge values decide.
        if (previousValue == null) {
            return false;
        } else if (previousValue.getCurrentSoc() == null) {
            return value.getCurrentSoc() == null;
        } else {
            return previousValue.getCurrentSoc().equals(value.getCurrentSoc());
        }
    }
}
