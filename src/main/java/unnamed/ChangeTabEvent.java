package unnamed;

/**
 * Posted when the Studio screen moves to another tab.
 */
public class ChangeTabEvent {
}
