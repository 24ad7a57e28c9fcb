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

    private static Format format(String mimeType) {
        return new Format.Builder().setSampleMimeType(mimeType).build();
    }

    @Test
    public void mappedTrackInfoIndexesEveryArrayByRenderer() {
        TrackGroupArray video = new TrackGroupArray(new TrackGroup(format(MimeTypes.VIDEO_H264), format(MimeTypes.VIDEO_H265)));
        TrackGroupArray audio = new TrackGroupArray(new TrackGroup(format(MimeTypes.AUDIO_AAC)));
        MappingTrackSelector.MappedTrackInfo info = new MappingTrackSelector.MappedTrackInfo(
                new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO},
                new TrackGroupArray[]{video, audio},
                new int[]{RendererCapabilities.ADAPTIVE_SEAMLESS, RendererCapabilities.ADAPTIVE_NOT_SUPPORTED},
                new int[][][]{{{C.FORMAT_HANDLED, C.FORMAT_UNSUPPORTED_SUBTYPE}}, {{C.FORMAT_HANDLED}}},
                TrackGroupArray.EMPTY);

        assertEquals(2, info.rendererCount);
        for (int renderer = 0; renderer < info.rendererCount; renderer++) {
            TrackGroup group = info.rendererTrackGroups[renderer].get(0);
            assertEquals(info.rendererTypes[renderer], group.type);
            assertEquals(group.length, info.rendererFormatSupport[renderer][0].length);
        }
        assertEquals(C.FORMAT_UNSUPPORTED_SUBTYPE, info.rendererFormatSupport[0][0][1]);
        assertEquals(RendererCapabilities.ADAPTIVE_NOT_SUPPORTED, info.rendererMixedSupport[1]);
    }
}
