/*
 * Runs the service once on the console and plays every party around it, printing all that reaches
 * the backend. The runtime creates the service. The vehicle publishes each signal while every
 * report topic is still disabled. The configuration then enables every report topic, the vehicle
 * changes a door and the mileage, and the backend asks for a status before the service is
 * destroyed. Both the broker and the configuration are used by this code and by the service, so a
 * state set or a value published here is one the service sees.
 */
package zentenex;

import coreservices.configuration.ConfigurationManager;
import coreservices.configuration.PubSubTopicState;

import domain.vehicle.v1.models.DoorState;
import domain.vehicle.v1.models.EstimatedCruisingRange;
import domain.vehicle.v1.models.Mileage;
import domain.vehicle.v1.models.StatefulBool;
import domain.vehicle.v1.models.StatefulUInt8;
import domain.vehicle.v1.models.SunroofState;
import domain.vehicle.v1.models.WindowState;
import domain.vehicle.v2.models.remotebatterycharging.chargingmanagementcore.ChargingProcessInformation;

import java.lang.reflect.Field;

import mindroid.os.Bundle;

import pubsub.MessageListener;
import pubsub.PubSubTopic;
import pubsub.broker.MessageBroker;

/**
 * Plays the host of the service: the runtime that starts and stops it, the vehicle that publishes
 * signals, the configuration service that enables the report topics and the backend that receives
 * the reports and asks for a status.
 */
public class ZenteNexExample {
    /**
     * State code 0 marks a value as valid in each vehicle value type; 1, 2 and 3 would mark it
     * unsupported, invalid or error.
     */
    private static final short VALID = 0;

    public static void main(String[] args) throws IllegalAccessException {
        // The runtime starts the service.
        ZenteNex service = new ZenteNex();
        service.onCreate();

        MessageBroker broker = new MessageBroker(service);
        // The configuration keeps one set of topic states per process in static maps, so states
        // set through this instance are the ones the service is told about.
        ConfigurationManager configuration = new ConfigurationManager(service);

        // The backend listens to every report topic and to the forwarded status trigger.
        MessageListener backend = new MessageListener() {
            @Override
            public void onMessage(PubSubTopic topic, Object message, Bundle extras) {
                // Runs of whitespace collapse to one space so that a report printed over several
                // lines fits on one console line.
                System.out.println("Backend received on " + topic + ": " + String.valueOf(message).replaceAll("\\s+", " "));
            }
        };
        // The topic holder's public fields are static, so get(null) reads each topic without an
        // instance. The report trigger is skipped here because it carries the backend's own
        // request and not a report.
        for (Field field : PubSubTopic.ZenteNex.Cloud.class.getFields()) {
            PubSubTopic topic = (PubSubTopic) field.get(null);
            if (topic != PubSubTopic.ZenteNex.Cloud.VEHICLE_STATUS_REPORT_TRIGGER) {
                broker.subscribe(topic, backend);
            }
        }
        // The service forwards the status request on this topic, so subscribing here lets the
        // backend see that step as well.
        broker.subscribe(PubSubTopic.ZenteNex.VEHICLE_STATUS_TRIGGER, backend);

        // Nothing is printed in this step: the values are only kept until a report topic is
        // enabled.
        System.out.println("== The vehicle publishes its signals; no report topic is enabled yet");
        broker.publish(PubSubTopic.Vehicle.CLAMP_15, new StatefulBool(VALID, true));
        broker.publish(PubSubTopic.Vehicle.CLAMP_S, new StatefulBool(VALID, true));
        broker.publish(PubSubTopic.Vehicle.DOOR_FIRST_ROW_LEFT, new DoorState(VALID, true, true, true));
        broker.publish(PubSubTopic.Vehicle.DOOR_FIRST_ROW_RIGHT, new DoorState(VALID, true, true, true));
        broker.publish(PubSubTopic.Vehicle.DOOR_SECOND_ROW_LEFT, new DoorState(VALID, true, true, true));
        broker.publish(PubSubTopic.Vehicle.DOOR_SECOND_ROW_RIGHT, new DoorState(VALID, true, true, true));
        broker.publish(PubSubTopic.Vehicle.TRUNK_LID, new DoorState(VALID, true, true, true));
        // The hood is the only part published with closed set to false, so its report shows it
        // open.
        broker.publish(PubSubTopic.Vehicle.ENGINE_HOOD, new DoorState(VALID, true, false, true));
        broker.publish(PubSubTopic.Vehicle.WINDOW_FIRST_ROW_LEFT, new WindowState(VALID, false));
        broker.publish(PubSubTopic.Vehicle.WINDOW_FIRST_ROW_RIGHT, new WindowState(VALID, false));
        broker.publish(PubSubTopic.Vehicle.WINDOW_SECOND_ROW_LEFT, new WindowState(VALID, false));
        broker.publish(PubSubTopic.Vehicle.WINDOW_SECOND_ROW_RIGHT, new WindowState(VALID, false));
        // A sunroof position of 0 is reported as closed; a larger one, such as 20, is reported as
        // open.
        broker.publish(PubSubTopic.Vehicle.SUNROOF_FRONT, new SunroofState(VALID, (short) 0));
        broker.publish(PubSubTopic.Vehicle.PARKING_BRAKE, new StatefulBool(VALID, true));
        broker.publish(PubSubTopic.Vehicle.PARKING_LIGHT_STATE, new StatefulUInt8(VALID, (short) 3));
        // Unit 0 is kilometres.
        broker.publish(PubSubTopic.Vehicle.MILEAGEWITHUNIT, new Mileage(12345, 0));
        // Engine type 3 is reported as electric, and engine type 6 on the next line as petrol;
        // unit 0 is kilometres.
        broker.publish(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_PRIMARY, new EstimatedCruisingRange(VALID, (short) 3, (short) 0, 320));
        broker.publish(PubSubTopic.Vehicle.ESTIMATED_CRUISING_RANGE_SECONDARY, new EstimatedCruisingRange(VALID, (short) 6, (short) 0, 450));
        broker.publish(PubSubTopic.Vehicle.LV_BATTERY_CHARGING_LEVEL, new StatefulUInt8(VALID, (short) 87));
        broker.publish(PubSubTopic.BatteryChargeManagement.Vehicle.CHARGING_PROCESS_INFORMATION, new ChargingProcessInformation(64.5f));

        // Each setState calls the service's state listener for that topic, so every report that
        // has a value goes out as its topic is enabled. The trigger topic is enabled by this loop
        // too.
        System.out.println("== The configuration service enables every report topic: each report goes out on enable");
        for (Field field : PubSubTopic.ZenteNex.Cloud.class.getFields()) {
            configuration.setState((PubSubTopic) field.get(null), new PubSubTopicState(true));
        }

        System.out.println("== The vehicle opens the first row left door and drives on: reports go out on change");
        // Closed and locked are now false, so the door report goes out again with this door open
        // and unlocked.
        broker.publish(PubSubTopic.Vehicle.DOOR_FIRST_ROW_LEFT, new DoorState(VALID, false, false, true));
        // The value grows by one, and that change alone is enough to send the mileage report
        // again.
        broker.publish(PubSubTopic.Vehicle.MILEAGEWITHUNIT, new Mileage(12346, 0));

        System.out.println("== The backend asks for a status: the trigger and every report go out");
        // The backend gets its own request first, then the service forwards it with no message and
        // publishes every report that has a value.
        broker.publish(PubSubTopic.ZenteNex.Cloud.VEHICLE_STATUS_REPORT_TRIGGER, "status request");

        // The runtime stops the service.
        service.onDestroy();
    }
}
