package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StaticTimelineTest {

    @Test
    public void servesTheWholeListAtAnyTimeWithFixedIndex() {
        List<Segment> segments = Arrays.asList(new Segment(0, 1_000_000), new Segment(1_000_000, 1_000_000));
        StaticTimeline timeline = new StaticTimeline(segments);

        assertSame(segments, timeline.getSegments(0));
        assertSame(segments, timeline.getSegments(1_500_000));
        assertEquals(1, timeline.getSegmentCount());
        assertEquals(-1, timeline.getIndexForTime(1_500_000));
        assertEquals(0L, timeline.getTimeUsForIndex(1));
    }
}
