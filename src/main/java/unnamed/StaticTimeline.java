package unnamed;

import java.util.List;

public final class StaticTimeline implements SegmentIndex {

    public final List<Segment> segments;

    public StaticTimeline(List<Segment> segments) {
        this.segments = segments;
    }

    /**
     * Returns the whole list regardless of timeUs.
     */
    @Override
    public List<Segment> getSegments(long timeUs) {
        return segments;
    }

    /**
     * The count is always 1, and time lookups always give -1 or 0, whatever the list holds.
     */
    @Override
    public int getSegmentCount() {
        return 1;
    }

    @Override
    public int getIndexForTime(long timeUs) {
        return -1;
    }

    @Override
    public long getTimeUsForIndex(int index) {
        return 0L;
    }
}
