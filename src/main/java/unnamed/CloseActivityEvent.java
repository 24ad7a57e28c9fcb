package unnamed;

/**
 * Posted by the result screen to close the screens that led to it.
 */
public class CloseActivityEvent {
}
