package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import app.elrevan.order.BasePayActivity;
import contacts.PayItemFactory;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

/**
 * Stand-in for the app's services (the *.example hosts of the HTTP layer): a small HTTP server on
 * 127.0.0.1 that answers by path. Contacts are kept per access token and each gets a
 * contact_digest; chart texts are computed from the request ({@link ChartTexts}) and kept; the order list
 * and order sync give the orders a test marked paid (none otherwise); account bind and sign-in
 * ("/auth/...") refuse with 401 Unauthorized unless a test set an account; then they answer with
 * its token, user id, phone or email and nickname (also as "data": the sign-in and the profile), the
 * agreement with its text; bind moves the device's contacts (those sent without a token) to the account.
 * The Q&A zone ("/lanvavik/...") is {@link LanvavikAnswers}. The HTTP layer is pointed at it
 * with the system property elrevan.service.url (see httputil.UrlResolver).
 * The pay server ("/pay/...") makes orders and their Google payments and gives each pay point a
 * Google sku; it verifies a Google purchase only when a test marked its purchase token paid
 * ({@link #markPaid}) and the order is one it made (a token pays only the first order it verified),
 * then answers the order paid and lists it with the record and user it was made for; a payment
 * carries the sku its order's pay point gave; it gives installation ids and binds a user it knows;
 * everything else answers unpaid. A contact keeps only the services of a verified order or one a
 * test added that is the caller's and was made for that contact; one sent without a digest joins the
 * caller's contact of the same name, gender, birthday and calendar.
 * Order recovery ("/order/recover") gives the old orders a test added for the userid; uploaded
 * orders ("/order_app/orders/upload") are kept for tests to read.
 */
public class ServiceStandIn {
    /** Play's month subscriptions, for BasePayActivity.productIds[5..7] (one, three, six months). */
    static final String[] MONTH_SKUS = {"liuyuedingyueonemonth", "liuyuedingyuethreemonth", "liuyuedingyuesixmonth"};
    /** The readings of BasePayActivity.productIds[0..4], by their service keys. */
    static final String[] READINGS = {"marriage", "health", "cause", "fortune", "master"};
    public final HttpServer server;
    public final Map<String, Map<String, JsonObject>> contacts = new LinkedHashMap<>();
    public final List<JsonObject> paidOrders = new ArrayList<>();
    public final Map<String, String> accounts = new LinkedHashMap<>();
    public final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    public final List<JsonObject> lanvavikOrders = new ArrayList<>();
    public final List<String> paidTokens = new ArrayList<>();
    public final List<JsonObject> recoverOrders = new ArrayList<>();
    public final List<JsonObject> uploadedOrders = new ArrayList<>();
    public final Map<String, JsonObject> payOrders = new LinkedHashMap<>();
    public final List<JsonObject> verifiedOrders = new ArrayList<>();
    public final Map<String, String> pointSkus = new LinkedHashMap<>();
    public final Map<String, String> tokenOrders = new LinkedHashMap<>();
    /** The chart texts answered, for tests to read. */
    public final List<JsonObject> chartAnswers = new ArrayList<>();
    public int payCount;
    /** Test controls: the next requests answer with this status, or stall this long first. */
    public int failCount;
    public int failStatus;
    public int stallCount;
    public long stallMillis;
    public int requestCount;

    public ServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static ServiceStandIn start(int port) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(standIn.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setAccount(String token, String userId) {
        accounts.put(token, userId);
    }

    /** An account signed in as a phone number, or an email (with '@'), with its nickname. */
    public synchronized void setAccount(String token, String userId, String account, String nickname) {
        setAccount(token, userId);
        JsonObject profile = new JsonObject();
        profile.addProperty(account.contains("@") ? "email" : "phone", account);
        profile.addProperty("nickname", nickname);
        profiles.put(token, profile);
    }

    public synchronized void addPaidOrder(JsonObject order) {
        paidOrders.add(order);
    }

    /** The pay server verifies a Google purchase with this token as paid. */
    public synchronized void markPaid(String purchaseToken) {
        paidTokens.add(purchaseToken);
    }

    /** An old paid order the order service gives back to recovery ("/order/recover") for its userid. */
    public synchronized void addRecoverOrder(JsonObject order) {
        recoverOrders.add(order);
    }

    /** A question order of the Q&A zone (see {@link LanvavikAnswers}). */
    public synchronized void addLanvavikOrder(JsonObject order) {
        lanvavikOrders.add(order);
    }

    public synchronized void failNext(int count, int status) {
        failCount = count;
        failStatus = status;
    }

    public synchronized void stallNext(int count, long millis) {
        stallCount = count;
        stallMillis = millis;
    }

    public void handle(HttpExchange exchange) throws IOException {
        long stall = 0;
        int fail = 0;
        synchronized (this) {
            requestCount++;
            if (stallCount > 0) {
                stallCount--;
                stall = stallMillis;
            } else if (failCount > 0) {
                failCount--;
                fail = failStatus;
            }
        }
        try {
            if (stall > 0) Thread.sleep(stall);
            if (fail > 0) {
                send(exchange, fail, "{\"msg\":\"stand-in failure\"}");
                return;
            }
            String body = read(exchange.getRequestBody());
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.putAll(parseQuery(body));
            String token = exchange.getRequestHeaders().getFirst("X-ACCESS-TOKEN");
            if (token == null) token = exchange.getRequestHeaders().getFirst("access-token");
            answer(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, body, token == null ? "" : token);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"msg\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    public synchronized void answer(HttpExchange exchange, String method, String path, Map<String, String> params, String body, String token) throws IOException {
        if (path.endsWith("/contacts/elrevan")) {
            Map<String, JsonObject> own = contacts.get(token);
            if (own == null) contacts.put(token, own = new LinkedHashMap<>());
            if ("POST".equals(method) || "PUT".equals(method)) {
                JsonElement sent = JsonParser.parseString(body);
                if (sent.isJsonObject() && !sent.getAsJsonObject().has("contacts")) {
                    send(exchange, 200, save(own, token, sent.getAsJsonObject()).toString());
                    return;
                }
                JsonArray list = sent.isJsonArray() ? sent.getAsJsonArray() : sent.getAsJsonObject().getAsJsonArray("contacts");
                for (JsonElement e : list) save(own, token, e.getAsJsonObject());
            } else if ("DELETE".equals(method)) {
                JsonObject result = new JsonObject();
                result.addProperty("deleted", own.remove(String.valueOf(params.get("contact_digest"))) == null ? 0 : 1);
                send(exchange, 200, result.toString());
                return;
            }
            JsonArray all = new JsonArray();
            for (JsonObject c : own.values()) all.add(c);
            JsonObject result = new JsonObject();
            result.add("contacts", all);
            send(exchange, 200, result.toString());
        } else if (path.endsWith("/elrevan/doushu")) {
            JsonObject result = new JsonObject();
            result.add("data", ChartTexts.answer(params));
            chartAnswers.add(result.getAsJsonObject("data"));
            send(exchange, 200, result.toString());
        } else if (path.endsWith("/account/bind") || path.startsWith("/auth/")) {
            String userId = accounts.get(token);
            if (userId == null && path.startsWith("/auth/") && !accounts.isEmpty()) {
                token = accounts.keySet().iterator().next();
                userId = accounts.get(token);
            }
            if (userId == null) {
                send(exchange, 401, "{\"msg\":\"Unauthorized\"}");
                return;
            }
            Map<String, JsonObject> device = path.endsWith("/account/bind") ? contacts.remove("") : null;
            if (device != null) contacts.computeIfAbsent(token, t -> new LinkedHashMap<>()).putAll(device);
            JsonObject result = profiles.containsKey(token) ? profiles.get(token).deepCopy() : new JsonObject();
            result.addProperty("status", "ok");
            result.addProperty("user_id", userId);
            result.addProperty("access_token", token);
            result.add("data", path.startsWith("/auth/common/agreement") ? agreement() : result.deepCopy());
            send(exchange, 200, result.toString());
        } else if (path.endsWith("/sync-userid")) {
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("device_id", params.get("device_id"));
            result.addProperty("user_id", params.get("user_id"));
            send(exchange, 200, result.toString());
        } else if (path.endsWith("/Order_synchOrder") || path.endsWith("/Order_orderList")) {
            JsonArray orders = new JsonArray();
            for (JsonObject order : paidOrders) {
                if (matches(order, "devicesn", params) && matches(order, "username", params)) orders.add(order);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 1);
            result.add("data", orders);
            send(exchange, 200, result.toString());
        } else if (path.endsWith("/order/recover")) {
            JsonArray orders = new JsonArray();
            for (JsonObject order : recoverOrders) {
                if (matches(order, "userid", params)) orders.add(order);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 1);
            result.addProperty("content", orders.toString());
            send(exchange, 200, result.toString());
        } else if (path.endsWith("/order_app/orders/upload")) {
            JsonArray orders = JsonParser.parseString(params.get("orders")).getAsJsonArray();
            for (JsonElement order : orders) uploadedOrders.add(order.getAsJsonObject());
            JsonObject result = new JsonObject();
            result.addProperty("jobs", String.valueOf(orders.size()));
            send(exchange, 200, result.toString());
        } else if (path.startsWith("/lanvavik/")) {
            answerLanvavik(exchange, path, params);
        } else if (path.equals("/pay/orders/list")) {
            JsonArray list = new JsonArray();
            for (JsonObject order : ordersPaid()) {
                if (matches(order, "user_id", params)) list.add(order);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            send(exchange, 200, result.toString());
        } else if (path.startsWith("/pay/")) {
            answerPay(exchange, method, path, body);
        } else if (path.contains("pay")) {
            JsonObject result = new JsonObject();
            result.addProperty("status", "unpaid");
            result.addProperty("paid", false);
            send(exchange, 200, result.toString());
        } else {
            send(exchange, 404, "{\"msg\":\"no such endpoint: " + path + "\"}");
        }
    }

    /** The cancellation agreement: its paragraphs and the link to the full text. */
    public void answerPay(HttpExchange exchange, String method, String path, String body) throws IOException {
        JsonObject sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject result = new JsonObject();
        if (path.equals("/pay/points")) {
            JsonObject iap = new JsonObject();
            iap.addProperty("type", "google");
            StringBuilder sku = new StringBuilder("ziwei");
            JsonElement products = sent.get("productString");
            if (products != null) {
                for (JsonElement product : JsonParser.parseString(products.getAsString()).getAsJsonArray()) {
                    sku.append('_').append(product.getAsJsonObject().get("id").getAsString());
                }
            }
            // the month products (one, three, six months) are Play's month subscriptions
            int month = Arrays.asList(BasePayActivity.productIds).indexOf(sku.toString().replace("ziwei_", "")) - 5;
            iap.addProperty("iap", month >= 0 && month < 3 ? MONTH_SKUS[month] : sku.toString());
            pointSkus.put(String.valueOf(products), iap.get("iap").getAsString());
            JsonArray iaps = new JsonArray();
            iaps.add(iap);
            result.addProperty("name", String.valueOf(sent.get("subject")));
            result.add("iap_list", iaps);
        } else if (path.equals("/pay/channels")) {
            JsonObject google = new JsonObject();
            google.addProperty("id", "1");
            google.addProperty("mark", "google_iap");
            google.addProperty("name", "Google Play");
            JsonArray list = new JsonArray();
            list.add(google);
            result.add("list", list);
        } else if (path.equals("/pay/orders") && "POST".equals(method)) {
            result.addProperty("order_id", "order-" + (++payCount));
            result.addProperty("pay_status", "unpaid");
            payOrders.put("order-" + payCount, sent);
        } else if (path.startsWith("/pay/orders/") && path.endsWith("/payments")) {
            JsonObject made = payOrders.getOrDefault(path.split("/")[3], new JsonObject());
            result.addProperty("payment_id", "payment-" + (++payCount));
            result.addProperty("iap_product", pointSkus.getOrDefault(String.valueOf(made.get("productString")), ""));
        } else if (path.startsWith("/pay/orders/") && "GET".equals(method) && verified(path.substring("/pay/orders/".length())) != null) {
            result = verified(path.substring("/pay/orders/".length()));
        } else if (path.equals("/pay/installations")) {
            result.addProperty("installation_id", "installation-" + sent.get("device_id").getAsString());
        } else if (path.equals("/pay/users/bind")) {
            result.addProperty("result", accounts.containsValue(sent.get("user_id").getAsString()) ? "success" : "fail");
        } else if (path.endsWith("/verify")) {
            JsonElement token = sent.get("purchase_token");
            String orderId = sent.get("order_id").isJsonPrimitive() ? sent.get("order_id").getAsString() : "";
            // a paid token verifies an order this server made, and only the one it first verified
            boolean paid = token != null && paidTokens.contains(token.getAsString()) && payOrders.containsKey(orderId)
                    && orderId.equals(tokenOrders.getOrDefault(token.getAsString(), orderId));
            result.addProperty("result", paid ? "success" : "unpaid");
            if (paid && tokenOrders.put(token.getAsString(), orderId) == null) verifiedOrders.add(paidOrder(orderId));
        } else {
            result.addProperty("status", "unpaid");
            result.addProperty("paid", false);
        }
        send(exchange, 200, result.toString());
    }

    /** The order the pay server verified under that id, or null. */
    public JsonObject verified(String orderId) {
        for (JsonObject order : verifiedOrders) {
            if (order.get("order_id").getAsString().equals(orderId)) return order;
        }
        return null;
    }

    /** A verified order as the order list gives it: the record the app sent with the order, and its user. */
    public JsonObject paidOrder(String orderId) {
        JsonObject made = payOrders.containsKey(orderId) ? payOrders.get(orderId) : new JsonObject();
        JsonObject record = made.has("record") ? made.getAsJsonObject("record") : new JsonObject();
        JsonObject attributes = new JsonObject();
        attributes.add("name", record.get("name"));
        attributes.add("gender", record.get("gender"));
        attributes.add("birthday", record.get("birthday"));
        attributes.add("calendar_type", record.get("calendarType"));
        attributes.addProperty("default_hour", record.has("defaultHour") && record.get("defaultHour").getAsBoolean() ? "yes" : "no");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("user_id", made.has("userId") ? made.get("userId").getAsString() : "");
        order.addProperty("description", bought(made.has("productString") ? made.get("productString").getAsString() : "[]"));
        order.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.addProperty("pay_status", "paid");
        order.add("record_attributes", attributes);
        return order;
    }

    /** What an order bought, each item named as the app's paid-records dialog names it (PayItemFactory): a reading, a year, a month. */
    public static String bought(String productString) {
        PayItemFactory names = new PayItemFactory(ZiWeiBaseApplication.getContext());
        List<String> items = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(productString).getAsJsonArray()) {
            JsonObject product = e.getAsJsonObject(), parameters = product.has("parameters") ? product.getAsJsonObject("parameters") : new JsonObject();
            int reading = product.has("id") ? Arrays.asList(BasePayActivity.productIds).indexOf(product.get("id").getAsString()) : -1;
            String keys = parameters.has("month") ? parameters.get("month").getAsString() : parameters.has("year") ? parameters.get("year").getAsString()
                    : reading >= 0 && reading < READINGS.length ? READINGS[reading] : "";
            for (String key : keys.split(",")) items.add(names.buildPayItem(key).getName());
        }
        return String.join("、", items);
    }

    /** The orders a test added and those the pay server verified. */
    public List<JsonObject> ordersPaid() {
        List<JsonObject> all = new ArrayList<>(paidOrders);
        all.addAll(verifiedOrders);
        return all;
    }

    public static JsonObject agreement() {
        JsonObject data = new JsonObject();
        JsonArray content = new JsonArray();
        content.add("1. Cancelling deletes the account and its data.");
        content.add("2. Purchases made with it cannot be restored.");
        data.add("content", content);
        JsonObject foot = new JsonObject();
        foot.addProperty("title", "Agreement");
        foot.addProperty("url", "https://api.service.example/agreement");
        data.add("foot", foot);
        return data;
    }

    public void answerLanvavik(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/lanvavik/questions")) {
            send(exchange, 200, LanvavikAnswers.questions(exchange.getRequestHeaders().getFirst("Host")).toString());
        } else if (path.startsWith("/lanvavik/result/")) {
            for (JsonObject order : lanvavikOrders) {
                if (order.get("order_id").getAsString().equals(path.substring("/lanvavik/result/".length()))) {
                    send(exchange, 200, LanvavikAnswers.answer(order).toString());
                    return;
                }
            }
            send(exchange, 404, "{\"code\":404,\"msg\":\"no such order\"}");
        } else if (params.get("user_id") == null || params.get("user_id").isEmpty()) {
            send(exchange, 403, "{\"msg\":\"sign in first\"}");
        } else {
            send(exchange, 200, LanvavikAnswers.page(lanvavikOrders, params, path.endsWith("/v3/orders")).toString());
        }
    }

    /** An order held for a device or user matches a request that names another one only if equal. */
    public static boolean matches(JsonObject order, String key, Map<String, String> params) {
        return !order.has(key) || params.get(key) == null || order.get(key).getAsString().equals(params.get(key));
    }

    public JsonObject save(Map<String, JsonObject> own, String token, JsonObject contact) {
        JsonObject copy = contact.deepCopy();
        String digest = copy.has("contact_digest") && !copy.get("contact_digest").isJsonNull() ? copy.get("contact_digest").getAsString() : "";
        JsonArray services = new JsonArray();
        if (copy.get("services") instanceof JsonArray) {
            List<JsonObject> paid = ordersPaid();
            for (JsonElement service : copy.getAsJsonArray("services")) {
                JsonElement orderSn = service.getAsJsonObject().get("order_sn");
                for (JsonObject order : paid) {
                    if (orderSn != null && orderSn.equals(order.get("order_id")) && madeFor(order, token, copy)) {
                        services.add(service);
                        break;
                    }
                }
            }
        }
        copy.add("services", services);
        if (digest.isEmpty()) {
            for (JsonObject held : own.values()) {
                if (Objects.equals(held.get("name"), copy.get("name")) && Objects.equals(held.get("gender"), copy.get("gender"))
                        && Objects.equals(held.get("birthday"), copy.get("birthday")) && Objects.equals(held.get("calendar_type"), copy.get("calendar_type"))) {
                    if (!(held.get("services") instanceof JsonArray)) held.add("services", new JsonArray());
                    for (JsonElement service : services) {
                        if (!held.getAsJsonArray("services").contains(service)) held.getAsJsonArray("services").add(service);
                    }
                    return held;
                }
            }
            digest = sha1(token + "|" + own.size() + "|" + copy);
            copy.addProperty("contact_digest", digest);
        }
        own.put(digest, copy);
        return copy;
    }

    /** The order is the caller's (its user is the token's account; none signed out) and its record names that contact. */
    public boolean madeFor(JsonObject order, String token, JsonObject contact) {
        JsonObject record = order.getAsJsonObject("record_attributes");
        JsonPrimitive gender = new JsonPrimitive(contact.has("gender") && contact.get("gender").getAsInt() == 1 ? "male" : "female");
        return order.get("user_id").getAsString().equals(token.isEmpty() ? "" : accounts.get(token)) && record != null
                && Objects.equals(record.get("name"), contact.get("name")) && gender.equals(record.get("gender"))
                && Objects.equals(record.get("birthday"), contact.get("birthday"));
    }

    public static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
