/*
 * Runs the app's Retrofit service against a local HttpServer that answers two PK paths with fixed
 * JSON, one carrying data and one a refusal, and checks what PkResponseData keeps of each. Each
 * test gets a fresh server from setUp, which tearDown stops.
 */
package api;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.http.response.PkResponseData;
import com.alsania.domain.pk.PKingAnchorInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The PK server calls' replies, read from a server on loopback (through the app's reply interceptor: Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class ApiRetrofitTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/ygames/pk/anchor", ex -> reply(ex,
                "{\"status\":{\"code\":0,\"message\":\"\"},\"data\":{\"basedata\":{\"pkId\":42,\"status\":6,\"time\":300},\"anchors\":[{\"uid\":7},{\"uid\":9}]}}"));
        // The refusal has no data key, which the second test expects to come back as a null data
        // field.
        server.createContext("/v2/ygames/pk/cancel", ex -> reply(ex,
                "{\"status\":{\"code\":1003,\"message\":\"refused\"}}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of zero stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void aPkReplyCarriesItsData() {
        PkResponseData reply = ApiRetrofit.getInstance().create(ApiService.class)
                .getJson(base + "/v2/ygames/pk/anchor").blockingFirst();
        assertEquals(0, reply.status.code);
        // parse maps the data object onto the given type, so pkId 42, status 6 and the two anchor
        // entries come from the anchor reply.
        PKingAnchorInfo info = reply.parse(PKingAnchorInfo.class);
        assertEquals(42, info.getBasedata().getPkId());
        assertEquals(6, info.getBasedata().getStatus());
        assertEquals(2, info.getAnchors().size());
    }

    @Test
    public void aRefusedCallKeepsItsCodeAndMessage() {
        PkResponseData reply = ApiRetrofit.getInstance().create(ApiService.class)
                .getJson(base + "/v2/ygames/pk/cancel").blockingFirst();
        assertEquals(1003, reply.status.code);
        assertEquals("refused", reply.status.message);
        assertNull(reply.data);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        // The length is the byte count of the UTF-8 body, not the string's length; closing the
        // stream below ends the exchange.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
