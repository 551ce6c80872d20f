/*
 * Binds a loopback socket on a free port when built, and runs the accept loop and every connection
 * on one pool of daemon threads. Each connection goes through serve (request line and Range
 * offset) and then respond. respond answers from the finished cache file, or through fetchAndCache
 * when no other request holds the URL in the writing set, or else by relay straight from the
 * origin. Besides the files, the writing set is the only state the threads share, and it is
 * guarded by its own lock. finish renames a complete temp file, and trim then evicts files by
 * last-modified time.
 */
package app.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local HTTP proxy that caches videos while they are played or preloaded. The player asks
 * {@link #getProxyUrl(String)} for a loopback URL; each request to it is answered from the cached
 * bytes of the origin URL, and whatever is still missing is fetched from the origin, written to the
 * URL's temp file and sent on. A temp file that holds the whole video becomes the cache file;
 * the oldest cache files are deleted when the folder grows past the maximum size.
 */
public class VideoCacheServer {

    /**
     * Appended to the hashed name so that a partial file never shares a path with the finished
     * cache file of the same URL.
     */
    private static final String TEMP_SUFFIX = ".download";
    /**
     * Only the start of an open-ended range is read: "bytes=100-200" gives offset 100 and the end
     * is ignored. A suffix range such as "bytes=-500" does not match, so the offset stays 0.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    /**
     * Takes the total after the slash: "bytes 100-999/1000" gives 1000. A "*" total does not
     * match.
     */
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("/(\\d+)");

    private final File cacheRoot;
    private final long maxCacheSize;
    /**
     * One thread for the accept loop plus one per open connection. The threads are daemons, so the
     * pool does not keep the process alive.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });
    /** Origin URLs whose temp file is being written by a request; a second one is not cached. */
    private final Set<String> writing = new HashSet<>();
    /**
     * Stays null when binding fails; getProxyUrl then hands back origin URLs unchanged.
     */
    private ServerSocket serverSocket;
    private int port = -1;

    private VideoCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            port = serverSocket.getLocalPort();
            workers.execute(this::acceptLoop);
        } catch (IOException e) {
            e.printStackTrace();
            serverSocket = null;
        }
    }

    public static class Builder {
        private final File cacheRoot;
        /**
         * 536,870,912 bytes unless maxCacheSize overrides it.
         */
        private long maxCacheSize = 512 * 1024 * 1024L;

        public Builder(Context context) {
            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache dir is the fallback.
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            cacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public VideoCacheServer build() {
            return new VideoCacheServer(cacheRoot, maxCacheSize);
        }
    }

    /**
     * The loopback URL that plays the origin URL through this cache; the origin URL itself when
     * the server could not start.
     */
    public String getProxyUrl(String url) {
        if (serverSocket == null || url == null) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    /** The file that holds the whole video of the URL once it is fully cached. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, fileName(url));
    }

    /** The file that holds the first bytes of the URL's video while it is not fully cached. */
    public File getTempCacheFile(String url) {
        return new File(cacheRoot, fileName(url) + TEMP_SUFFIX);
    }

    /**
     * MD5 hex of the full URL, so URLs that differ only in their query get different files. If MD5
     * is unavailable, the hex of hashCode is used instead.
     */
    private static String fileName(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            name = sb.toString();
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // dot > slash stops a dot in the host or in an earlier segment from counting, and the
        // length check keeps ".mp4" or ".m3u8" but not ".backup": a path ending in x.mp4?t=1 gives
        // "<hash>.mp4".
        if (dot > slash && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return name;
    }

    private void acceptLoop() {
        // Closing the socket makes accept throw, and the loop then exits. Other IOExceptions on an
        // open socket are ignored and accepting goes on.
        while (serverSocket != null && !serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // Each connection gets its own worker, so a long download does not hold up new
                // requests.
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                if (serverSocket == null || serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            // ISO-8859-1 maps each byte to one char, so header bytes are read unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            long offset = 0;
            String line;
            // Reads headers up to the blank line. Only Range is used, and the last matching Range
            // line wins.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    Matcher m = RANGE.matcher(line);
                    if (m.find()) {
                        offset = Long.parseLong(m.group(1));
                    }
                }
            }
            // The target must be "/" plus at least one character to hold an encoded URL.
            if (parts.length < 2 || parts[1].length() < 2) {
                writeStatus(socket.getOutputStream(), "400 Bad Request");
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            // Any method other than HEAD is answered like GET.
            boolean head = "HEAD".equals(parts[0]);
            respond(url, offset, head, socket.getOutputStream());
        } catch (Exception e) {
            // The player closed the connection or the origin failed; the player retries.
        } finally {
            try {
                // Every response says Connection: close, so a socket carries one request.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void writeHeaders(OutputStream out, long offset, long total, String contentType)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        // A 206 needs both a nonzero start and a known total. With offset 100 and total 1000, the
        // answer is 206 with Content-Length 900 and Content-Range bytes 100-999/1000. An unknown
        // total (-1) sends no length, and the body runs until the close.
        boolean partial = offset > 0 && total > 0;
        sb.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        sb.append("Content-Type: ").append(contentType == null ? "video/mp4" : contentType).append("\r\n");
        if (total > 0) {
            sb.append("Content-Length: ").append(total - offset).append("\r\n");
            if (partial) {
                sb.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                        .append('/').append(total).append("\r\n");
            }
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private void respond(String url, long offset, boolean head, OutputStream out) throws IOException {
        File cacheFile = getCacheFile(url);
        // Touching the modified time marks the file recently used, so trim evicts it later.
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            long total = cacheFile.length();
            writeHeaders(out, offset, total, null);
            if (!head) {
                sendFile(cacheFile, offset, total, out);
            }
            out.flush();
            return;
        }
        boolean writer;
        // add is false when another request is already writing this URL. So one request at a time
        // appends to a temp file, and the others relay without caching.
        synchronized (writing) {
            writer = writing.add(url);
        }
        if (!writer) {
            relay(url, offset, head, out);
            return;
        }
        try {
            fetchAndCache(url, offset, head, out);
        } finally {
            // Removed in finally so that a failed fetch frees the URL for the next request.
            synchronized (writing) {
                writing.remove(url);
            }
        }
    }

    /** Sends the origin's bytes from offset on, without caching them. */
    private void relay(String url, long offset, boolean head, OutputStream out) throws IOException {
        HttpURLConnection conn = open(url, offset);
        try {
            long total = totalLength(conn, offset);
            InputStream in = conn.getInputStream();
            // An origin that ignores Range answers 200 from byte 0, so the first offset bytes are
            // dropped to line up with the player's request.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && offset > 0) {
                skipFully(in, offset);
            }
            writeHeaders(out, offset, total, conn.getContentType());
            if (!head) {
                copy(in, out);
            }
            out.flush();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends the cached bytes from offset on, then fetches the rest from the origin, appending it
     * to the temp file as it goes; a complete temp file becomes the cache file.
     */
    private void fetchAndCache(String url, long offset, boolean head, OutputStream out) throws IOException {
        // Without a folder nothing can be cached, so the bytes are only relayed.
        if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
            relay(url, offset, head, out);
            return;
        }
        File temp = getTempCacheFile(url);
        long cached = temp.exists() ? temp.length() : 0;
        // The origin is asked only for what the temp file lacks, whatever the player's offset:
        // with 300 bytes cached, the header is bytes=300-.
        HttpURLConnection conn = open(url, cached);
        try {
            int code = conn.getResponseCode();
            // 416 means the range starts at or past the end, so the temp file is taken as
            // complete. This thread still holds the URL in writing, so if the rename fails, the
            // repeated respond relays instead of coming back here.
            if (code == 416 && cached > 0) {
                // The temp file already holds the whole video.
                conn.disconnect();
                finish(temp, getCacheFile(url));
                respond(url, offset, head, out);
                return;
            }
            InputStream in = conn.getInputStream();
            long total = totalLength(conn, cached);
            if (code == HttpURLConnection.HTTP_OK && cached > 0) {
                // The origin ignored the range: its body starts at byte 0.
                skipFully(in, cached);
            }
            writeHeaders(out, offset, total, conn.getContentType());
            if (head) {
                out.flush();
                return;
            }
            // The player's bytes that lie before the cached end come from the temp file first.
            if (offset < cached) {
                sendFile(temp, offset, cached, out);
            }
            try (RandomAccessFile file = new RandomAccessFile(temp, "rw")) {
                file.seek(cached);
                // When the player starts past the cached end, origin bytes before its offset are
                // saved but not sent. With cached 300 and offset 1000, skip is 700: the first 700
                // bytes read are only written to the file, and of the buffer that crosses byte
                // 1000 only its tail goes out.
                long skip = Math.max(0, offset - cached);
                byte[] buffer = new byte[8192];
                long written = cached;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    file.write(buffer, 0, n);
                    written += n;
                    if (skip >= n) {
                        skip -= n;
                        continue;
                    }
                    out.write(buffer, (int) skip, (int) (n - skip));
                    skip = 0;
                }
                out.flush();
                // Only a body that reached a known total is promoted. With an unknown total (-1),
                // the temp file stays and is resumed from its length next time. The file is closed
                // first so the rename sees every byte.
                if (total > 0 && written >= total) {
                    file.close();
                    finish(temp, getCacheFile(url));
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private void finish(File temp, File cacheFile) {
        // A failed rename leaves the temp file in place and skips trim.
        if (temp.renameTo(cacheFile)) {
            cacheFile.setLastModified(System.currentTimeMillis());
            trim();
        }
    }

    /** Deletes the least recently used cache files until the folder fits the maximum size. */
    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Oldest modified time first. respond and finish touch files when they are used, so this
        // order evicts the least recently used.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (size <= maxCacheSize) {
                break;
            }
            // A temp file that a request is appending to is never deleted, though its bytes still
            // count toward the size.
            if (isBeingWritten(f)) {
                continue;
            }
            long length = f.length();
            if (f.delete()) {
                size -= length;
            }
        }
    }

    private boolean isBeingWritten(File f) {
        synchronized (writing) {
            for (String url : writing) {
                // Each candidate path is rebuilt from the URL, under the same lock respond uses,
                // so the set cannot change during the check.
                if (f.equals(getTempCacheFile(url))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static HttpURLConnection open(String url, long offset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s between reads; a timeout throws, and serve then closes the
        // player's socket.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return conn;
    }

    /** The whole video's length from the origin's answer to a request from offset on; -1 if unknown. */
    private static long totalLength(HttpURLConnection conn, long offset) throws IOException {
        // For a 206, the total after the slash of Content-Range wins. Without it, the total is
        // offset plus the body length: offset 300 with Content-Length 700 gives 1000.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
            String contentRange = conn.getHeaderField("Content-Range");
            if (contentRange != null) {
                Matcher m = CONTENT_RANGE_TOTAL.matcher(contentRange);
                if (m.find()) {
                    return Long.parseLong(m.group(1));
                }
            }
            long length = conn.getContentLength();
            return length >= 0 ? offset + length : -1;
        }
        // For any other code, the body is taken as the whole video; getContentLength gives -1 when
        // the length is unknown.
        long length = conn.getContentLength();
        return length >= 0 ? length : -1;
    }

    /**
     * Sends from up to to, with the end exclusive, and stops early if the file is shorter.
     */
    private static void sendFile(File file, long from, long to, OutputStream out) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(from);
            byte[] buffer = new byte[8192];
            long left = to - from;
            while (left > 0) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Reads and discards exactly count bytes. A body that ends sooner throws, which ends the
     * response.
     */
    private static void skipFully(InputStream in, long count) throws IOException {
        long left = count;
        byte[] buffer = new byte[8192];
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n == -1) {
                throw new IOException("origin body ends before byte " + count);
            }
            left -= n;
        }
    }
}
