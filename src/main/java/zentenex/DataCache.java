/*
 * Keeps the latest valid value of each vehicle signal topic in a fixed list, taken from a message
 * broker, and hands each accepted value to at most one callback per topic. create subscribes to
 * every listed topic and seeds the cache from the broker's current value. Later deliveries arrive
 * through onMessage, and both paths go through add. add drops null values and values whose state
 * is 2, stores the rest in a Bundle keyed by the topic's string form, then calls the topic's
 * callback with the previous cached value and the new one. get reads back from that Bundle, and
 * destroy unsubscribes but keeps the cached values.
 */
package zentenex;

import coreservices.time.Clock;

import domain.vehicle.v1.models.DoorState;
import domain.vehicle.v1.models.EstimatedCruisingRange;
import domain.vehicle.v1.models.Mileage;
import domain.vehicle.v1.models.StatefulBool;
import domain.vehicle.v1.models.StatefulInt16;
import domain.vehicle.v1.models.StatefulInt32;
import domain.vehicle.v1.models.StatefulInt8;
import domain.vehicle.v1.models.StatefulUInt16;
import domain.vehicle.v1.models.StatefulUInt32;
import domain.vehicle.v1.models.StatefulUInt8;
import domain.vehicle.v1.models.SunroofState;
import domain.vehicle.v1.models.WindowState;
import domain.vehicle.v2.models.remotebatterycharging.chargingmanagementcore.ChargingProcessInformation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mindroid.os.Bundle;
import mindroid.util.Log;

import pubsub.MessageListener;
import pubsub.PubSubTopic;
import pubsub.broker.MessageBroker;

import static zentenex.ZenteNex.LOG_TAG;

/**
 * Extends MessageListener so the broker can pass topic updates to onMessage once create has
 * subscribed.
 */
public class DataCache extends MessageListener {
    private final MessageBroker mMessageBroker;
    private final boolean mDebug;

    /**
     * oldValue is whatever was cached for the topic before this update, or null if nothing valid
     * has been stored yet.
     */
    public interface UpdateCallback<T> {
        void onUpdate(T oldValue, T newValue);
    }

    /**
     * Order only decides the order in which create subscribes and seeds; membership checks use the
     * set below.
     */
    private static final PubSubTopic[] CACHE_PUBSUB_IDS = new PubSubTopic[] {
            PubSubTopic.Vehicle.CLAMP_15,
            PubSubTopic.Vehicle.CLAMP_S,
            PubSubTopic.Vehicle.MILEAGEWITHUNIT,
            PubSubTopic.Vehicle.DOOR_FIRST_ROW_LEFT,
            PubSubTopic.Vehicle.DOOR_FIRST_ROW_RIGHT,
            PubSubTopic.Vehicle.DOOR_SECOND_ROW_LEFT,
            PubSubTopic.Vehicle.DOOR_SECOND_ROW_RIGHT,
            PubSubTopic.Vehicle.ENGINE_HOOD,
            PubSubTopic.Vehicle.TRUNK_LID,
            PubSubTopic.Vehicle.SUNROOF_FRONT,
            PubSubTopic.Vehicle.WINDOW_FIRST_ROW_LEFT,
            PubSubTopic.Vehicle.WINDOW_FIRST_ROW_RIGHT,
            PubSubTopic.Vehicle.WINDOW_SECOND_ROW_LEFT,
            PubSubTopic.Vehicle.WINDOW_SECOND_ROW_RIGHT,
            PubSubTopic.Vehicle.PARKING_BRAKE,
            PubSubTopic.Vehicle.PARKING_LIGHT_STATE,
            PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY,
            PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY,
            PubSubTopic.Vehicle.LV_BATTERY_CHARGING_LEVEL,
            PubSubTopic.BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION
    };
    /**
     * Set form of the topic list, giving onMessage a constant-time membership test.
     */
    private static final Set<PubSubTopic> CACHE_PUBSUB_SET = new HashSet<PubSubTopic>(Arrays.asList(CACHE_PUBSUB_IDS));

    private Bundle mCache = new Bundle();
    /**
     * Holds one callback per topic, so calling addListener again for a topic replaces the earlier
     * callback.
     */
    private Map<PubSubTopic, UpdateCallback> mCallbacks = new HashMap<PubSubTopic, UpdateCallback>();

    public DataCache(MessageBroker messageBroker, boolean debug) {
        mMessageBroker = messageBroker;
        mDebug = debug;
    }

    public <T> void addListener(PubSubTopic id, UpdateCallback<T> callback) {
        mCallbacks.put(id, callback);
    }

    public <T> void removeListener(PubSubTopic id, UpdateCallback<T> callback) {
        // The two-argument remove drops the entry only while this exact callback is registered, so
        // removing a replaced callback leaves the newer one in place.
        mCallbacks.remove(id, callback);
    }

    /**
     * Callbacks added before create also receive the seeded values. A null current value is
     * skipped inside add.
     */
    public void create() {
        for (int i = 0; i < CACHE_PUBSUB_IDS.length; i++) {
            mMessageBroker.subscribe(CACHE_PUBSUB_IDS[i], this);
            Object message = mMessageBroker.get(CACHE_PUBSUB_IDS[i]);
            if (mDebug) Log.d(LOG_TAG, "Subscribed to " + CACHE_PUBSUB_IDS[i] + ", current value: " + message);
            add(CACHE_PUBSUB_IDS[i], message);
        }
    }

    /**
     * Neither the cache nor the callbacks are cleared, so get keeps returning the last stored
     * values.
     */
    public void destroy() {
        for (int i = 0; i < CACHE_PUBSUB_IDS.length; i++) {
            mMessageBroker.unsubscribe(CACHE_PUBSUB_IDS[i], this);
            if (mDebug)
                Log.d(LOG_TAG, "Unsubscribed from " + CACHE_PUBSUB_IDS[i]);
        }
    }

    @Override
    public void onMessage(PubSubTopic pubSubId, Object message, Bundle extras) {
        // Ignores deliveries for topics outside the cached list.
        if (CACHE_PUBSUB_SET.contains(pubSubId)) {
            add(pubSubId, message);
        }
    }

    private void add(PubSubTopic id, Object message) {
        // A null message leaves any earlier cached value untouched.
        if (message == null) {
            return;
        }

        if (mDebug) {
            long time = -1;
            if (Clock.getRealtimeClock().isValid()) {
                time = Clock.getRealtimeClock().getTime();
            }

            Log.i(LOG_TAG, "Current value of " + id + ": " + message + " (class=" + message.getClass() + ", time=" + time +")");
        }

        // A state of 2 marks the signal value as invalid
        boolean valid = false;
        // Read before the cache is overwritten, so the callback can compare the old and new
        // values.
        Object previousValue = mCache.get(id.toString());
        // Any message type not matched below keeps valid false and is never cached. For example, a
        // StatefulBool with state 2 is logged and dropped, while state 0 or 1 is stored.
        if (message instanceof StatefulBool) {
            valid = ((StatefulBool) message).getState() != 2;
        } else if (message instanceof StatefulInt8) {
            valid = ((StatefulInt8) message).getState() != 2;
        } else if (message instanceof StatefulInt16) {
            valid = ((StatefulInt16) message).getState() != 2;
        } else if (message instanceof StatefulInt32) {
            valid = ((StatefulInt32) message).getState() != 2;
        } else if (message instanceof StatefulUInt8) {
            valid = ((StatefulUInt8) message).getState() != 2;
        } else if (message instanceof StatefulUInt16) {
            valid = ((StatefulUInt16) message).getState() != 2;
        } else if (message instanceof StatefulUInt32) {
            valid = ((StatefulUInt32) message).getState() != 2;
        } else if (message instanceof DoorState) {
            valid = ((DoorState) message).getState() != 2;
        } else if (message instanceof WindowState) {
            valid = ((WindowState) message).getState() != 2;
        } else if (message instanceof SunroofState) {
            valid = ((SunroofState) message).getState() != 2;
        } else if (message instanceof EstimatedCruisingRange) {
            valid = ((EstimatedCruisingRange) message).getState() != 2;
        } else if (message instanceof ChargingProcessInformation) {
            // These two types have no state check and are always accepted.
            valid = true;
        } else if (message instanceof Mileage) {
            valid = true;
        }

        // The callback runs for every valid value, even one equal to the previous value.
        if (valid) {
            mCache.putObject(id.toString(), message);

            // The callback is called synchronously on the thread that delivered the message or ran
            // create.
            UpdateCallback callback = mCallbacks.get(id);
            if (callback != null) {
                callback.onUpdate(previousValue, message);
            } else {
                if (mDebug) Log.w(LOG_TAG, "No callback for " + id);
            }
        } else {
            if (mDebug) Log.w(LOG_TAG, "Ignoring invalid value of " + id);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(PubSubTopic id) {
        // Returns null for a topic with no valid value so far. The cast is unchecked, so a wrong T
        // fails only where the caller uses the result.
        return (T) mCache.get(id.toString());
    }
}
