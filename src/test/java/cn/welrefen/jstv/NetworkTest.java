/*
 * Each test gets a fresh HttpServer, stopped in tearDown. A GET gets the test's reply field as its
 * body, and a POST has its "name" field echoed back as JSON.
 */
package cn.welrefen.jstv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welrefen.jstv.utils.Network;

/** utils.Network: the offline toast, the version read and form posts, against a small local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String reply;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A GET answers the reply set by the test; a POST answers its "name" field as JSON.
        server.createContext("/", ex -> {
            // The POST branch reads one field only. It drops the first five characters, the
            // "name=" prefix, and URL-decodes the rest as UTF-8.
            String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            byte[] body = (ex.getRequestMethod().equals("POST")
                    ? "{\"name\":\"" + URLDecoder.decode(form.substring("name=".length()), UTF_8) + "\"}"
                    : reply).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            // The exact byte length is sent as the content length, so the client reads the whole
            // body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void offlineACallFromAWorkerThreadReturnsNullAndToasts() throws Exception {
        // Every network is marked disconnected, so the call sees no connection.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // The call runs on a worker thread and returns null. Its toast is posted to the main
        // looper, so the looper must idle before the toast can be seen.
        FutureTask<JSONObject> call = new FutureTask<>(() -> Network.getResponseForGet(url(), app));
        new Thread(call).start();
        assertNull(call.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("网络连接失败"));
    }

    @Test
    public void theVersionIsReadDespiteATrailingNewlineAndIsZeroForABodyThatIsNoNumber() {
        // A trailing newline still gives 12, and a body that is not a number gives 0.
        reply = "12\n";
        assertEquals(12, Network.getVersion(url(), app));
        reply = "none";
        assertEquals(0, Network.getVersion(url(), app));
    }

    @Test
    public void aPostedFormKeepsItsChineseText() {
        // The server echoes back the decoded field, so the Chinese text matches only if the form
        // was encoded and decoded in UTF-8.
        JSONObject answer = Network.getResponseForPost(url(), List.of(new BasicNameValuePair("name", "军事")));
        assertEquals("军事", answer.optString("name"));
    }
}
