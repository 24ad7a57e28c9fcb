// Stand-in for a media segment of a segment index (no served library has this class).
package unnamed;

/**
 * One media segment: where it starts and how long it lasts, in microseconds.
 */
public final class Segment {

    public final long startTimeUs;
    public final long durationUs;

    public Segment(long startTimeUs, long durationUs) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
