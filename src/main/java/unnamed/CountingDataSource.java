/*
 * Wraps an ExoPlayer DataSource, forwarding every call to it while summing the bytes each read
 * returns and keeping the URI and headers of the last open. open records the requested URI first
 * and replaces it with the upstream's resolved URI only after a successful open. Neither open nor
 * close resets the counter, so bytesRead accumulates across opens.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A {@link DataSource} that counts the bytes that are read from it.
 */
public final class CountingDataSource implements DataSource {

    public final DataSource upstream;

    public long bytesRead;
    public Uri openedUri;
    public Map<String, List<String>> responseHeaders;

    /**
     * Rejects a null upstream at construction; until the first open, openedUri is Uri.EMPTY and
     * the headers map is empty.
     */
    public CountingDataSource(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException();
        }
        this.upstream = dataSource;
        openedUri = Uri.EMPTY;
        responseHeaders = Collections.emptyMap();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        openedUri = dataSpec.uri;
        responseHeaders = Collections.emptyMap();
        long result = upstream.open(dataSpec);
        // If the upstream throws during open, openedUri keeps the requested URI and the headers
        // stay empty; after a successful open, a null URI from the upstream fails here.
        openedUri = Assertions.checkNotNull(getUri());
        responseHeaders = getResponseHeaders();
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int bytes = upstream.read(buffer, offset, length);
        // -1 marks the end of the input
        if (bytes != C.RESULT_END_OF_INPUT) {
            bytesRead += bytes;
        }
        return bytes;
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }
}
