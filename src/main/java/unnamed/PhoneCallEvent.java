package unnamed;

/**
 * Posted when a phone call rings or is taken, so playback pauses.
 */
public class PhoneCallEvent {
}
