package coreservices.configuration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import mindroid.content.Context;

import pubsub.PubSubTopic;

/**
 * Stand-in for the client of the vehicle platform's configuration service, which enables and
 * disables topics. As on the vehicle there is one configuration per process, whichever instance
 * reads or sets it; a topic never set is disabled. Listeners are called on the caller's thread.
 */
public class ConfigurationManager {
    private static final Map<PubSubTopic, PubSubTopicState> sStates = new HashMap<PubSubTopic, PubSubTopicState>();
    private static final Map<PubSubTopicStateListener, Set<PubSubTopic>> sListeners = new LinkedHashMap<PubSubTopicStateListener, Set<PubSubTopic>>();

    public ConfigurationManager(Context context) {
    }

    /**
     * Calls the listener with the states of its topics once now, and again after each setState() of
     * one of them.
     */
    public void addStateListener(PubSubTopicStateListener listener, Set<PubSubTopic> topics) {
        sListeners.put(listener, topics);
        callListener(listener, topics);
    }

    public void removeStateListener(PubSubTopicStateListener listener) {
        sListeners.remove(listener);
    }

    public PubSubTopicState getState(PubSubTopic topic) {
        PubSubTopicState state = sStates.get(topic);
        return state != null ? state : new PubSubTopicState(false);
    }

    /**
     * The configuration service's own part: changes a topic's state and tells the listeners of it.
     */
    public void setState(PubSubTopic topic, PubSubTopicState state) {
        sStates.put(topic, state);
        for (Map.Entry<PubSubTopicStateListener, Set<PubSubTopic>> entry : sListeners.entrySet()) {
            if (entry.getValue().contains(topic)) {
                callListener(entry.getKey(), entry.getValue());
            }
        }
    }

    private void callListener(PubSubTopicStateListener listener, Set<PubSubTopic> topics) {
        Map<PubSubTopic, PubSubTopicState> states = new HashMap<PubSubTopic, PubSubTopicState>();
        for (PubSubTopic topic : topics) {
            states.put(topic, getState(topic));
        }
        listener.onStateChanged(states);
    }
}
