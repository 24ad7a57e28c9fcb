/*
 * Abstract ExoPlayer TrackSelector holding MappedTrackInfo, which keeps per-renderer types, mixed
 * support, track groups and format support as parallel arrays indexed by renderer.
 */
package unnamed;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {

        public final int rendererCount;

        public final int[] rendererTypes;
        public final TrackGroupArray[] rendererTrackGroups;
        public final int[][][] rendererFormatSupport;
        public final int[] rendererMixedSupport;

        public MappedTrackInfo(
                int[] rendererTypes,
                TrackGroupArray[] rendererTrackGroups,
                int[] mixedRendererSupport,
                int[][][] rendererFormatSupport,
                TrackGroupArray unassociatedTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererFormatSupport = rendererFormatSupport;
            this.rendererMixedSupport = mixedRendererSupport;
            // rendererCount comes only from rendererTypes, so callers must pass the other
            // per-renderer arrays with the same renderer order; the arrays are stored by
            // reference.
            rendererCount = rendererTypes.length;
        }

    }

}
