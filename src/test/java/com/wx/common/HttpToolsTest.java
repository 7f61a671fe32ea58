package com.wx.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {
    @Test
    public void getPostJsonAndFailure() throws Exception {
        // echoes "method query body"; /404 answers 404
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] b = (x.getRequestMethod() + " " + x.getRequestURI().getRawQuery() + " "
                    + new String(x.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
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
        HttpTools.doGetRequest(url + "/g", Map.of("a", "1 2"), cb);
        HttpTools.doPostRequest(url + "/p", Map.of("b", "x&y"), cb);
        HttpTools.doPostJsonRequest(url + "/j", "{\"k\":1}", cb);
        HttpTools.doGetRequest(url + "/404", null, cb);
        TestSupport.await(() -> got.size() == 4);
        assertEquals(Set.of("200|GET a=1+2 |true", "200|POST null b=x%26y|true",
                "200|POST null {\"k\":1}|true", "fail|true"), new HashSet<>(got));

        Response r = HttpRequest.create(new HttpRequest.Builder().setMethod(HttpMethod.GET)
                .setUrl(url + "/e").addParam("q", "1"), null).execute();
        assertEquals(200 + r.getBody(), "200GET q=1 ");
        s.stop(0);
    }
}
