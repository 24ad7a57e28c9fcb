// Stand-in for the segment index interface that StaticTimeline implements (no served library has it).
package unnamed;

import java.util.List;

/**
 * Indexes the media segments of a stream by time.
 */
public interface SegmentIndex {

    /**
     * Returns the segments to play from timeUs on.
     */
    List<Segment> getSegments(long timeUs);

    int getSegmentCount();

    /**
     * Returns the index of the segment holding timeUs, or -1 when none does.
     */
    int getIndexForTime(long timeUs);

    long getTimeUsForIndex(int index);
}
