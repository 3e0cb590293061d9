package coreservices.configuration;

/**
 * Stand-in for the vehicle platform's configuration state of one topic: whether it is enabled.
 */
public class PubSubTopicState {
    private final boolean mEnabled;

    public PubSubTopicState(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
