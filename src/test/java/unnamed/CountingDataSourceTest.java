/*
 * Exercises CountingDataSource, a wrapper around an ExoPlayer upstream DataSource, against a
 * temporary file and a local HTTP server. The file test reads 10,000 bytes in 4096-byte chunks
 * until end of input, then checks the wrapper's byte count and that its opened URI and headers
 * equal the upstream's. The HTTP test checks that after a redirect the wrapper reports the
 * upstream's final URI and headers. It also checks that when a later open fails, the wrapper keeps
 * the requested URI and empties its headers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountingDataSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsFileToEndCountingEveryByte() throws Exception {
        File file = tmp.newFile("clip.bin");
        Files.write(file.toPath(), new byte[10_000]);
        FileDataSource upstream = new FileDataSource();
        CountingDataSource source = new CountingDataSource(upstream);

        // open returns the length the file source resolved, so the full 10,000 bytes of the file
        // are expected.
        assertEquals(10_000, source.open(new DataSpec(Uri.fromFile(file))));
        byte[] buffer = new byte[4096];
        long total = 0;
        // The loop ends only on C.RESULT_END_OF_INPUT, so every chunk, however short, is added to
        // total and must match bytesRead.
        for (int n; (n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
            total += n;
        }
        assertEquals(10_000, total);
        assertEquals(total, source.bytesRead);
        assertEquals(upstream.getUri(), source.openedUri);
        assertEquals(upstream.getResponseHeaders(), source.responseHeaders);
        source.close();
    }

    @Test
    public void takesRedirectedUriAndHeadersFromUpstreamButKeepsRequestWhenOpenFails() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/old", exchange -> {
            exchange.getResponseHeaders().add("Location", "/clip");
            // A 302 with no body (length -1) points the data source at /clip, and the asserts
            // below expect the wrapper to report /clip and its header.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/clip", exchange -> {
            exchange.getResponseHeaders().add("X-Clip", "7");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        CountingDataSource source = new CountingDataSource(new DefaultHttpDataSource.Factory().createDataSource());
        try {
            source.open(new DataSpec(Uri.parse(base + "/old")));
            assertEquals(Uri.parse(base + "/clip"), source.openedUri);
            // com.sun.net.httpserver.Headers normalises a name to an upper-case first letter and
            // the rest lower case, so X-Clip goes out as X-clip, the key looked up here.
            assertEquals(Collections.singletonList("7"), source.responseHeaders.get("X-clip"));
            source.close();

            // No context is registered for /missing, so the server's default 404 reaches the data
            // source.
            Uri missing = Uri.parse(base + "/missing");
            try {
                source.open(new DataSpec(missing));
                fail();
            } catch (HttpDataSource.InvalidResponseCodeException expected) {
                // 404: the upstream open failed.
            }
            // After the failed open the wrapper reports the URI that was asked for, and no headers
            // from the earlier /clip response are left over.
            assertEquals(missing, source.openedUri);
            assertTrue(source.responseHeaders.isEmpty());
        } finally {
            // stop(0) closes the server without waiting for open exchanges, and the finally block
            // runs it even when an assert fails.
            server.stop(0);
        }
    }
}
