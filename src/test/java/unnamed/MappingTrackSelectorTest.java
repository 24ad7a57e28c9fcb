/*
 * Builds a MappingTrackSelector.MappedTrackInfo for two renderers, a video one and an audio one,
 * each with one track group of one format. It then checks that the per-renderer arrays line up by
 * renderer index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MappingTrackSelectorTest {

    /**
     * Wraps one format, which has only the given sample MIME type, in a one-group array; the
     * group's type comes from that MIME type, and the audio assert relies on this.
     */
    private static TrackGroupArray groups(String mimeType) {
        return new TrackGroupArray(new TrackGroup(new Format.Builder().setSampleMimeType(mimeType).build()));
    }

    @Test
    public void mappedTrackInfoIndexesEveryArrayByRenderer() {
        // The arguments are, in order: renderer types, track groups, mixed adaptive support,
        // format support indexed as [renderer][group][track], and unmapped groups, here empty.
        MappingTrackSelector.MappedTrackInfo info = new MappingTrackSelector.MappedTrackInfo(
                new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO},
                new TrackGroupArray[]{groups(MimeTypes.VIDEO_H264), groups(MimeTypes.AUDIO_AAC)},
                new int[]{RendererCapabilities.ADAPTIVE_SEAMLESS, RendererCapabilities.ADAPTIVE_NOT_SUPPORTED},
                new int[][][]{{{C.FORMAT_HANDLED}}, {{C.FORMAT_UNSUPPORTED_SUBTYPE}}},
                TrackGroupArray.EMPTY);

        // Index 1 is the audio renderer in every array, so each assert reads the second entry of a
        // different array.
        assertEquals(2, info.rendererCount);
        assertEquals(C.TRACK_TYPE_AUDIO, info.rendererTrackGroups[1].get(0).type);
        assertEquals(C.FORMAT_UNSUPPORTED_SUBTYPE, info.rendererFormatSupport[1][0][0]);
        assertEquals(RendererCapabilities.ADAPTIVE_NOT_SUPPORTED, info.rendererMixedSupport[1]);
    }
}
