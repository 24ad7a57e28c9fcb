/*
 * A Subtitle whose one cue list applies at all times: getCues ignores the timestamp, a single
 * event at time 0 is reported, and getNextEventTimeIndex returns -1 because no later event exists.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

public final class StaticTimeline implements Subtitle {

    public final List<Cue> cues;

    public StaticTimeline(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override
    public long getEventTime(int index) {
        return 0L;
    }
}
