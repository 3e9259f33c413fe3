/*
 * Runs xapi_get against a local HTTP server and checks how it turns answers into a taskresult. A
 * JSON body is a success holding the parsed object, and any other body is a failure holding the
 * raw text. With no active network the request fails with "No internet". The server records each
 * request's raw query, so the test can see how added parameters are encoded.
 */
package com.app.android.netutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.android.activity.baseactivity;
import com.app.android.testsupport;
import com.app.android.utils.taskresult;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class XapiGetTest {

    private HttpServer server;
    private String query;
    private baseactivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, which is read back from getAddress when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            // Only the /json path answers with JSON; every other path gets plain text.
            byte[] body = (exchange.getRequestURI().getPath().equals("/json") ? "{\"status\":\"ok\"}" : "plain text")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(baseactivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A one-slot array lets the callback store the answer. waitfor with idle 0 lets real time pass
     * and runs main-thread work that is already due, where the answer may be posted.
     */
    private taskresult get(String path, String key, String value) throws Exception {
        taskresult[] result = new taskresult[1];
        // The URL already ends in ?x=0, so added pairs must be appended with &.
        xapi_get request = new xapi_get(activity, "http://127.0.0.1:" + server.getAddress().getPort() + path + "?x=0",
                response -> result[0] = response);
        request.add(key, value);
        request.execute();
        testsupport.waitfor("the response", 0, () -> result[0] != null);
        return result[0];
    }

    @Test
    public void jsonIsSuccessAnythingElseIsFailureWithTheRawText() throws Exception {
        taskresult json = get("/json", "q", "a b&c");
        assertTrue(json.isSuccess());
        assertEquals("ok", ((JSONObject) json.getData()).getString("status"));
        // "a b&c" is form-encoded: the space becomes + and the & becomes %26.
        assertEquals("x=0&q=a+b%26c", query);

        taskresult text = get("/text", "q", "1");
        assertFalse(text.isSuccess());
        assertEquals("plain text", text.getData());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        taskresult offline = get("/json", "q", "1");
        assertFalse(offline.isSuccess());
        assertEquals("No internet", offline.getData());
    }
}
