// Stand-in for the app's server, which can't be had: a small working replacement with state in memory,
// seeded from stubs/backend/seed.json. It serves the REST paths of network/BeldeviaAPI.java (JDK HTTP
// server) and the socket.io namespace /BaddelGo with its "station" and "vehicle" events (netty-socketio),
// on localhost, and the images' storage paths. Tests: start(httpPort, socketPort) ... stop(); alone: main(httpPort, socketPort).
package com.beldevia.whitelabel.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** The seed file, relative to the project root (the working directory of tests and of the start). */
    public static final String SEED = "stubs/backend/seed.json";
    /** The fleet and sponsor logos, by the file names the seed gives. */
    public static final String LOGOS = "stubs/backend/logos";
    private static final String UNAUTHORIZED = "1000401", GET_CLOSER = "1002005", INVALID_PARKING_ZONE = "1002015",
            PLAN_NOT_FOUND = "1001690", PLAN_EXPIRED = "1003001", CARD_NOT_ATTACHED = "1005002", BALANCE_TOO_LOW = "1005001";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed, fleet, rules;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), vehicles = new LinkedHashMap<>(),
            stations = new LinkedHashMap<>(), rides = new LinkedHashMap<>(), payments = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final HttpServer http;
    private final SocketIOServer io;
    private final SocketIONamespace namespace;
    private final int httpPort, socketPort;
    private boolean paid;
    private int sequence;
    private long later;

    private BackendServer(int httpPort, int socketPort) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        fleet = seed.getAsJsonArray("fleets").get(0).getAsJsonObject();
        rules = seed.getAsJsonObject("rules");
        for (JsonElement e : seed.getAsJsonArray("stations")) stations.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("_id", str(v, "id"));
            v.addProperty("fleet", str(fleet, "id"));
            v.addProperty("status", 5);
            v.addProperty("state", 0);
            vehicles.put(str(v, "id"), v);
        }
        this.httpPort = httpPort == 0 ? freePort() : httpPort;
        this.socketPort = socketPort == 0 ? freePort() : socketPort;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, this.httpPort), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::exchange);
        Configuration config = new Configuration();
        config.setHostname(loopback.getHostAddress());
        config.setPort(this.socketPort);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        namespace = io.addNamespace("/BaddelGo");
        // netty-socketio calls this before it acknowledges the namespace, and the client mishandles
        // events that come before the acknowledgement, so the fleet is sent a moment later.
        namespace.addConnectListener(client -> timer.schedule(() -> {
            synchronized (this) {
                client.sendEvent("station", node(actions("ADD", new ArrayList<>(stations.values()))));
                List<JsonObject> available = new ArrayList<>();
                for (JsonObject v : vehicles.values()) if (num(v, "status") == 5) available.add(v);
                client.sendEvent("vehicle", node(actions("ADD", available)));
            }
        }, 200, TimeUnit.MILLISECONDS));
    }

    // ---- API for tests and the start ----

    public static BackendServer start(int httpPort, int socketPort) throws IOException {
        BackendServer server = new BackendServer(httpPort, socketPort);
        server.http.start();
        server.io.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        io.stop();
        timer.shutdownNow();
    }

    /** The REST base address to give the app (system property beldevia.api). */
    public String apiUrl() {
        return "http://127.0.0.1:" + httpPort + "/api/v2/";
    }

    /** The socket address to give the app (system property beldevia.socket). */
    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort + "/fleet";
    }

    /** The verification code last issued for a phone number, null when none is pending. */
    public synchronized String codeFor(String phoneNumber) {
        return codes.get(phoneNumber);
    }

    /** Billing answers unpaid (declines every charge) until test code switches it to paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Moves the server's clock on, as if that much time had passed (rides, plans and reservations run on it). */
    public synchronized void passTime(Duration time) {
        later += time.toMillis();
    }

    /** The version check answers 2 below minVersion, 1 below latestVersion, else 0. */
    public synchronized void setAppVersions(int minVersion, int latestVersion) {
        seed.getAsJsonObject("app").addProperty("minVersion", minVersion);
        seed.getAsJsonObject("app").addProperty("latestVersion", latestVersion);
    }

    /** Problem reports and missing-vehicle reports received, oldest first. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The devices the user with this phone number registered for pushes, by device id. */
    public synchronized JsonObject devices(String phoneNumber) {
        for (JsonObject user : users.values()) if (phoneNumber.equals(str(user, "phoneNumber")) && user.has("$devices")) return user.getAsJsonObject("$devices").deepCopy();
        return new JsonObject();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("REST on " + server.apiUrl() + " , socket.io on " + server.socketUrl());
    }

    // ---- HTTP ----

    private static class Fail extends RuntimeException {
        final String code;
        final JsonObject extra = new JsonObject();

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Req {
        String method, path, base, token;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Map<String, Object> parts = new HashMap<>();
        List<String> ids = new ArrayList<>();

        /** Matches "PUT vehicle/{id}/reserve" style patterns, "*" taking a path segment into ids. */
        boolean is(String method, String pattern) {
            String[] p = pattern.split("/"), s = path.split("/");
            if (!this.method.equals(method) || p.length != s.length) return false;
            List<String> found = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) found.add(s[i]);
                else if (!p[i].equals(s[i])) return false;
            }
            ids = found;
            return true;
        }

        String id() {
            return ids.get(0);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getPath().replaceFirst("^/(api/v2/)?", "").replaceFirst("/$", "");
            q.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) q.token = auth.contains("<") ? auth.substring(auth.indexOf('<') + 1, auth.indexOf('>')) : auth.replaceFirst("^\\S+\\s+", "").trim();
            if (ex.getRequestURI().getRawQuery() != null) for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                String[] pair = kv.split("=", 2);
                q.query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) q.parts = multipart(raw, type.substring(type.indexOf("boundary=") + 9));
            else if (type.startsWith("application/x-www-form-urlencoded")) for (String kv : new String(raw, StandardCharsets.UTF_8).split("&")) {
                String[] pair = kv.split("=", 2);
                if (pair.length == 2) q.body.addProperty(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            } else if (raw.length > 0) q.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();

            if (q.path.endsWith(".html")) {
                send(ex, "text/html; charset=utf-8", page(q).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The app's storage address (setting beldevia.storage) points here: avatars are uploaded
            // pictures, logos the placeholder images in LOGOS.
            if (q.is("GET", "files/*") || q.is("GET", "users/avatar/128x128/*") || q.is("GET", "fleets/logo/512x512/*")) {
                byte[] file;
                boolean logo = q.path.startsWith("fleets/");
                synchronized (this) {
                    file = !logo ? files.get(q.id()) : Files.isRegularFile(Paths.get(LOGOS, q.id())) ? Files.readAllBytes(Paths.get(LOGOS, q.id())) : null;
                }
                if (file == null) ex.sendResponseHeaders(404, -1);
                else send(ex, logo ? "image/png" : "image/jpeg", file);
                return;
            }
            JsonObject envelope = new JsonObject(), message = new JsonObject();
            envelope.add("message", message);
            try {
                JsonObject result;
                synchronized (this) {
                    result = route(q);
                }
                envelope.addProperty("status", 200);
                message.addProperty("code", "0");
                message.addProperty("msg", "OK");
                message.add("extra", new JsonObject());
                envelope.add("result", result);
            } catch (Fail f) {
                envelope.addProperty("status", 400);
                message.addProperty("code", f.code);
                message.addProperty("msg", f.getMessage());
                message.add("extra", f.extra);
                envelope.add("result", new JsonObject());
            }
            send(ex, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Text parts as String, file parts as byte[], by part name. */
    private static Map<String, Object> multipart(byte[] raw, String boundary) {
        Map<String, Object> parts = new HashMap<>();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4).replaceFirst("\r\n$", "");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), head.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return parts;
    }

    // ---- REST paths ----

    private JsonObject route(Req q) {
        // auth
        if (q.is("POST", "auth/customer/login") || q.is("POST", "auth/customer/login-call")) return login(q);
        if (q.is("POST", "auth/customer/verify")) return verify(q);
        if (q.is("GET", "auth/logout")) {
            user(q);
            tokens.remove(q.token);
            return new JsonObject();
        }
        // app and fleet
        if (q.is("GET", "app/main/a/*")) return version(Integer.parseInt(q.id()));
        if (q.is("GET", "zones")) return obj("zones", seed.get("zones"));
        if (q.is("GET", "fleet/public")) return publicFleets();
        if (q.is("GET", "fleet/privacy-policy")) return obj("privacyPolicy", fleet(q.query.get("fleetId")).get("privacyPolicy"));
        if (q.is("GET", "fleet/term-of-service")) return obj("termOfService", fleet(q.query.get("fleetId")).get("termOfService"));
        if (q.is("GET", "tutorial/fleet/*")) return tutorials(q);
        if (q.is("GET", "feedback/improvements")) return obj("feedbackImprovements", seed.get("feedbackImprovements"));
        if (q.is("GET", "feedback/report-problems/categories")) return categories(q);
        if (q.is("PUT", "vehicle/closest-vehicles")) return closest(q);
        if (q.is("GET", "user/route")) return path(q.query.get("currentLocation"), vehicle(q.query.get("vehicleId")));
        // the signed-in user
        JsonObject user = user(q);
        if (q.is("GET", "user/me")) return me(user);
        if (q.is("GET", "user/wallet")) return wallet(user);
        if (q.is("PUT", "user/upload-profile-picture")) return avatar(user, q);
        if (q.is("DELETE", "user/profile-picture")) {
            files.remove(str(user, "uuid") + ".png");
            return set(user, "hasAvatar", false);
        }
        if (q.is("PUT", "user/auto-renew")) return set(user, "autoRenew", q.body.get("autoRenew").getAsBoolean());
        if (q.is("PUT", "user/instruction-show")) return set(user, "showInstruction", false);
        if (q.is("PUT", "user/set-language")) return set(user, "lang", str(q.body, "language"));
        if (q.is("PUT", "user/*")) return updateUser(self(user, q.id()), q.body);
        if (q.is("DELETE", "user/*")) return deleteUser(self(user, q.id()));
        if (q.is("PUT", "user/*/device")) return device(self(user, q.id()), q.body);
        if (q.is("POST", "user/*/resend-confirm-email")) {
            if (!q.id().equalsIgnoreCase(str(user, "email"))) throw new Fail("1000422", "This is not the email of your account");
            return obj("email", user.get("email"));
        }
        if (q.is("POST", "coupon/*/use")) return coupon(user, q.id());
        // payments
        if (q.is("GET", "payment/cards")) return obj("cards", cards(user));
        if (q.is("POST", "payment/card")) return startBinding(user, q);
        if (q.is("POST", "payment/*/binding-completed")) return bindingCompleted(user, q.id(), q.body);
        if (q.is("POST", "payment/card/*/default")) return defaultCard(user, q.id());
        if (q.is("DELETE", "payment/card/*")) return deleteCard(user, q.id());
        if (q.is("POST", "payment/one-time-payment")) return onetime(user, q, str(q.body, "planId"), str(q.body, "balanceId"), null);
        if (q.is("GET", "payment/mercado/getPaymentUrl")) return onetime(user, q, q.query.get("planId"), q.query.get("balanceId"), q.query.get("card"));
        if (q.is("POST", "plan/*/buy")) return buyPlan(user, q.id(), str(q.body, "cardId"), q.body.has("autoRenew") && q.body.get("autoRenew").getAsBoolean());
        if (q.is("GET", "plan/membership")) return plans(q);
        if (q.is("PUT", "balance/reload")) return set(user, "reload", !user.get("reload").getAsBoolean());
        if (q.is("POST", "balance/*/buy")) return buyBalance(user, q.id(), str(q.body, "paymentMethodId"));
        // vehicles
        if (q.is("GET", "vehicle/*/reserve-count")) return reserveCount(user, vehicle(q.id()));
        if (q.is("PUT", "vehicle/*/reserve")) return reserve(user, vehicle(q.id()));
        if (q.is("PUT", "vehicle/*/cancel-reservation")) return cancelReservation(user, vehicle(q.id()));
        if (q.is("POST", "vehicle/*/ring")) return ring(user, vehicle(q.id()), loc(q.body.get("location")));
        if (q.is("POST", "vehicle/*/missing")) return missing(user, vehicle(q.id()), loc(q.body.get("location")));
        // rides and feedback
        if (q.is("POST", "ride/start")) return startRide(user, q.body);
        if (q.is("GET", "ride/history")) return history(user, q);
        if (q.is("GET", "ride/*")) return obj("ride", ride(user, q.id()));
        if (q.is("PUT", "ride/*/unlock")) return obj("ride", activeRide(user, q.id()));
        if (q.is("PUT", "ride/*/end")) return endRide(user, activeRide(user, q.id()), q.body);
        if (q.is("PUT", "ride/*/saveVehiclePhoto")) {
            ride(user, q.id());
            return obj("photoUrl", file(q, "ride-photo", "photo"));
        }
        if (q.is("POST", "feedback")) return feedback(user, q.body);
        if (q.is("POST", "feedback/report-problems/create")) return report(user, q);
        throw new Fail("1000404", "Unknown path " + q.method + " " + q.path);
    }

    private JsonObject login(Req q) {
        String phone = str(q.body, "contactNumber");
        if (phone == null || !phone.matches("\\+?\\d{8,15}")) throw new Fail("1000422", "Invalid phone number");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        // The code is only printed to standard output and kept in codes for codeFor; this stub
        // sends no text message or call to the phone, for either login path.
        System.out.println("Verification code for " + phone + ": " + code);
        return obj("contactNumber", phone);
    }

    private JsonObject verify(Req q) {
        String phone = str(q.body, "contactNumber"), code = codes.get(phone);
        if (code == null || !code.equals(str(q.body, "verificationCode"))) throw new Fail("1000403", "Wrong verification code");
        codes.remove(phone);
        JsonObject user = null;
        for (JsonObject u : users.values()) if (phone.equals(str(u, "phoneNumber"))) user = u;
        if (user == null) {
            user = seed.getAsJsonObject("newUser").deepCopy();
            String id = next("user");
            user.addProperty("id", id);
            user.addProperty("uuid", UUID.randomUUID().toString());
            user.addProperty("phoneNumber", phone);
            user.addProperty("joined", date(now()));
            user.add("$cards", new JsonArray());
            users.put(id, user);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "id"));
        JsonObject login = new JsonObject();
        login.addProperty("userId", str(user, "id"));
        login.addProperty("token", token);
        for (String key : new String[]{"firstName", "lastName", "email", "phoneNumber", "hasAvatar", "role"}) if (user.has(key)) login.add(key, user.get(key));
        return obj("loginData", login);
    }

    private JsonObject user(Req q) {
        JsonObject user = q.token == null ? null : users.get(tokens.get(q.token));
        if (user == null) throw new Fail(UNAUTHORIZED, "Please sign in again");
        return user;
    }

    private static JsonObject self(JsonObject user, String id) {
        if (!id.equals(str(user, "id"))) throw new Fail("1000403", "Not your account");
        return user;
    }

    private JsonObject version(int versionCode) {
        JsonObject app = seed.getAsJsonObject("app"), result = new JsonObject();
        result.addProperty("update", versionCode < num(app, "minVersion") ? 2 : versionCode < num(app, "latestVersion") ? 1 : 0);
        result.add("apiVersion", app.get("apiVersion"));
        result.add("regionUrl", app.get("regionUrl"));
        return result;
    }

    private JsonObject fleet(String id) {
        for (JsonElement f : seed.getAsJsonArray("fleets")) if (id == null ? f.getAsJsonObject().get("isDefault").getAsBoolean() : id.equals(str(f.getAsJsonObject(), "id"))) return f.getAsJsonObject();
        throw new Fail("1000404", "Unknown fleet");
    }

    private JsonObject publicFleets() {
        JsonArray list = new JsonArray();
        for (JsonElement f : seed.getAsJsonArray("fleets")) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "city", "location"}) item.add(key, f.getAsJsonObject().get(key));
            list.add(item);
        }
        return obj("fleets", list);
    }

    private JsonObject tutorials(Req q) {
        fleet(q.id());
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("tutorials")) if (String.valueOf(num(t.getAsJsonObject(), "vehicleType")).equals(q.query.get("vehicleType"))) list.add(t);
        return obj("tutorials", list);
    }

    private JsonObject categories(Req q) {
        JsonArray list = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("feedbackProblemsCategories")) {
            JsonObject category = c.getAsJsonObject();
            boolean vehicleMatches = !q.query.containsKey("vehicleType") || !category.has("vehicleType") || String.valueOf(num(category, "vehicleType")).equals(q.query.get("vehicleType"));
            if (String.valueOf(num(category, "type")).equals(q.query.get("type")) && vehicleMatches) list.add(category);
        }
        return obj("feedbackProblemsCategories", list);
    }

    /** The fleet as the profile carries it: the seed entry less the texts served on their own paths. */
    private JsonObject fleetOut() {
        JsonObject out = fleet.deepCopy();
        out.remove("privacyPolicy");
        out.remove("termOfService");
        return out;
    }

    private JsonArray rates() {
        JsonArray rates = new JsonArray();
        for (JsonElement r : fleet.getAsJsonArray("rates")) {
            JsonObject rate = r.getAsJsonObject().deepCopy();
            rate.addProperty("fleet", str(fleet, "id"));
            rate.add("currency", fleet.get("currency"));
            rates.add(rate);
        }
        return rates;
    }

    private JsonObject me(JsonObject user) {
        JsonObject result = new JsonObject(), out = publicCopy(user);
        out.addProperty("hasCard", user.getAsJsonArray("$cards").size() > 0);
        if (user.has("$plan")) out.add("plan", plan(str(user, "$plan")));
        result.add("user", out);
        JsonObject last = null;
        for (JsonObject ride : rides.values()) if (ride.get("user").getAsString().equals(str(user, "id"))) last = ride;
        if (last != null && (num(last, "status") == 5 || !last.has("feedbackStar"))) result.add("lastRide", served(user, last));
        for (JsonObject v : vehicles.values()) if (str(user, "id").equals(str(v, "$reservedBy"))) {
            JsonObject reserved = new JsonObject();
            reserved.add("vehicle", publicCopy(v));
            reserved.addProperty("remainingTime", Math.max(0, v.get("$reservedUntil").getAsLong() - now()));
            result.add("reservedVehicle", reserved);
        }
        result.add("rates", rates());
        result.add("defaultRates", rates());
        JsonArray fleets = new JsonArray();
        fleets.add(fleetOut());
        result.add("fleets", fleets);
        if (user.get("showInstruction").getAsBoolean()) {
            result.add("instructionText", rules.get("instructionText"));
            result.add("instructionLink", rules.get("instructionLink"));
        }
        return result;
    }

    private JsonObject plan(String id) {
        for (JsonElement p : seed.getAsJsonArray("plans")) if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
            JsonObject plan = p.getAsJsonObject().deepCopy();
            plan.add("currency", fleet.get("currency"));
            JsonObject owner = new JsonObject();
            owner.add("id", fleet.get("id"));
            owner.add("name", fleet.get("name"));
            plan.add("fleet", owner);
            return plan;
        }
        throw new Fail(PLAN_NOT_FOUND, "Plan not found");
    }

    private JsonObject plans(Req q) {
        int page = Math.max(1, Integer.parseInt(q.query.getOrDefault("page", "1"))), limit = Integer.parseInt(q.query.getOrDefault("limit", "10"));
        JsonArray all = seed.getAsJsonArray("plans"), list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) list.add(plan(str(all.get(i).getAsJsonObject(), "id")));
        return obj("plans", list);
    }

    private boolean planValid(JsonObject user) {
        if (!user.has("$plan")) return false;
        boolean rideCount = num(plan(str(user, "$plan")), "type") == 10;
        return user.get("$planUntil").getAsLong() > now() && (!rideCount || num(user, "singleRideCount") > 0);
    }

    private JsonObject wallet(JsonObject user) {
        JsonObject wallet = new JsonObject();
        wallet.add("balance", user.get("$balance"));
        wallet.add("currency", fleet.get("currency"));
        JsonArray held = new JsonArray(), offered = new JsonArray(), methods = new JsonArray();
        if (user.has("$plan")) {
            JsonObject membership = new JsonObject(), plan = plan(str(user, "$plan"));
            membership.addProperty("id", str(user, "id") + "-" + str(plan, "id"));
            membership.add("type", plan.get("type"));
            membership.add("autoRenew", user.get("autoRenew"));
            membership.add("planExpiryDate", user.get("planExpiryDate"));
            membership.add("remainingRidesCount", user.get("singleRideCount"));
            membership.add("fleet", plan.get("fleet"));
            membership.add("plan", plan);
            held.add(membership);
        }
        for (JsonElement p : seed.getAsJsonArray("plans")) offered.add(plan(str(p.getAsJsonObject(), "id")));
        for (JsonElement c : cards(user)) {
            JsonObject card = c.getAsJsonObject(), method = new JsonObject();
            method.add("id", card.get("id"));
            method.add("brand", card.get("brand"));
            method.add("cardNumber", card.get("cardNumber"));
            method.add("isDefault", card.get("defaultCard"));
            method.add("discountPercent", card.get("discountPercent"));
            methods.add(method);
        }
        wallet.add("userPlans", held);
        wallet.add("memberships", offered);
        wallet.add("paymentMethods", methods);
        wallet.add("otherPayments", seed.get("otherPayments"));
        JsonArray balances = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("balances")) {
            JsonObject balance = b.getAsJsonObject().deepCopy();
            balance.add("currency", fleet.get("currency"));
            balances.add(balance);
        }
        wallet.add("balances", balances);
        return wallet;
    }

    private JsonObject updateUser(JsonObject user, JsonObject body) {
        String email = str(body, "email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("1000422", "Invalid email");
        if (email != null && !email.equalsIgnoreCase(str(user, "email"))) user.addProperty("emailConfirmed", false);
        for (String key : new String[]{"firstName", "lastName", "email", "phoneNumber"}) if (str(body, key) != null) user.addProperty(key, str(body, key).trim());
        return me(user);
    }

    private JsonObject deleteUser(JsonObject user) {
        users.remove(str(user, "id"));
        files.remove(str(user, "uuid") + ".png");
        tokens.values().removeIf(id -> id.equals(str(user, "id")));
        return obj("id", user.get("id"));
    }

    private JsonObject device(JsonObject user, JsonObject body) {
        JsonObject devices = user.has("$devices") ? user.getAsJsonObject("$devices") : new JsonObject();
        devices.add(String.valueOf(str(body, "deviceId")), body);
        user.add("$devices", devices);
        return obj("pnToken", body.get("pnToken"));
    }

    private JsonObject avatar(JsonObject user, Req q) {
        if (!(q.parts.get("profilePic") instanceof byte[])) throw new Fail("1000422", "No picture");
        files.put(str(user, "uuid") + ".png", (byte[]) q.parts.get("profilePic"));
        return set(user, "hasAvatar", true);
    }

    private JsonObject set(JsonObject user, String key, Object value) {
        user.add(key, GSON.toJsonTree(value));
        return obj(key, user.get(key));
    }

    private JsonObject coupon(JsonObject user, String code) {
        JsonObject coupon = seed.getAsJsonObject("coupons").getAsJsonObject(code.toUpperCase());
        JsonArray used = user.has("$coupons") ? user.getAsJsonArray("$coupons") : new JsonArray();
        if (coupon == null) throw new Fail("1004001", "Unknown promo code");
        if (used.contains(GSON.toJsonTree(code.toUpperCase()))) throw new Fail("1004002", "This promo code was already used");
        used.add(code.toUpperCase());
        user.add("$coupons", used);
        if (coupon.has("amount")) user.addProperty("$balance", user.get("$balance").getAsDouble() + coupon.get("amount").getAsDouble());
        return obj("type", coupon.get("type"));
    }

    // ---- cards and billing ----

    private JsonArray cards(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement c : user.getAsJsonArray("$cards")) {
            JsonObject card = c.getAsJsonObject().deepCopy();
            card.add("discountPercent", fleet.get("cardDiscountPercent"));
            out.add(card);
        }
        return out;
    }

    private JsonObject card(JsonObject user, String id) {
        for (JsonElement c : user.getAsJsonArray("$cards")) if (str(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject();
        throw new Fail(CARD_NOT_ATTACHED, "Please add a payment card first");
    }

    private JsonObject startBinding(JsonObject user, Req q) {
        JsonObject payment = new JsonObject();
        String id = next("payment");
        payment.addProperty("id", id);
        payment.addProperty("kind", "binding");
        payment.addProperty("user", str(user, "id"));
        payment.add("planId", q.body.get("planId"));
        if (q.body.has("autoRenew")) payment.add("autoRenew", q.body.get("autoRenew"));
        JsonObject result = obj("payment", payment);
        result.addProperty("redirectUrl", q.base + "/addcreditpayment.html?payment=" + id);
        payments.put(id, payment);
        return result;
    }

    private JsonObject bindingCompleted(JsonObject user, String paymentId, JsonObject body) {
        JsonObject payment = payments.get(paymentId);
        if (payment == null || !str(user, "id").equals(str(payment, "user"))) throw new Fail("1005010", "Unknown payment");
        if (!payment.has("card")) throw new Fail(CARD_NOT_ATTACHED, "The card was not entered");
        JsonObject card = payment.getAsJsonObject("card");
        if (!payment.has("bound")) {
            card.addProperty("defaultCard", user.getAsJsonArray("$cards").size() == 0);
            user.getAsJsonArray("$cards").add(card);
            payment.addProperty("bound", true);
        }
        // The app asks for auto-renewal when it starts the binding and may send false here.
        boolean renew = payment.has("autoRenew") && payment.get("autoRenew").getAsBoolean() || body.has("autoRenew") && body.get("autoRenew").getAsBoolean();
        if (str(payment, "planId") != null) return buyPlan(user, str(payment, "planId"), str(card, "id"), renew);
        return obj("card", card);
    }

    private JsonObject defaultCard(JsonObject user, String id) {
        card(user, id);
        for (JsonElement c : user.getAsJsonArray("$cards")) c.getAsJsonObject().addProperty("defaultCard", str(c.getAsJsonObject(), "id").equals(id));
        return obj("cards", cards(user));
    }

    private JsonObject deleteCard(JsonObject user, String id) {
        JsonObject card = card(user, id);
        user.getAsJsonArray("$cards").remove(card);
        JsonArray left = user.getAsJsonArray("$cards");
        if (card.get("defaultCard").getAsBoolean() && left.size() > 0) left.get(0).getAsJsonObject().addProperty("defaultCard", true);
        return obj("cards", cards(user));
    }

    /** Charges a card; declined unless billing was switched to paid. */
    private void charge(JsonObject card, double amount) {
        if (!paid) throw new Fail("1005003", "Payment declined: the card " + str(card, "cardNumber") + " was not charged " + amount);
    }

    private JsonObject defaultOrGiven(JsonObject user, String cardId) {
        if (cardId != null) return card(user, cardId);
        for (JsonElement c : user.getAsJsonArray("$cards")) if (c.getAsJsonObject().get("defaultCard").getAsBoolean()) return c.getAsJsonObject();
        throw new Fail(CARD_NOT_ATTACHED, "Please add a payment card first");
    }

    private JsonObject buyPlan(JsonObject user, String planId, String cardId, boolean autoRenew) {
        JsonObject plan = plan(planId), card = defaultOrGiven(user, cardId);
        double price = plan.get("price").getAsDouble();
        if (plan.get("discount").getAsBoolean()) price -= price * fleet.get("cardDiscountPercent").getAsDouble() / 100;
        charge(card, price);
        givePlan(user, plan, autoRenew);
        return obj("plan", plan);
    }

    private void givePlan(JsonObject user, JsonObject plan, boolean autoRenew) {
        long until = now() + TimeUnit.DAYS.toMillis(num(plan, "days"));
        user.addProperty("$plan", str(plan, "id"));
        user.addProperty("$planUntil", until);
        user.addProperty("planExpiryDate", date(until));
        user.addProperty("singleRideCount", plan.has("rides") ? num(plan, "rides") : 0);
        user.addProperty("autoRenew", autoRenew && plan.get("autoRenewEnable").getAsBoolean());
    }

    private JsonObject balancePackage(String id) {
        for (JsonElement b : seed.getAsJsonArray("balances")) if (str(b.getAsJsonObject(), "id").equals(id)) return b.getAsJsonObject();
        throw new Fail("1005011", "Unknown balance package");
    }

    private JsonObject buyBalance(JsonObject user, String balanceId, String cardId) {
        JsonObject balance = balancePackage(balanceId);
        charge(defaultOrGiven(user, cardId), balance.get("price").getAsDouble());
        user.addProperty("$balance", user.get("$balance").getAsDouble() + balance.get("price").getAsDouble());
        return obj("balance", user.get("$balance"));
    }

    /** One-time and Mercado payments: a pay page of this server, which charges when it is submitted. */
    private JsonObject onetime(JsonObject user, Req q, String planId, String balanceId, String cardId) {
        if (planId == null && balanceId == null) throw new Fail("1005011", "Nothing to pay for");
        JsonObject payment = new JsonObject(), item = planId != null ? plan(planId) : balancePackage(balanceId);
        String id = next("payment");
        payment.addProperty("id", id);
        payment.addProperty("kind", planId != null ? "plan" : "balance");
        payment.addProperty("user", str(user, "id"));
        payment.add("item", item);
        if (cardId != null) payment.add("card", card(user, cardId));
        payments.put(id, payment);
        JsonObject result = obj("id", id);
        // The app ends a payment page only on addcreditpayment.html, so pay pages are served there too.
        result.addProperty("redirectUrl", q.base + "/addcreditpayment.html?payment=" + id);
        return result;
    }

    // ---- pages of the card form and the pay form ----

    private String page(Req q) {
        synchronized (this) {
            JsonObject payment = payments.get(q.query.get("payment"));
            if (payment == null) return html("Unknown payment", "", "1");
            String error = "";
            boolean binding = str(payment, "kind").equals("binding");
            if (binding && q.method.equals("POST") && !payment.has("card")) {
                String number = String.valueOf(str(q.body, "number")).replaceAll("\\s", ""), expiry = String.valueOf(str(q.body, "expiry"));
                if (!luhn(number)) error = "Invalid card number";
                else if (!expiry.matches("(0[1-9]|1[0-2])/\\d\\d") || Integer.parseInt(expiry.substring(3)) < java.time.Year.now().getValue() % 100) error = "Invalid expiry date";
                else if (!String.valueOf(str(q.body, "cvv")).matches("\\d{3,4}")) error = "Invalid CVV";
                else {
                    JsonObject card = new JsonObject();
                    card.addProperty("id", next("card"));
                    card.addProperty("cardNumber", "**** **** **** " + number.substring(number.length() - 4));
                    card.addProperty("brand", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : number.startsWith("3") ? "AmericanExpress" : "Card");
                    card.add("name", q.body.get("name"));
                    payment.add("card", card);
                }
            }
            if (binding) {
                if (payment.has("card")) return html("Card added", "<p>" + str(payment.getAsJsonObject("card"), "cardNumber") + "</p>", "0");
                return html("Add a card", "<p>" + error + "</p><form method='post'><input name='number' placeholder='Card number'>"
                        + "<input name='expiry' placeholder='MM/YY'><input name='cvv' placeholder='CVV'><input name='name' placeholder='Name'>"
                        + "<button>Add</button></form>", "1");
            }
            JsonObject item = payment.getAsJsonObject("item");
            if (q.method.equals("POST") && !payment.has("paid")) {
                if (!paid) return html("Payment declined", "<p>The card was not charged.</p>", "1");
                JsonObject user = users.get(str(payment, "user"));
                if (str(payment, "kind").equals("plan")) givePlan(user, item, false);
                else user.addProperty("$balance", user.get("$balance").getAsDouble() + item.get("price").getAsDouble());
                payment.addProperty("paid", true);
            }
            if (payment.has("paid")) return html("Paid", "<p>" + str(item, "name") + "</p>", "0");
            return html("Pay " + item.get("price").getAsDouble(), "<p>" + str(item, "name") + "</p><form method='post'><button>Pay</button></form>", "1");
        }
    }

    private static String html(String title, String body, String event) {
        return "<html><head><title>" + title + "</title><script>function beldeviaInit(){return {event: \"" + event + "\"};}</script></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    // ---- vehicles ----

    private JsonObject vehicle(String id) {
        JsonObject v = id == null ? null : vehicles.get(id);
        if (v == null) throw new Fail("1002001", "Vehicle not found");
        return v;
    }

    private JsonObject closest(Req q) {
        double[] at = loc(q.body.get("location"));
        if (at == null) throw new Fail("1000422", "Your location is unknown");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : vehicles.values()) if (num(v, "status") == 5) list.add(publicCopy(v));
        list.sort((a, b) -> Double.compare(meters(at, loc(a)), meters(at, loc(b))));
        JsonArray out = new JsonArray();
        for (JsonObject v : list.subList(0, Math.min(5, list.size()))) {
            v.addProperty("distance", Math.round(meters(at, loc(v))));
            out.add(v);
        }
        return obj("vehicles", out);
    }

    /** An encoded polyline from the location to the vehicle, along a street corner. */
    private JsonObject path(String from, JsonObject vehicle) {
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(String.valueOf(from));
        double[] start = new double[2], end = loc(vehicle);
        for (int i = 0; i < 2; i++) {
            if (!m.find()) throw new Fail("1000422", "Your location is unknown");
            start[i] = Double.parseDouble(m.group());
        }
        double[][] points = {start, {start[0], end[1]}, end};
        StringBuilder line = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    line.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                line.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject result = obj("points", line.toString());
        result.addProperty("distance", Math.round(meters(start, points[1]) + meters(points[1], end)));
        return result;
    }

    private void near(double[] at, JsonObject vehicle) {
        if (at != null && meters(at, loc(vehicle)) > rules.get("getCloserMeters").getAsDouble()) throw new Fail(GET_CLOSER, "Please get closer to the vehicle");
    }

    private JsonObject reserveCount(JsonObject user, JsonObject vehicle) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(str(user, "$reserveDay"))) {
            user.addProperty("$reserveDay", today);
            user.addProperty("$reserves", 0);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", num(rules, "reservesPerDay") - num(user, "$reserves"));
        result.add("time", rules.get("reserveMillis"));
        result.add("vehicle", publicCopy(vehicle));
        return result;
    }

    private JsonObject reserve(JsonObject user, JsonObject vehicle) {
        if (num(reserveCount(user, vehicle), "count") <= 0) throw new Fail("1002010", "You have no reservations left today");
        if (num(vehicle, "status") != 5 || num(vehicle, "state") == 35) throw new Fail("1002003", "This vehicle is not available");
        for (JsonObject v : vehicles.values()) if (str(user, "id").equals(str(v, "$reservedBy"))) throw new Fail("1002011", "You already have a reservation");
        if (user.getAsJsonArray("$cards").size() == 0) throw new Fail(CARD_NOT_ATTACHED, "Please add a payment card to reserve");
        long until = now() + rules.get("reserveMillis").getAsLong();
        user.addProperty("$reserves", num(user, "$reserves") + 1);
        vehicle.addProperty("state", 35);
        vehicle.addProperty("$reservedBy", str(user, "id"));
        vehicle.addProperty("$reservedUntil", until);
        changed(vehicle);
        timer.schedule(() -> {
            synchronized (this) {
                if (vehicle.has("$reservedUntil") && vehicle.get("$reservedUntil").getAsLong() == until) release(vehicle);
            }
        }, until - now(), TimeUnit.MILLISECONDS);
        JsonObject reserved = new JsonObject();
        reserved.add("vehicle", publicCopy(vehicle));
        reserved.add("remainingTime", rules.get("reserveMillis"));
        return obj("reservedVehicle", reserved);
    }

    private void release(JsonObject vehicle) {
        vehicle.addProperty("state", 0);
        vehicle.remove("$reservedBy");
        vehicle.remove("$reservedUntil");
        changed(vehicle);
    }

    private JsonObject cancelReservation(JsonObject user, JsonObject vehicle) {
        if (!str(user, "id").equals(str(vehicle, "$reservedBy"))) throw new Fail("1002012", "You have not reserved this vehicle");
        release(vehicle);
        return obj("vehicle", publicCopy(vehicle));
    }

    private JsonObject ring(JsonObject user, JsonObject vehicle, double[] at) {
        near(at, vehicle);
        vehicle.addProperty("$rings", num(vehicle, "$rings") + 1);
        return obj("vehicle", publicCopy(vehicle));
    }

    private JsonObject missing(JsonObject user, JsonObject vehicle, double[] at) {
        near(at, vehicle);
        JsonObject report = new JsonObject();
        report.addProperty("type", "missing");
        report.add("user", user.get("id"));
        report.add("vehicleCode", vehicle.get("vehicleCode"));
        if (at != null) report.add("location", GSON.toJsonTree(at));
        reports.add(report);
        return report;
    }

    // ---- rides ----

    private JsonObject startRide(JsonObject user, JsonObject body) {
        JsonObject vehicle = null;
        for (JsonObject v : vehicles.values()) if (v.get("vehicleCode").getAsString().equalsIgnoreCase(String.valueOf(str(body, "vehicleCode")).trim())) vehicle = v;
        if (vehicle == null) throw new Fail("1002001", "No vehicle has this code");
        for (JsonObject r : rides.values()) if (r.get("user").getAsString().equals(str(user, "id")) && num(r, "status") == 5) throw new Fail("1002004", "You already have a ride");
        boolean mine = str(user, "id").equals(str(vehicle, "$reservedBy"));
        if (num(vehicle, "status") != 5 || (num(vehicle, "state") == 35 && !mine)) throw new Fail("1002003", "This vehicle is not available");
        double[] at = loc(body.get("startLocation"));
        near(at, vehicle);
        if (user.has("$plan") && !planValid(user)) throw new Fail(PLAN_EXPIRED, "Your plan has expired");
        if (!planValid(user) && user.get("$balance").getAsDouble() < fleet.get("balanceMinAmount").getAsDouble()) {
            if (user.getAsJsonArray("$cards").size() == 0) throw new Fail(CARD_NOT_ATTACHED, "Please add a payment card or buy a plan");
            throw new Fail(BALANCE_TOO_LOW, "Your balance is too low");
        }
        if (mine) release(vehicle);
        long now = now();
        JsonObject ride = new JsonObject();
        String id = next("ride");
        ride.addProperty("id", id);
        ride.add("user", user.get("id"));
        ride.add("fleet", fleet.get("id"));
        ride.addProperty("status", 5);
        ride.addProperty("startDate", date(now));
        ride.addProperty("$start", now);
        ride.add("startLocation", location(at != null ? at : loc(vehicle)));
        ride.addProperty("distance", 0f);
        ride.addProperty("duration", 0L);
        ride.addProperty("cost", 0f);
        ride.addProperty("calories", 0f);
        ride.add("currency", fleet.get("currency"));
        ride.addProperty("unlockByCode", body.has("unlockByCode") && body.get("unlockByCode").getAsBoolean());
        vehicle.addProperty("status", 10);
        changed(vehicle);
        ride.add("vehicle", publicCopy(vehicle));
        rides.put(id, ride);
        return obj("ride", publicCopy(ride));
    }

    private JsonObject ride(JsonObject user, String id) {
        JsonObject ride = rides.get(id);
        if (ride == null || !ride.get("user").getAsString().equals(str(user, "id"))) throw new Fail("1002020", "Ride not found");
        return served(user, ride);
    }

    /** The ride as served: an ongoing ride costs what it has cost so far. */
    private JsonObject served(JsonObject user, JsonObject ride) {
        JsonObject copy = publicCopy(ride);
        if (num(ride, "status") == 5) copy.addProperty("cost", (float) cost(user, ride, now()));
        return copy;
    }

    /** -1 under a valid plan; else the start price and each minute begun at the rate of the vehicle's type. */
    private double cost(JsonObject user, JsonObject ride, long until) {
        if (planValid(user)) return -1;
        long seconds = (until - ride.get("$start").getAsLong()) / 1000;
        JsonObject rate = null;
        for (JsonElement r : fleet.getAsJsonArray("rates")) if (num(r.getAsJsonObject(), "vehicleType") == num(ride.getAsJsonObject("vehicle"), "type")) rate = r.getAsJsonObject();
        return rate.get("scanPrice").getAsDouble() + Math.ceil(Math.max(1, seconds) / 60.0 / num(rate, "rideMinute")) * rate.get("ridePrice").getAsDouble();
    }

    private JsonObject activeRide(JsonObject user, String id) {
        ride(user, id);
        if (num(rides.get(id), "status") != 5) throw new Fail("1002021", "This ride has ended");
        return rides.get(id);
    }

    private JsonObject endRide(JsonObject user, JsonObject ride, JsonObject body) {
        double[] at = loc(body.get("endLocation"));
        boolean force = body.has("endRideForce") && body.get("endRideForce").getAsBoolean(), red = false, parking = false;
        if (at != null) for (JsonElement z : seed.getAsJsonArray("zones")) if (inside(at, z.getAsJsonObject().getAsJsonArray("coordinates"))) {
            if (num(z.getAsJsonObject(), "type") == 10) red = true;
            else parking = true;
        }
        boolean wrongZone = at != null && (red || !parking);
        if (wrongZone && (!force || fleet.get("disableForceEnd").getAsBoolean() || (red && fleet.get("disableForceEndInRed").getAsBoolean()))) {
            Fail fail = new Fail(INVALID_PARKING_ZONE, red ? "Parking is forbidden here" : "Please park inside a parking zone");
            fail.extra.addProperty("code", red ? 2 : 1);
            throw fail;
        }
        JsonObject vehicle = vehicles.get(ride.getAsJsonObject("vehicle").get("id").getAsString());
        long now = now(), seconds = (now - ride.get("$start").getAsLong()) / 1000;
        double[] from = loc(ride.getAsJsonObject("startLocation")), to = at != null ? at : loc(vehicle);
        float km = (float) (meters(from, to) / 1000);
        double cost = cost(user, ride, now);
        if (cost < 0) {
            user.addProperty("singleRideCount", Math.max(0, num(user, "singleRideCount") - 1));
        } else {
            if (wrongZone) cost += fleet.get("extraParkingCharge").getAsDouble();
            user.addProperty("$balance", user.get("$balance").getAsDouble() - cost);
        }
        float calories = km * rules.get("caloriesPerKm").getAsFloat();
        ride.addProperty("status", 10);
        ride.addProperty("endDate", date(now));
        ride.add("endLocation", location(to));
        ride.addProperty("duration", seconds);
        ride.addProperty("distance", km);
        ride.addProperty("cost", (float) cost);
        ride.addProperty("calories", calories);
        if (str(body, "photoUrl") != null) ride.add("photoUrl", body.get("photoUrl"));
        user.addProperty("totalRides", num(user, "totalRides") + 1);
        // The profile's total is in metres, a ride's distance in kilometres.
        user.addProperty("totalDistance", user.get("totalDistance").getAsFloat() + km * 1000);
        user.addProperty("totalCalories", user.get("totalCalories").getAsFloat() + calories);
        vehicle.addProperty("status", 5);
        vehicle.add("location", location(to));
        vehicle.remove("station");
        ride.addProperty("endAddress", String.format("%.5f, %.5f", to[0], to[1]));
        for (JsonObject s : stations.values()) if (meters(to, loc(s)) <= num(s, "radius")) {
            vehicle.add("station", s.get("id"));
            ride.add("endAddress", s.get("name"));
        }
        changed(vehicle);
        ride.add("vehicle", publicCopy(vehicle));
        return obj("ride", publicCopy(ride));
    }

    private JsonObject history(JsonObject user, Req q) {
        int page = Math.max(1, Integer.parseInt(q.query.getOrDefault("page", "1"))), limit = Integer.parseInt(q.query.getOrDefault("limit", "10"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : rides.values()) if (r.get("user").getAsString().equals(str(user, "id")) && num(r, "status") != 5) mine.add(0, publicCopy(r));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) list.add(mine.get(i));
        return obj("rides", list);
    }

    private String file(Req q, String kind, String part) {
        if (!(q.parts.get(part) instanceof byte[])) throw new Fail("1000422", "No photo");
        String name = next(kind) + ".jpg";
        files.put(name, (byte[]) q.parts.get(part));
        return q.base + "/api/v2/files/" + name;
    }

    private JsonObject feedback(JsonObject user, JsonObject body) {
        JsonObject ride = rides.get(str(body, "ride"));
        ride(user, str(body, "ride"));
        if (num(ride, "status") == 5) throw new Fail("1002022", "The ride has not ended");
        int star = body.has("star") ? body.get("star").getAsInt() : 0;
        if (star < 1 || star > 5) throw new Fail("1000422", "Please rate the ride");
        ride.addProperty("feedbackStar", star);
        ride.add("improves", body.get("improves"));
        return obj("ride", publicCopy(ride));
    }

    private JsonObject report(JsonObject user, Req q) {
        JsonObject report = new JsonObject(), category = null;
        for (JsonElement c : seed.getAsJsonArray("feedbackProblemsCategories")) if (str(c.getAsJsonObject(), "id").equals(q.parts.get("categoryId"))) category = c.getAsJsonObject();
        if (category == null) throw new Fail("1000422", "Please choose what happened");
        report.addProperty("type", String.valueOf(q.parts.get("type")));
        report.add("user", user.get("id"));
        report.add("category", category);
        for (String key : new String[]{"comment", "vehicleCode"}) if (q.parts.get(key) instanceof String) report.addProperty(key, (String) q.parts.get(key));
        if (q.parts.get("photo") instanceof byte[]) report.addProperty("photoUrl", file(q, "report-photo", "photo"));
        reports.add(report);
        return report;
    }

    // ---- socket events ----

    private JsonArray actions(String action, List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            JsonObject entry = new JsonObject();
            entry.addProperty("action", action);
            entry.add("data", publicCopy(item));
            list.add(entry);
        }
        return list;
    }

    private void changed(JsonObject vehicle) {
        List<JsonObject> one = new ArrayList<>();
        one.add(vehicle);
        namespace.getBroadcastOperations().sendEvent("vehicle", node(actions("UPDATE", one)));
    }

    private static Object node(JsonElement json) {
        try {
            return new ObjectMapper().readTree(json.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private long now() {
        return System.currentTimeMillis() + later;
    }

    private String next(String kind) {
        return kind + "-" + (++sequence);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** A copy without the stand-in's own bookkeeping (keys starting with "$"). */
    private static JsonObject publicCopy(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.keySet().removeIf(key -> key.startsWith("$"));
        return copy;
    }

    /** [lat, lng] from a location list or an object with coordinates. */
    private static double[] loc(JsonElement e) {
        if (e != null && e.isJsonObject()) e = e.getAsJsonObject().get("location") != null ? e.getAsJsonObject().get("location") : e;
        if (e != null && e.isJsonObject()) e = e.getAsJsonObject().get("coordinates");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() < 2) return null;
        return new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
    }

    private JsonObject location(double[] at) {
        return obj("coordinates", GSON.toJsonTree(at));
    }

    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static boolean inside(double[] p, JsonArray polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = loc(polygon.get(i)), b = loc(polygon.get(j));
            if ((a[1] > p[1]) != (b[1] > p[1]) && p[0] < (b[0] - a[0]) * (p[1] - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
