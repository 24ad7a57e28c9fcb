/*
 * Checks that StaticTimeline returns its very list of cues at any time, has a single event time,
 * reports no next event after time 1,500,000, and gives 0 as the event time even for index 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.exoplayer2.text.Cue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticTimelineTest {

    @Test
    public void servesTheWholeListAtAnyTimeWithFixedIndex() {
        List<Cue> cues = Arrays.asList(new Cue.Builder().setText("a").build(), new Cue.Builder().setText("b").build());
        StaticTimeline timeline = new StaticTimeline(cues);

        assertSame(cues, timeline.getCues(0));
        assertSame(cues, timeline.getCues(1_500_000));
        assertEquals(1, timeline.getEventTimeCount());
        // -1 is the same value as C.INDEX_UNSET: there is no later event after this time.
        assertEquals(-1, timeline.getNextEventTimeIndex(1_500_000));
        // Index 1 is one past the only event, yet the timeline is expected to give 0.
        assertEquals(0L, timeline.getEventTime(1));
    }
}
