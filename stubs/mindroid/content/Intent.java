package mindroid.content;

/**
 * Stand-in for the Mindroid framework's Intent, which the vehicle's runtime provides. The service
 * only receives it in onBind() and never reads it.
 */
public class Intent {
}
