/*
 * Tests ResourceDownloader.download against a JDK HttpServer on loopback that serves a fixed
 * 7-byte file and a one-entry zip built in memory. Before each test, setUp starts the server and
 * calls DownloadFileUtils.init. After each test, tearDown stops the server. Every download reports
 * to one shared callback, whose fields keep the last progress total and the failure, and the tests
 * assert on those fields and on the files left on disk.
 */
package download;


import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.callback.ValueCallback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Game and preload downloads against a file server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
    private HttpServer server;
    private String base;
    /**
     * The value -1 means onProgress never ran, and missingFileFails checks that it is still -1.
     */
    private long done = -1;
    private Exception failure;

    private final ValueCallback2 callback = new ValueCallback2() {
        @Override
        public void onProgress(long total) {
            done = total;
        }

        @Override
        public void onFailure(Exception exception) {
            failure = exception;
        }
    };

    @Before
    public void setUp() throws Exception {
        byte[] zip = zipOf("game/index.html", "<html>game</html>");
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/a.png", ex -> reply(ex, 200, "PNGDATA".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/games/g1.zip", ex -> reply(ex, 200, zip));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadFileUtils.init();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void plainFileIsSavedWhole() throws Exception {
        String url = base + "/files/a.png";
        String path = DownloadFileUtils.getFilePath(url);
        ResourceDownloader.download("1", url, path, false, true, callback);
        // "PNGDATA" is 7 UTF-8 bytes, so the last progress total equals the whole file length.
        assertEquals(7, done);
        assertEquals("PNGDATA", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void gamePackageIsUnpacked() throws Exception {
        String url = base + "/games/g1.zip";
        String dir = DownloadFileUtils.getGamePath(url);
        // The fourth and fifth arguments are true and false here, the reverse of the plain-file
        // case, and this case expects the zip entry to be extracted under dir.
        ResourceDownloader.download("7", url, dir, true, false, callback);
        assertTrue(done > 0);
        File index = new File(dir, "game/index.html");
        assertTrue(index.exists());
        // No ".tmp" sibling of the target directory may be left once unpacking ends.
        assertFalse(new File(dir + ".tmp").exists());
    }

    @Test
    public void missingFileFails() {
        // No context matches this path, so the JDK server answers 404, and the download must fail
        // without writing a file.
        String url = base + "/files/none.png";
        String path = DownloadFileUtils.getFilePath(url);
        ResourceDownloader.download("2", url, path, false, true, callback);
        assertNotNull(failure);
        assertEquals(-1, done);
        assertFalse(new File(path).exists());
    }

    @Test
    public void aNewVersionNeedsANewDownload() {
        // The same id and version give equal keys, and only changing the version (3 to 4) must
        // change the key.
        assertEquals(DownloadFileUtils.getVersionKey("7", 3), DownloadFileUtils.getVersionKey("7", 3));
        assertNotEquals(DownloadFileUtils.getVersionKey("7", 3), DownloadFileUtils.getVersionKey("7", 4));
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // The length is sent up front as the exact body size, so the response carries a fixed
        // Content-Length.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] zipOf(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the archive's central directory, and this must happen
        // before toByteArray reads the bytes.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
