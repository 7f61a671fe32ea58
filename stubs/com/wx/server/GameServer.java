// Stand-in for the game's server: a JDK HttpServer on 127.0.0.1 that answers login, order, order check,
// play time (infant), play-time report and certification from what is posted and what it stored.
package com.wx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
    private final int dailySeconds;
    private final int thresholdSeconds;
    private final Map<String, Map<String, String>> users = new HashMap<>();   // uid -> fields
    private final Map<String, String> deviceUid = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();  // P8 id -> fields
    private int nextUid = 10001, nextSession = 1, nextOrder = 1;
    private HttpServer server;
    private ExecutorService executor;

    public GameServer(int dailySeconds, int thresholdSeconds) {
        this.dailySeconds = dailySeconds;
        this.thresholdSeconds = thresholdSeconds;
    }

    public static GameServer start() {
        return new GameServer(3600, 300).listen();
    }

    public GameServer listen() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JSONObject answer = answer(ex.getRequestURI().getPath(), parse(body));
                    byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    ex.close();
                }
            }
        });
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static Map<String, String> parse(String body) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    private static JSONObject refuse(String msg) throws Exception {
        return new JSONObject().put("result", 1).put("msg", msg);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("result", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    // Runs on the server's own thread only, so the maps need no locking.
    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        String uid = get(p, "uid");
        Map<String, String> user = users.get(uid);
        switch (path) {
            case "/login": {
                String device = get(p, "device");
                if (device.isEmpty()) return refuse("device is empty");
                if (!deviceUid.containsKey(device)) {
                    String id = String.valueOf(nextUid++);
                    Map<String, String> u = new HashMap<>();
                    u.put("account", "guest" + id);
                    u.put("idcard", "");
                    u.put("used", "0");
                    users.put(id, u);
                    deviceUid.put(device, id);
                }
                String id = deviceUid.get(device);
                Map<String, String> u = users.get(id);
                u.put("sessionid", "s" + id + "-" + nextSession++);
                return ok(new JSONObject().put("uid", id).put("account", u.get("account"))
                        .put("sessionid", u.get("sessionid")).put("idcard", u.get("idcard")));
            }
            case "/order": {
                if (get(p, "order").isEmpty()) return refuse("order is empty");
                if (get(p, "waresid").isEmpty()) return refuse("waresid is empty");
                double money;
                try {
                    money = Double.parseDouble(get(p, "money"));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (!(money > 0)) return refuse("money is not positive");
                String orderId = "P8" + nextOrder++;
                Map<String, String> o = new HashMap<>(p);
                o.put("paid", "false");
                orders.put(orderId, o);
                return ok(new JSONObject().put("orderid", orderId));
            }
            case "/checkorder": {
                Map<String, String> o = orders.get(get(p, "order_id"));
                if (o == null) return refuse("unknown order");
                if ("true".equals(o.get("paid"))) return refuse("order already checked");
                if (!get(o, "waresid").equals(get(p, "productId"))) return refuse("product does not match");
                if (get(p, "token").isEmpty()) return refuse("token is empty");
                o.put("paid", "true");
                return ok(null);
            }
            case "/infant": {
                if (user == null) return refuse("unknown uid");
                int left = user.get("idcard").isEmpty()
                        ? Math.max(0, dailySeconds - Integer.parseInt(user.get("used"))) : 0;
                return ok(new JSONObject().put("time", left).put("threshold", thresholdSeconds)
                        .put("tick_message", "Notice_You have played for a long time; please take a rest.")
                        .put("finish_message", "Notice_Your play time for today is over."));
            }
            case "/report": {
                if (user == null) return refuse("unknown uid");
                int left;
                try {
                    left = Integer.parseInt(get(p, "time"));
                } catch (NumberFormatException e) {
                    return refuse("time is missing");
                }
                user.put("used", String.valueOf(Math.max(0, dailySeconds - left)));
                return ok(null);
            }
            case "/certification": {
                if (user == null) return refuse("unknown uid");
                user.put("status", get(p, "status"));
                return ok(null);
            }
            default:
                return null;
        }
    }
}
