/*
 * Stand-in for the SDK's own server, which cannot be had here. It answers what ApiClient posts:
 * base + action + appId, the body Base64 of the JSON text, the MINIAUTH header the lowercase md5 of
 * action + appId + JSON text + appKey; every answer is Base64 of
 * {"state":{"code":1,"msg":"..."},"data":{...}}, a refusal having a state code other than 1.
 * Run it as sdkserver.SdkServer <port> <appId> <appKey>; the README gives the command.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    /** A refusal: its message goes back with state code 0. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static class Order {
        public final String orderId;
        public final String goodsId;
        public boolean paid;

        Order(String orderId, String goodsId) {
            this.orderId = orderId;
            this.goodsId = goodsId;
        }
    }

    public final String appId;
    public final String appKey;
    private final HttpServer server;

    /** uid by account key (login type and the account's id at that type). */
    public final Map<String, String> accounts = new HashMap<>();
    /** The JSON of the last correctly signed request of each action. */
    public final Map<String, JSONObject> received = new HashMap<>();
    /** Why each refused request was refused. */
    public final List<String> refusals = new CopyOnWriteArrayList<>();
    /** Times each device (deviceId) was reported activated. */
    public final Map<String, Integer> activations = new HashMap<>();
    /** Times each uid reported itself online. */
    public final Map<String, Integer> onlineReports = new HashMap<>();
    public final Map<String, Order> orders = new HashMap<>();
    private int nextUid = 10001;

    public SdkServer(int port, String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address ApiClient posts to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject data;
            try {
                data = answer(exchange);
                answer.put("state", new JSONObject().put("code", 1).put("msg", "success"));
            } catch (Refused refused) {
                refusals.add(refused.getMessage());
                data = new JSONObject();
                answer.put("state", new JSONObject().put("code", 0).put("msg", refused.getMessage()));
            }
            answer.put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(HttpExchange exchange) throws IOException, JSONException, Refused {
        String path = exchange.getRequestURI().getPath().substring(1);
        int slash = path.lastIndexOf('/');
        String action = path.substring(0, slash + 1);
        String requestAppId = path.substring(slash + 1);
        if (!appId.equals(requestAppId)) {
            throw new Refused("unknown appId: " + requestAppId);
        }
        String text;
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            text = new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Refused("body is not Base64");
        }
        if (!md5(action + requestAppId + text + appKey).equals(exchange.getRequestHeaders().getFirst("MINIAUTH"))) {
            throw new Refused("wrong signature");
        }
        JSONObject json = new JSONObject(text);
        synchronized (this) {
            received.put(action, json);
            switch (action) {
                case "sdk/game/activate/":
                    activations.merge(required(json, "deviceId"), 1, Integer::sum);
                    return new JSONObject();
                case "sdk/user/visitorLogin/":
                    return login("visitor:" + required(json, "deviceId"));
                case "sdk/user/googleLogin/":
                    required(json, "token");
                    return login("google:" + required(json, "googleID"));
                case "sdk/user/fbLogin/":
                    required(json, "token");
                    return login("facebook:" + required(json, "facebookID"));
                case "sdk/game/online/":
                    return online(json.optString("uId"));
                case "sdk/pay/createOrder/":
                    return createOrder(json);
                case "sdk/pay/googleReceipt/":
                    return googleReceipt(json);
                default:
                    throw new Refused("unknown action: " + action);
            }
        }
    }

    private JSONObject login(String accountKey) throws JSONException {
        String uid = accounts.get(accountKey);
        boolean isNew = uid == null;
        if (isNew) {
            uid = String.valueOf(nextUid++);
            accounts.put(accountKey, uid);
        }
        return new JSONObject()
                .put("uid", uid)
                .put("token", UUID.randomUUID().toString())
                .put("isReg", isNew ? 1 : 0);
    }

    private JSONObject online(String uid) throws Refused {
        if (!accounts.containsValue(uid)) {
            throw new Refused("unknown uId: " + uid);
        }
        onlineReports.merge(uid, 1, Integer::sum);
        return new JSONObject();
    }

    private JSONObject createOrder(JSONObject json) throws JSONException, Refused {
        required(json, "cpOrder");
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, new Order(orderId, required(json, "goodsID")));
        return new JSONObject().put("orderId", orderId);
    }

    /**
     * Accepted when the order is kept and the purchase data names it as payload and its goods as
     * product; the order is then paid.
     */
    private JSONObject googleReceipt(JSONObject json) throws Refused {
        Order order = orders.get(json.optString("orderId"));
        if (order == null) {
            throw new Refused("unknown orderId: " + json.optString("orderId"));
        }
        JSONObject purchase;
        try {
            purchase = new JSONObject(json.optString("callbackInfo")).getJSONObject("inapp_purchase_data");
        } catch (JSONException e) {
            throw new Refused("no purchase data in callbackInfo");
        }
        if (!order.orderId.equals(purchase.optString("developerPayload"))
                || !order.goodsId.equals(purchase.optString("productId"))) {
            throw new Refused("purchase does not match order " + order.orderId);
        }
        order.paid = true;
        return new JSONObject();
    }

    private static String required(JSONObject json, String name) throws Refused {
        String value = json.optString(name);
        if (value.isEmpty()) {
            throw new Refused("missing " + name);
        }
        return value;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: SdkServer <port> <appId> <appKey>");
            System.exit(2);
        }
        SdkServer server = new SdkServer(Integer.parseInt(args[0]), args[1], args[2]).start();
        System.out.println("SDK stand-in server at " + server.baseUrl() + " for appId " + args[1]);
    }
}
