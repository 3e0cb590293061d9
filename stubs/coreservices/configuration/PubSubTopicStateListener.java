package coreservices.configuration;

import java.util.Map;

import pubsub.PubSubTopic;

/**
 * Stand-in for the vehicle platform's configuration listener: called with the states of all the
 * topics it registered for.
 */
public interface PubSubTopicStateListener {
    void onStateChanged(Map<PubSubTopic, PubSubTopicState> newStates);
}
