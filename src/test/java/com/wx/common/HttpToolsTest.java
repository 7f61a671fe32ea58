/*
 * Checks HttpTools and HttpRequest against a local echo server that answers with "method rawQuery
 * body", so each reply shows the verb and how parameters were encoded. The five asynchronous
 * requests may finish in any order, so results are sorted before comparison. The callback also
 * records whether it ran on the main looper. Later steps check that a request keeps its own
 * callback when another one is created, and that a synchronous GET leaves the connection's output
 * off.
 */
package com.wx.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wx.TestSupport;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.HttpTools;
import com.wx.request.HttpMethod;
import com.wx.request.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {
    @Test
    public void getPostJsonAndFailure() throws Exception {
        // echoes "method query body"; /404 answers 404
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Declares 100 bytes, sends only 3 and then stalls for a second, so a 300 ms read timeout
        // expires before the body is complete.
        s.createContext("/slow", x -> {
            x.sendResponseHeaders(200, 100);
            x.getResponseBody().write("cut".getBytes(UTF_8));
            x.getResponseBody().flush();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            x.close();
        });
        s.createContext("/", x -> {
            byte[] b = (x.getRequestMethod() + " " + x.getRequestURI().getRawQuery() + " "
                    + new String(x.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            // "/404" still echoes, but with status 404, and the helper reports that to onFailure.
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/404") ? 404 : 200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        String url = "http://127.0.0.1:" + s.getAddress().getPort();
        List<String> got = new CopyOnWriteArrayList<>();
        HttpCallBack cb = new HttpCallBack() {
            public void onSuccess(Response r) {
                got.add(r.getCode() + "|" + r.getBody() + "|" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onFailure(Exception e) {
                got.add("fail|" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // Encoding examples: the GET's "1 2" becomes a=1+2 in the query, the form POST's "x&y"
        // becomes b=x%26y in the body, and the JSON string is sent unchanged as the body.
        HttpTools.doGetRequest(url + "/g", Map.of("a", "1 2"), cb);
        HttpTools.doPostRequest(url + "/p", Map.of("b", "x&y"), cb);
        HttpTools.doPostJsonRequest(url + "/j", "{\"k\":1}", cb);
        HttpTools.doGetRequest(url + "/404", null, cb);
        // a body whose reading times out fails
        HttpRequest.Builder slow = new HttpRequest.Builder().setMethod(HttpMethod.GET).setUrl(url + "/slow");
        slow.readTimeout = 300;
        HttpRequest.create(slow, cb).executeAsync();
        TestSupport.await(() -> got.size() == 5);
        // Sorted order puts the "200" entries before the "fail" entries. The POST entries show
        // "null" because those requests have no query, and the GET's trailing space marks an empty
        // body.
        assertEquals(List.of("200|GET a=1+2 |true", "200|POST null b=x%26y|true",
                "200|POST null {\"k\":1}|true", "fail|true", "fail|true"),
                got.stream().sorted().collect(Collectors.toList()));

        // each request keeps its own callback
        HttpRequest first = HttpRequest.create(new HttpRequest.Builder().setUrl(url + "/p"), cb);
        // Creating another request with a null callback must not change first's callback. The echo
        // "POST null " also shows that a builder without a method sends an empty POST.
        HttpRequest.create(new HttpRequest.Builder().setUrl(url + "/x"), null);
        first.executeAsync();
        TestSupport.await(() -> got.size() == 6);
        assertEquals("200|POST null |true", got.get(5));

        HttpRequest get = HttpRequest.create(new HttpRequest.Builder().setMethod(HttpMethod.GET)
                .setUrl(url + "/e").addParam("q", "1"), null);
        Response r = get.execute();
        // A GET puts its parameters in the query (q=1) and sends an empty body.
        assertEquals(200 + r.getBody(), "200GET q=1 ");
        // output stays off: Android would turn the GET into a POST
        assertFalse(get.connection.getDoOutput());
        s.stop(0);
    }
}
