package pubsub;

import mindroid.os.Bundle;

/**
 * Stand-in for the vehicle platform's broker listener: called with each message of a subscribed
 * topic.
 */
public abstract class MessageListener {
    public abstract void onMessage(PubSubTopic topic, Object message, Bundle extras);
}
