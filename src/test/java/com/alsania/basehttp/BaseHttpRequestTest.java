package com.alsania.basehttp;

import android.content.Context;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.response.ServerApi;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the login rests on in the loopj request layer: signed URLs on the two bases, DES-sealed body and reply, an unreadable reply. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        StubServer.state().addUser("layer1", "secret1", null);
        // the portal config (e1, e2) comes with the start
        AppHost.login("layer1", "secret1");
    }

    @SuppressWarnings("unchecked")
    private static HashMap<Object, Object> post(String url, RequestParams params) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> reply = new AtomicReference<>();
        new BaseHttpRequest(url, params, new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE), context)
                .postText((request, result) -> reply.set(result == null ? "null" : result));
        assertTrue(AppHost.waitFor(() -> reply.get() != null, 10000));
        return (HashMap<Object, Object>) reply.get();
    }

    @Test
    public void sealedBodyAndReplyOnTheFamilyBase() {
        String php = BaseHttpRequest.buildSignedUrl(ServerApi.verifyAccountUrl, 0);
        assertEquals(StubServer.baseUrl() + "inf/" + ServerApi.verifyAccountUrl, php);
        assertEquals(StubServer.baseUrl() + "v2/users/user/sig", BaseHttpRequest.buildSignedUrl("v2/users/user/sig", 1));
        RequestParams params = new RequestParams();
        params.putString("value", "layer1");
        params.putString("type", "account");
        // the server reads the value from the sealed part "jsonstr"; its sealed answer is opened into the status map
        HashMap<Object, Object> result = post(php, params);
        assertEquals(StubServer.FAIL, result.get(ServerApi.statusCodeKey));
        assertEquals("该账号已被注册", result.get(ServerApi.messageKey));
    }

    @Test
    public void anUnreadableReplyIsTheNetworkError() {
        // the licence file's plain text is no reply of the app's format
        HashMap<Object, Object> result = post(BaseHttpRequest.buildSignedUrl("files/st_sdk.lic", 1), new RequestParams());
        assertEquals(-1000, result.get(ServerApi.statusCodeKey));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_cannot_use), result.get(ServerApi.messageKey));
    }
}
