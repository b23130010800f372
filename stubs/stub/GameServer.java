/*
 * Stand-in for the game's account server (dal/ routes) and game server (login, order, pay): a JDK
 * HttpServer on 127.0.0.1 answering from what it was told (accounts, tokens it issued, its orders).
 */
package stub;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    private static HttpServer server;
    private static int next = 100001;
    /** username -> {user id, password}; guests have none. */
    private static final Map<String, String[]> accounts = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Map<String, String> dalTokens = new HashMap<>();
    /** "from:platform user id" -> game user id. */
    private static final Map<String, String> gameUsers = new HashMap<>();
    private static final Map<String, String> gameTokens = new HashMap<>();
    /** order id -> {sku, paid "1"/"0"}. */
    private static final Map<String, String[]> orders = new HashMap<>();

    /** Starts once; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", GameServer::handle);
            server.start();
            log("listening on 127.0.0.1:" + port);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        p.putAll(parse(body.hasNext() ? body.next() : ""));
        String route = ex.getRequestURI().getPath().substring(1);
        Map<String, String> shown = new HashMap<>(p);
        shown.replaceAll((k, v) -> k.contains("password") || k.contains("token") ? "***" : v);
        JSONObject answer = null;
        int status = 500;
        try {
            answer = answer(route, p);
            status = answer == null ? 404 : 200;
        } catch (Exception e) {
            log(e.toString());
        }
        log(ex.getRequestMethod() + " " + route + " " + shown + " -> " + status + " "
                + (answer == null ? "" : answer.optString("msg", answer.optString("errmsg"))));
        byte[] b = String.valueOf(answer == null ? "" : answer).getBytes("UTF-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private static synchronized JSONObject answer(String route, Map<String, String> p) throws Exception {
        String name = p.get("username");
        String pw = p.get("password");
        String[] acc = accounts.get(name);
        switch (route) {
        case "dal/login_type":
            if (empty(p.get("app_key"))) {
                return dal(1, "unknown app");
            }
            return dal(0, "ok", new JSONObject().put("contact", "support@127.0.0.1")
                    .put("login_info", new JSONArray("[{\"id\":5},{\"id\":6}]")));
        case "dal/user/register":
            if (acc != null) {
                return dal(1, "account exists");
            }
            accounts.put(name, acc = new String[]{String.valueOf(next++), pw});
            return dal(0, "ok", session(name, acc[0]));
        case "dal/user/login":
            if (acc == null) {
                return dal(2, "no such account");
            }
            return pw == null || !pw.equals(acc[1]) ? dal(1, "wrong password") : dal(0, "ok", session(name, acc[0]));
        case "dal/user/guest":
            name = devices.get(p.get("device_id"));
            if (name == null) {
                devices.put(p.get("device_id"), name = "guest" + next);
                accounts.put(name, new String[]{String.valueOf(next++), null});
            }
            return dal(0, "ok", session(name, accounts.get(name)[0]));
        case "dal/user/forget_password":
            return acc == null ? dal(2, "no such account") : dal(0, "password reset sent to the mail of " + name);
        case "login":
            String from = String.valueOf(p.get("from"));
            boolean heitao = from.equals("heitao");
            boolean google = from.equals("google");
            if (!heitao && !google && !from.equals("facebook")) {
                return game(1, "unknown platform " + from);
            }
            String puid = p.get(heitao ? "uid" : google ? "account_name" : "id");
            String proof = p.get(heitao ? "token" : google ? "id_token" : "access_token");
            if (empty(puid) || empty(proof) || heitao && !proof.equals(dalTokens.get(puid))) {
                return game(1, "invalid login token");
            }
            String userId = gameUsers.get(from + ":" + puid);
            if (userId == null) {
                // Account server users keep their id.
                userId = heitao ? puid : String.valueOf(next++);
                gameUsers.put(from + ":" + puid, userId);
            }
            gameTokens.put(userId, random());
            return game(0, "ok", new JSONObject().put("user_id", userId).put("platform_user_id", puid)
                    .put("platform_id", from).put("token", gameTokens.get(userId)));
        case "order":
            String sku = p.get("productId");
            if (empty(sku) || !String.valueOf(p.get("token")).equals(gameTokens.get(p.get("user_id")))) {
                return game(1, empty(sku) ? "no product" : "invalid game token");
            }
            double amount = Float.parseFloat(p.get("productPrice")) * Integer.parseInt(p.get("productCount"));
            String orderId = "order" + next++;
            orders.put(orderId, new String[]{sku, "0"});
            return game(0, "ok", new JSONObject().put("order_id", orderId).put("sdk",
                    new JSONObject().put("sku", sku).put("type", 0).put("amount", amount)));
        case "pay":
            String number = String.valueOf(p.get("order_number"));
            String[] order = orders.get(number);
            if (order == null || order[1].equals("1")) {
                return game(1, order == null ? "no such order" : "order already paid");
            }
            JSONObject purchase;
            try {
                purchase = new JSONObject(p.get("original_json"));
            } catch (Exception e) {
                return game(1, "bad purchase data");
            }
            if (!order[0].equals(p.get("sku")) || !order[0].equals(purchase.optString("productId"))
                    || !number.equals(purchase.optString("developerPayload"))) {
                return game(1, "purchase does not match the order");
            }
            order[1] = "1";
            return game(0, "ok", new JSONObject().put("order_id", number));
        default:
            return null;
        }
    }

    /** Fresh tokens; the token is remembered per user id. */
    private static JSONObject session(String name, String userId) throws Exception {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        dalTokens.put(userId, random());
        return new JSONObject().put("user_id", userId).put("user_name", name).put("token", dalTokens.get(userId))
                .put("time", now).put("ltoken", random()).put("ltime", now).put("mobile", "");
    }

    private static JSONObject dal(int code, String msg, JSONObject... data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data.length == 0 ? new JSONObject() : data[0]);
    }

    private static JSONObject game(int errno, String msg, JSONObject... data) throws Exception {
        return new JSONObject().put("errno", errno).put("errmsg", msg).put("data", data.length == 0 ? new JSONObject() : data[0]);
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void log(String msg) {
        Log.i("GameServer", msg);
    }
}
