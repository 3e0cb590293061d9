/*
 * Checks the service from outside, through one broker and one configuration that the whole JVM
 * shares. setUp clears every vehicle value, disables every report topic and subscribes a backend
 * that records each message in order. start() enables the chosen report topics and then creates
 * the service. Each test publishes signals or changes topic states, then reads the backend's
 * record through received() and last(). The tests cover the data cache on its own, each report's
 * mapping of values and states, and sending on change, on enable and on a status request. They
 * also check that nothing is sent after destroy.
 */
package zentenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coreservices.configuration.ConfigurationManager;
import coreservices.configuration.PubSubTopicState;

import domain.backend.proto.DistanceUnit;
import domain.backend.proto.EngineType;
import domain.backend.proto.Position;
import domain.backend.proto.State;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mindroid.content.Intent;
import mindroid.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pubsub.MessageListener;
import pubsub.PubSubTopic;
import pubsub.PubSubTopic.Vehicle;
import pubsub.PubSubTopic.ZenteNex.Cloud;
import pubsub.broker.MessageBroker;

/**
 * Drives the service as the vehicle, the configuration service and the backend would, through the
 * broker and the configuration, and checks what reaches the backend.
 */
public class ZenteNexTest {
    /**
     * 0 is the valid state code; the tests use 1 (unsupported), 2 (invalid), 3 (error) and 7
     * (unknown) to check the other states.
     */
    private static final short VALID = 0;

    private final MessageBroker mBroker = new MessageBroker(null);
    /**
     * The null context is never read by the configuration, whose states and listeners live in
     * static maps shared by every instance.
     */
    private final ConfigurationManager mConfiguration = new ConfigurationManager(null);
    /** Topic and message of everything the backend received, in order. */
    private final List<PubSubTopic> mTopics = new ArrayList<PubSubTopic>();
    /**
     * Kept in step with mTopics: the message at an index arrived on the topic at the same index.
     */
    private final List<Object> mMessages = new ArrayList<Object>();
    private final MessageListener mBackend = new MessageListener() {
        @Override
        public void onMessage(PubSubTopic topic, Object message, Bundle extras) {
            mTopics.add(topic);
            mMessages.add(message);
        }
    };
    /**
     * Stays null until start(). A test that destroys the service itself sets it back to null so
     * that tearDown does not destroy it twice.
     */
    private ZenteNex mService;

    //region Host
    @Before
    public void setUp() throws IllegalAccessException {
        // The broker and the configuration are one per JVM: clear what an earlier test left.
        for (PubSubTopic topic : topics(Vehicle.class, PubSubTopic.BatteryChargeManagement.Vehicle.class)) {
            // A null value over each vehicle signal replaces whatever an earlier test published,
            // so a new service finds no value for it.
            mBroker.publish(topic, null);
        }
        for (PubSubTopic topic : topics(Cloud.class)) {
            // Disabling every report topic means a test sends only on the topics it passes to
            // start() or enables itself. A topic never set is disabled already, but earlier tests
            // may have enabled it.
            mConfiguration.setState(topic, new PubSubTopicState(false));
            // The backend subscribes to the trigger topic too, so a status request shows up in the
            // record before the service's own messages.
            mBroker.subscribe(topic, mBackend);
        }
        mBroker.subscribe(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER, mBackend);
    }

    @After
    public void tearDown() throws IllegalAccessException {
        if (mService != null) {
            // The service is destroyed before the backend unsubscribes, so it stops listening
            // before the next test publishes anything.
            mService.onDestroy();
        }
        for (PubSubTopic topic : topics(Cloud.class)) {
            mBroker.unsubscribe(topic, mBackend);
        }
        mBroker.unsubscribe(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER, mBackend);
    }

    /**
     * Reads every public static field of the given holders as a topic; any field of another type
     * would throw ClassCastException. getFields gives no set order, so the callers use the list
     * only as a set of topics.
     */
    private static List<PubSubTopic> topics(Class<?>... holders) throws IllegalAccessException {
        List<PubSubTopic> topics = new ArrayList<PubSubTopic>();
        for (Class<?> holder : holders) {
            for (Field field : holder.getFields()) {
                topics.add((PubSubTopic) field.get(null));
            }
        }
        return topics;
    }

    /** Enables the report topics, then starts the service as the runtime does. */
    private void start(PubSubTopic... enabled) {
        // Topics are enabled before onCreate. addStateListener calls its listener once at once, so
        // a report whose value is already cached can go out during start().
        for (PubSubTopic topic : enabled) {
            mConfiguration.setState(topic, new PubSubTopicState(true));
        }
        mService = new ZenteNex();
        mService.onCreate();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> received(PubSubTopic topic) {
        List<T> messages = new ArrayList<T>();
        for (int i = 0; i < mTopics.size(); i++) {
            if (mTopics.get(i) == topic) {
                messages.add((T) mMessages.get(i));
            }
        }
        return messages;
    }

    /**
     * Fails with the topic's name when nothing arrived, instead of throwing an index error.
     */
    private <T> T last(PubSubTopic topic) {
        List<T> messages = received(topic);
        assertFalse("nothing received on " + topic, messages.isEmpty());
        return messages.get(messages.size() - 1);
    }
    //endregion

    //region Jobs
    @Test
    public void startsAndStopsInTheHost() {
        start(Cloud.CLAMP_15_REPORT);
        // The service returns null, so it cannot be bound.
        assertNull(mService.onBind(new Intent()));
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, true));
        // CLAMP_S_REPORT is still disabled here, so only the clamp 15 report reaches the backend.
        mBroker.publish(Vehicle.CLAMP_S, new StatefulBool(VALID, true));
        assertEquals(1, received(Cloud.CLAMP_15_REPORT).size());

        mService.onDestroy();
        mService = null;
        // After destroy, a value change, a status request and a topic being enabled must all reach
        // nothing.
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, false));
        mBroker.publish(Cloud.VEHICLE_STATUS_REPORT_TRIGGER, "status");
        mConfiguration.setState(Cloud.CLAMP_S_REPORT, new PubSubTopicState(true));
        assertEquals(1, received(Cloud.CLAMP_15_REPORT).size());
        assertTrue(received(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER).isEmpty());
        assertTrue(received(Cloud.CLAMP_S_REPORT).isEmpty());
    }

    @Test
    public void dataCacheKeepsTheLastValidValueAndCallsItsCallback() {
        final List<StatefulBool> updates = new ArrayList<StatefulBool>();
        DataCache.UpdateCallback<StatefulBool> callback = (oldValue, newValue) -> {
            updates.add(oldValue);
            updates.add(newValue);
        };
        StatefulBool on = new StatefulBool(VALID, true);
        StatefulBool unsupported = new StatefulBool((short) 1, false);
        mBroker.publish(Vehicle.CLAMP_15, on);
        // The value published before the cache exists must still reach the callback once create()
        // runs.
        DataCache cache = new DataCache(mBroker, false);
        cache.addListener(Vehicle.CLAMP_15, callback);
        // The value published before create() is taken over as the current one.
        cache.create();
        // The first callback has null as its old value because nothing was cached before create().
        assertEquals(Arrays.asList(null, on), updates);

        // An invalid state (2) and a null value both leave the cached value and call nothing. An
        // unsupported one (1) replaces it, and the callback gets (on, unsupported).
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool((short) 2, false));
        mBroker.publish(Vehicle.CLAMP_15, null);
        mBroker.publish(Vehicle.CLAMP_15, unsupported);
        assertEquals(Arrays.asList(null, on, on, unsupported), updates);
        assertSame(unsupported, cache.get(Vehicle.CLAMP_15));

        // The cache ignores a message on a topic it has no listener for, so get still gives null.
        cache.onMessage(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER, on, null);
        assertNull(cache.get(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER));

        // After the listener is removed the cache still takes the new value, but the update list
        // stays at four entries.
        cache.removeListener(Vehicle.CLAMP_15, callback);
        mBroker.publish(Vehicle.CLAMP_15, on);
        assertEquals(4, updates.size());
        assertSame(on, cache.get(Vehicle.CLAMP_15));
        cache.destroy();
    }

    @Test
    public void clampsAreReportedWhenTheyChange() {
        start(Cloud.CLAMP_15_REPORT, Cloud.CLAMP_S_REPORT);
        // before and after bracket the only publish that sends a report, so the report's timestamp
        // must fall between them.
        long before = System.currentTimeMillis();
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, true));
        long after = System.currentTimeMillis();
        // An equal value sends nothing, so clamp 15 has exactly one report.
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, true));
        mBroker.publish(Vehicle.CLAMP_S, new StatefulBool(VALID, false));

        List<TTRVSCOClamp15V1> clamp15 = received(Cloud.CLAMP_15_REPORT);
        assertEquals(1, clamp15.size());
        assertTrue(clamp15.get(0).getClamp15().getValue());
        assertEquals(State.VALID, clamp15.get(0).getClamp15().getState());
        // Seconds and nanoseconds are turned into milliseconds, so 12 s and 345000000 ns give
        // 12345 ms, the same scale as currentTimeMillis.
        long sent = clamp15.get(0).getTimestamp().getSeconds() * 1000 + clamp15.get(0).getTimestamp().getNanos() / 1000000;
        assertTrue(before <= sent && sent <= after);
        TTRVSCOClampSV1 clampS = last(Cloud.CLAMP_S_REPORT);
        // The value field is present even though it holds false, which is the default.
        assertTrue(clampS.getClampS().hasValue());
        assertFalse(clampS.getClampS().getValue());
    }

    @Test
    public void batteryLevelsAreReported() {
        start(Cloud.LV_BATTERY_CHARGING_LEVEL_REPORT, Cloud.HV_BATTERY_CHARGING_LEVEL_REPORT);
        mBroker.publish(Vehicle.LV_BATTERY_CHARGING_LEVEL, new StatefulUInt8(VALID, (short) 87));
        mBroker.publish(PubSubTopic.BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION, new ChargingProcessInformation(64.5f));
        // A missing state of charge is not reported.
        mBroker.publish(PubSubTopic.BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION, new ChargingProcessInformation(null));

        TTRVSCOLvBatteryChargingLevelV1 lv = last(Cloud.LV_BATTERY_CHARGING_LEVEL_REPORT);
        // The 8-bit level 87 arrives as the float 87.
        assertEquals(87f, lv.getBatteryLevelLV().getValue(), 0f);
        assertEquals(State.VALID, lv.getBatteryLevelLV().getState());
        List<TTRVSCOHighVoltageBatterySOCV1> hv = received(Cloud.HV_BATTERY_CHARGING_LEVEL_REPORT);
        // One report only, because the second record without a state of charge is dropped.
        assertEquals(1, hv.size());
        assertEquals(64.5f, hv.get(0).getBatteryLevelHV().getValue(), 0f);
    }

    @Test
    public void doorsAreReportedTogether() {
        start(Cloud.DOORS_REPORT);
        // closed false is reported as open true; locked and safe pass through unchanged.
        mBroker.publish(Vehicle.DOOR_FIRST_ROW_LEFT, new DoorState(VALID, false, true, false));
        // An unknown state is reported as ERROR.
        mBroker.publish(Vehicle.DOOR_SECOND_ROW_RIGHT, new DoorState((short) 7, true, false, false));

        TTRVSCODoorV1 report = last(Cloud.DOORS_REPORT);
        // All four doors are in each report, in the order first left, first right, second left,
        // second right.
        assertEquals(4, report.getDoorsCount());
        TTRVSCODoorV1.Door left = report.getDoors(0);
        assertEquals(Position.FIRST_ROW_LEFT, left.getPosition());
        assertEquals(State.VALID, left.getState());
        assertTrue(left.getOpen());
        assertTrue(left.getLocked());
        assertFalse(left.getSafe());
        assertEquals(Position.FIRST_ROW_RIGHT, report.getDoors(1).getPosition());
        // The first row right door was never published, so it is reported as invalid.
        assertEquals(State.INVALID, report.getDoors(1).getState());
        assertEquals(Position.SECOND_ROW_RIGHT, report.getDoors(3).getPosition());
        assertEquals(State.ERROR, report.getDoors(3).getState());
    }

    @Test
    public void trunkLidAndEngineHoodReportOpenAsNotClosed() {
        start(Cloud.TRUNK_LID_REPORT, Cloud.ENGINE_HOOD_REPORT);
        // The trunk is closed, so open is false; the hood is published not closed, so its report
        // is open.
        mBroker.publish(Vehicle.TRUNK_LID, new DoorState(VALID, true, true, false));
        mBroker.publish(Vehicle.ENGINE_HOOD, new DoorState(VALID, false, false, true));

        TTRVSCOTrunkLidV1 trunk = last(Cloud.TRUNK_LID_REPORT);
        assertFalse(trunk.getOpen());
        assertTrue(trunk.getLocked());
        assertFalse(trunk.getSafe());
        assertEquals(State.VALID, trunk.getState());
        TTRVSCOEngineHoodV1 hood = last(Cloud.ENGINE_HOOD_REPORT);
        assertTrue(hood.getOpen());
        assertFalse(hood.getLocked());
        assertTrue(hood.getSafe());
    }

    @Test
    public void windowsAndSunroofAreReported() {
        start(Cloud.WINDOWS_REPORT, Cloud.SUNROOF_FRONT_REPORT);
        // The first row left window was never published, so entry 0 is invalid. State 1 on the
        // second row left window is reported as unsupported.
        mBroker.publish(Vehicle.WINDOW_FIRST_ROW_RIGHT, new WindowState(VALID, true));
        mBroker.publish(Vehicle.WINDOW_SECOND_ROW_LEFT, new WindowState((short) 1, false));
        // Position 0 is reported as closed and 20 as open, so the sunroof is reported twice.
        mBroker.publish(Vehicle.SUNROOF_FRONT, new SunroofState(VALID, (short) 0));
        mBroker.publish(Vehicle.SUNROOF_FRONT, new SunroofState(VALID, (short) 20));
        // Still open: nothing is sent.
        mBroker.publish(Vehicle.SUNROOF_FRONT, new SunroofState(VALID, (short) 40));

        TTRVSCOWindowV1 windows = last(Cloud.WINDOWS_REPORT);
        assertEquals(4, windows.getWindowsCount());
        assertEquals(State.INVALID, windows.getWindows(0).getState());
        assertEquals(Position.FIRST_ROW_RIGHT, windows.getWindows(1).getPosition());
        assertTrue(windows.getWindows(1).getOpen());
        assertEquals(State.UNSUPPORTED, windows.getWindows(2).getState());
        List<TTRVSCOSunroofFrontV1> sunroof = received(Cloud.SUNROOF_FRONT_REPORT);
        assertEquals(2, sunroof.size());
        assertFalse(sunroof.get(0).getOpen());
        assertTrue(sunroof.get(1).getOpen());
    }

    @Test
    public void parkingBrakeAndLightsAreReported() {
        start(Cloud.PARKING_BRAKE_REPORT, Cloud.PARKING_LIGHTS_REPORT);
        mBroker.publish(Vehicle.PARKING_BRAKE, new StatefulBool(VALID, true));
        // Light value 1 gives left off and right on; value 5 sends no report, so there is exactly
        // one.
        mBroker.publish(Vehicle.PARKING_LIGHT_STATE, new StatefulUInt8(VALID, (short) 1));
        // An unknown light value drops the report.
        mBroker.publish(Vehicle.PARKING_LIGHT_STATE, new StatefulUInt8(VALID, (short) 5));

        assertTrue(((TTRVSCOParkingBrakeV1) last(Cloud.PARKING_BRAKE_REPORT)).getParkingBrake());
        List<TTRVSCOParkingLightStateV1> lights = received(Cloud.PARKING_LIGHTS_REPORT);
        assertEquals(1, lights.size());
        assertFalse(lights.get(0).getParkingLightLeft());
        assertTrue(lights.get(0).getParkingLightRight());
    }

    @Test
    public void mileageIsReportedWithItsUnit() {
        start(Cloud.MILEAGE_REPORT);
        // 1000 in unit 0 is sent as kilometres. 1200 in unit 1 is sent as miles. 1300 in unit 7 is
        // dropped, so two reports arrive in all.
        mBroker.publish(Vehicle.MILEAGEWITHUNIT, new Mileage(1000, 0));
        // A change of unit alone sends nothing; an unknown unit drops the report.
        mBroker.publish(Vehicle.MILEAGEWITHUNIT, new Mileage(1000, 1));
        mBroker.publish(Vehicle.MILEAGEWITHUNIT, new Mileage(1200, 1));
        mBroker.publish(Vehicle.MILEAGEWITHUNIT, new Mileage(1300, 7));

        List<TTRVSCOMileageV1> mileage = received(Cloud.MILEAGE_REPORT);
        assertEquals(2, mileage.size());
        assertEquals(1000, mileage.get(0).getMileage().getValue());
        assertEquals(DistanceUnit.KILOMETERS, mileage.get(0).getMileage().getUnit());
        assertEquals(1200, mileage.get(1).getMileage().getValue());
        assertEquals(DistanceUnit.MILES, mileage.get(1).getMileage().getUnit());
        assertEquals(State.VALID, mileage.get(1).getMileage().getState());
    }

    @Test
    public void rangesAndEngineTypesAreReportedFromOneRecord() {
        start(Cloud.CRUISING_RANGE_PRIMARY_REPORT, Cloud.CRUISING_RANGE_SECONDARY_REPORT,
                Cloud.ENGINE_TYPE_PRIMARY_REPORT, Cloud.ENGINE_TYPE_SECONDARY_REPORT);
        // Engine type 3 with unit 0 gives 320 kilometres and an electric engine.
        mBroker.publish(Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY, new EstimatedCruisingRange(VALID, (short) 3, (short) 0, 320));
        // Engine type 4 is reported as unknown; unit 1 is miles.
        mBroker.publish(Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY, new EstimatedCruisingRange(VALID, (short) 4, (short) 1, 450));
        // An unknown unit drops the range, but not the engine type.
        mBroker.publish(Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY, new EstimatedCruisingRange(VALID, (short) 6, (short) 9, 500));

        TTRVSCOEstimatedCrusingRangePrimaryV1 primary = last(Cloud.CRUISING_RANGE_PRIMARY_REPORT);
        assertEquals(320, primary.getValue());
        assertEquals(DistanceUnit.KILOMETERS, primary.getUnit());
        assertEquals(EngineType.ELECTRIC_GENERIC, ((TTRVSCOEngineTypePrimaryV1) last(Cloud.ENGINE_TYPE_PRIMARY_REPORT)).getEngineType());
        List<TTRVSCOEstimatedCrusingRangeSecondaryV1> secondary = received(Cloud.CRUISING_RANGE_SECONDARY_REPORT);
        assertEquals(1, secondary.size());
        assertEquals(450, secondary.get(0).getValue());
        assertEquals(DistanceUnit.MILES, secondary.get(0).getUnit());
        List<TTRVSCOEngineTypeSecondaryV1> engineTypes = received(Cloud.ENGINE_TYPE_SECONDARY_REPORT);
        // The engine type goes out for both secondary records, the second as petrol for type 6,
        // while only one secondary range is sent.
        assertEquals(EngineType.UNKNOWN, engineTypes.get(0).getEngineType());
        assertEquals(EngineType.PETROL_GASOLINE, engineTypes.get(1).getEngineType());
    }

    @Test
    public void reportIsSentWhenItsTopicIsEnabled() {
        // Published before start() with the topic disabled, this value is only cached.
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, true));
        start();
        mBroker.publish(Vehicle.PARKING_BRAKE, new StatefulBool(VALID, true));
        // With no topic enabled, neither the earlier clamp value nor the parking brake reaches the
        // backend.
        assertTrue(mTopics.isEmpty());

        // Enabling the topic sends the cached value at once.
        mConfiguration.setState(Cloud.CLAMP_15_REPORT, new PubSubTopicState(true));
        assertEquals(1, received(Cloud.CLAMP_15_REPORT).size());
        // A topic that stays enabled sends nothing on the next state callback.
        mConfiguration.setState(Cloud.CLAMP_S_REPORT, new PubSubTopicState(true));
        assertEquals(1, received(Cloud.CLAMP_15_REPORT).size());

        // While the topic is disabled, the change to false sends nothing. Enabling it again sends
        // the latest value, false.
        mConfiguration.setState(Cloud.CLAMP_15_REPORT, new PubSubTopicState(false));
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, false));
        assertEquals(1, received(Cloud.CLAMP_15_REPORT).size());
        mConfiguration.setState(Cloud.CLAMP_15_REPORT, new PubSubTopicState(true));
        assertFalse(((TTRVSCOClamp15V1) last(Cloud.CLAMP_15_REPORT)).getClamp15().getValue());
        // The parking brake value was cached earlier, but its topic was never enabled, so it is
        // never sent.
        assertTrue(received(Cloud.PARKING_BRAKE_REPORT).isEmpty());
    }

    @Test
    public void statusRequestPublishesTheTriggerAndEveryReport() throws IllegalAccessException {
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool(VALID, true));
        mBroker.publish(Vehicle.MILEAGEWITHUNIT, new Mileage(1000, 0));
        // Every report topic is enabled, including the trigger topic. The reports sent on enable
        // are then cleared from the record.
        start(topics(Cloud.class).toArray(new PubSubTopic[0]));
        mTopics.clear();
        mMessages.clear();

        mBroker.publish(Cloud.VEHICLE_STATUS_REPORT_TRIGGER, "status");
        // The expected order is the request itself, the forwarded trigger, then clamp 15, doors,
        // windows and mileage. The door and window lists are sent with no signal published.
        // Reports with no cached value, such as clamp S, are left out.
        assertEquals(Arrays.asList(Cloud.VEHICLE_STATUS_REPORT_TRIGGER, PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER,
                Cloud.CLAMP_15_REPORT, Cloud.DOORS_REPORT, Cloud.WINDOWS_REPORT, Cloud.MILEAGE_REPORT), mTopics);
        // The forwarded trigger carries no message.
        assertNull(mMessages.get(1));
    }
    //endregion

    //region Rules
    @Test
    public void valuesWithAStateOtherThanValidAreNotReported() {
        // A clamp with state 1 and a hood with state 3 send nothing. In the door and window lists,
        // by contrast, such states appear entry by entry.
        start(Cloud.CLAMP_15_REPORT, Cloud.ENGINE_HOOD_REPORT);
        mBroker.publish(Vehicle.CLAMP_15, new StatefulBool((short) 1, true));
        mBroker.publish(Vehicle.ENGINE_HOOD, new DoorState((short) 3, false, false, false));
        assertTrue(mTopics.isEmpty());
    }
    //endregion
}
