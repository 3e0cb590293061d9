package mindroid.content;

/**
 * Stand-in for the Mindroid framework's Context, which the vehicle's runtime provides. Nothing here
 * reads more of it than its type.
 */
public class Context {
}
