package pubsub.broker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mindroid.content.Context;
import mindroid.os.Bundle;

import pubsub.MessageListener;
import pubsub.PubSubTopic;

/**
 * Stand-in for the client of the vehicle platform's publish/subscribe broker. As on the vehicle,
 * every instance talks to the one broker of the process, so the service and whoever plays the
 * vehicle and the backend meet on it. A message is delivered on the publisher's thread.
 */
public class MessageBroker {
    private static final Map<PubSubTopic, Object> sLastMessages = new HashMap<PubSubTopic, Object>();
    private static final Map<PubSubTopic, List<MessageListener>> sSubscribers = new HashMap<PubSubTopic, List<MessageListener>>();

    public MessageBroker(Context context) {
    }

    public void subscribe(PubSubTopic topic, MessageListener listener) {
        sSubscribers.computeIfAbsent(topic, t -> new ArrayList<MessageListener>()).add(listener);
    }

    public void unsubscribe(PubSubTopic topic, MessageListener listener) {
        sSubscribers.getOrDefault(topic, Collections.<MessageListener>emptyList()).remove(listener);
    }

    /**
     * Keeps the message as the topic's last one, then hands it to each subscriber of the topic.
     */
    public void publish(PubSubTopic topic, Object message) {
        sLastMessages.put(topic, message);
        // A copy, because a listener may subscribe or unsubscribe while it is called.
        List<MessageListener> listeners = new ArrayList<MessageListener>(
                sSubscribers.getOrDefault(topic, Collections.<MessageListener>emptyList()));
        for (MessageListener listener : listeners) {
            listener.onMessage(topic, message, new Bundle());
        }
    }

    /**
     * The last message published on the topic, or null.
     */
    public Object get(PubSubTopic topic) {
        return sLastMessages.get(topic);
    }
}
