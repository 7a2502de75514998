/*
 * Stand-in for the LeanCloud backend, which can't be had here: a small in-memory HTTP server that
 * answers the REST calls the friends jobs make through the LeanCloud SDK, with the JSON the SDK
 * parses, seeded from a JSON file of class name to rows (stubs/seed.json). Sessions come from
 * logging in with a seed user's password. Start it in-process with new BackendServer(0, seedFile),
 * or alone with main(port, seedFile).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps every class's rows and all session tokens only in memory, so writes and logins are lost
 * when the server stops, unlike the LeanCloud service, which stores them; any call that route does
 * not handle gets a 404 with code 108.
 */
public class BackendServer {

    private static final String USER = "_User";
    private static final String FOLLOWEE = "_Followee";
    private static final String REQUEST = "_FriendshipRequest";
    private static final String BLOCK = "_Blocklist";

    /** A LeanCloud error: HTTP status, LeanCloud code and message. */
    private static class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, List<JsonObject>> classes;
    private final Map<String, String> sessions = new HashMap<>();
    private final HttpServer server;
    private long clock;

    public BackendServer(int port, String seedFile) throws IOException {
        try (Reader reader = new FileReader(seedFile, StandardCharsets.UTF_8)) {
            classes = gson.fromJson(reader, new TypeToken<Map<String, List<JsonObject>>>() { }.getType());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/1.1/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("listening on " + new BackendServer(Integer.parseInt(args[0]), args[1]).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath().substring("/1.1/".length()).split("/"),
                    params(exchange.getRequestURI().getRawQuery()), body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(),
                    sessions.get(exchange.getRequestHeaders().getFirst("X-LC-Session")));
        } catch (Failure f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", f.code);
            error.addProperty("error", f.getMessage());
            reply = error;
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonElement route(String method, String[] path, Map<String, String> params, JsonObject body, String me) {
        String call = method + " " + path[0] + (path.length > 1 ? "/" + path[1] : "");
        if (call.equals("POST login")) {
            JsonObject user = first(USER, r -> r.get("username").equals(body.get("username"))
                    && r.get("password").equals(body.get("password")));
            if (user == null) {
                throw new Failure(400, 210, "The username and password mismatch.");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.get("objectId").getAsString());
            JsonObject reply = view(USER, user, params);
            reply.addProperty("sessionToken", token);
            return reply;
        }
        if (method.equals("GET") && path[0].equals("users") && path.length == 1) {
            return find(USER, params, r -> true);
        }
        if (path[0].equals("classes") && method.equals("GET")) {
            return find(path[1], params, r -> true);
        }
        if (path[0].equals("classes") && method.equals("POST")) {
            return created(insert(path[1], body));
        }
        if (path[0].equals("classes") && method.equals("DELETE")) {
            rows(path[1]).remove(get(path[1], path[2]));
            return new JsonObject();
        }
        if (me == null) {
            throw new Failure(400, 211, "Could not find user.");
        }
        JsonObject reply = new JsonObject();
        switch (call) {
            case "GET users/self":
                if (path[2].equals("friends")) {
                    return find(FOLLOWEE, params, r -> isPointerTo(r.get("user"), me) && !blocks(me, id(r.get("followee"))));
                }
                return find(BLOCK, params, r -> isPointerTo(r.get("user"), me));
            case "POST users/friendshipRequests": {
                if (!isPointerTo(body.get("user"), me)) {
                    throw new Failure(403, 119, "Forbidden to apply for another user.");
                }
                get(USER, id(body.get("friend")));
                JsonObject row = new JsonObject();
                row.add("user", body.get("user"));
                row.add("friend", body.get("friend"));
                row.addProperty("status", "pending");
                if (body.has("friendship")) {
                    row.add("friendship", body.get("friendship"));
                }
                return created(insert(REQUEST, row));
            }
            case "PUT users/friendshipRequests": {
                JsonObject request = get(REQUEST, path[2]);
                if (!isPointerTo(request.get("friend"), me)) {
                    throw new Failure(403, 119, "Forbidden to answer another user's request.");
                }
                request.addProperty("status", path[3].equals("accept") ? "accepted" : "declined");
                request.addProperty("updatedAt", now());
                if (path[3].equals("accept")) {
                    String requester = id(request.get("user"));
                    unfriend(me, requester);
                    befriend(requester, me, request.getAsJsonObject("friendship"));
                    befriend(me, requester, body.getAsJsonObject("friendship"));
                }
                reply.add("objectId", request.get("objectId"));
                reply.add("updatedAt", request.get("updatedAt"));
                return reply;
            }
            case "POST users/self":
                get(USER, path[3]);
                if (!blocks(me, path[3])) {
                    JsonObject row = new JsonObject();
                    row.add("user", pointer(USER, me));
                    row.add("blockedUser", pointer(USER, path[3]));
                    insert(BLOCK, row);
                }
                return reply;
            case "DELETE users/self":
                rows(BLOCK).removeIf(r -> isPointerTo(r.get("user"), me) && isPointerTo(r.get("blockedUser"), path[3]));
                return reply;
            case "POST functions/queryThirdPartyFriendList":
                return thirdPartyFriends(me, body);
            default:
                if (call.equals("DELETE users/" + me) && path[2].equals("friendship")) {
                    unfriend(me, path[3]);
                    return reply;
                }
                throw new Failure(404, 108, "Unsupported call: " + method + " " + String.join("/", path));
        }
    }

    /**
     * The cloud function: a page of the session user's friends on the platform who play the game
     * (have a user row), from the cursor on; the next cursor is left out after the last page.
     */
    private JsonElement thirdPartyFriends(String me, JsonObject body) {
        List<JsonObject> players = rows("ThirdPartyFriend").stream()
                .filter(r -> r.get("userId").getAsString().equals(me) && r.get("platform").equals(body.get("platform")))
                .map(r -> first(USER, u -> u.get("objectId").equals(r.get("friendId"))))
                .filter(u -> u != null)
                .collect(Collectors.toList());
        int start = body.has("cursor") && !body.get("cursor").isJsonNull() ? body.get("cursor").getAsInt() : 0;
        int end = Math.min(players.size(), start + body.get("pageSize").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject user : players.subList(Math.min(start, end), end)) {
            list.add(asObject(USER, view(USER, user, Collections.<String, String>emptyMap())));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        if (end < players.size()) {
            result.addProperty("cursor", String.valueOf(end));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /** A query: the scope, then where, order, count, skip, limit and include. */
    private JsonObject find(String className, Map<String, String> params, Predicate<JsonObject> scope) {
        JsonObject where = JsonParser.parseString(params.getOrDefault("where", "{}")).getAsJsonObject();
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String key : params.getOrDefault("order", "").split(",")) {
            if (!key.isEmpty()) {
                String field = key.replaceFirst("^-", "");
                // Sorts by each field's JSON text, so numbers compare as strings (10 comes before
                // 9), unlike LeanCloud, which orders numbers by value.
                Comparator<JsonObject> byField = Comparator.comparing(r -> r.has(field) ? r.get(field).toString() : "");
                order = order.thenComparing(key.startsWith("-") ? byField.reversed() : byField);
            }
        }
        List<JsonObject> hits = rows(className).stream()
                .filter(scope)
                .filter(r -> where.entrySet().stream().allMatch(c -> matches(r.get(c.getKey()), c.getValue())))
                .sorted(order)
                .collect(Collectors.toList());
        JsonArray results = new JsonArray();
        hits.stream()
                .skip(Integer.parseInt(params.getOrDefault("skip", "0")))
                .limit(Integer.parseInt(params.getOrDefault("limit", "100")))
                .forEach(r -> results.add(view(className, r, params)));
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        if ("1".equals(params.get("count"))) {
            reply.addProperty("count", hits.size());
        }
        return reply;
    }

    /** A plain value or pointer equals the condition, or is one of its $in values. */
    private boolean matches(JsonElement value, JsonElement condition) {
        if (condition.isJsonObject() && condition.getAsJsonObject().has("$in")) {
            for (JsonElement option : condition.getAsJsonObject().getAsJsonArray("$in")) {
                if (matches(value, option)) {
                    return true;
                }
            }
            return false;
        }
        // Conditions with operators other than $in, such as $ne or $gt, reach this point and are
        // not evaluated as operators, unlike LeanCloud, which supports them.
        if (value != null && value.isJsonObject() && condition.isJsonObject()) {
            return id(value).equals(id(condition));
        }
        return condition.equals(value);
    }

    /** A row as the client sees it: a copy without password, with the included pointers filled. */
    private JsonObject view(String className, JsonObject row, Map<String, String> params) {
        JsonObject copy = row.deepCopy();
        copy.remove("password");
        // Only top-level keys are included; a dotted path such as a.b is not followed, unlike
        // LeanCloud, which fills nested pointers.
        for (String key : params.getOrDefault("include", "").split(",")) {
            if (copy.has(key) && copy.get(key).isJsonObject()) {
                String target = copy.getAsJsonObject(key).get("className").getAsString();
                copy.add(key, asObject(target, view(target, get(target, id(copy.get(key))), Collections.<String, String>emptyMap())));
            }
        }
        return copy;
    }

    private JsonObject asObject(String className, JsonObject row) {
        row.addProperty("__type", "Object");
        row.addProperty("className", className);
        return row;
    }

    private void befriend(String user, String friend, JsonObject attributes) {
        JsonObject row = attributes == null ? new JsonObject() : attributes.deepCopy();
        row.add("user", pointer(USER, user));
        row.add("followee", pointer(USER, friend));
        row.addProperty("friendStatus", true);
        insert(FOLLOWEE, row);
    }

    private void unfriend(String a, String b) {
        rows(FOLLOWEE).removeIf(r -> isPointerTo(r.get("user"), a) && isPointerTo(r.get("followee"), b)
                || isPointerTo(r.get("user"), b) && isPointerTo(r.get("followee"), a));
    }

    private boolean blocks(String user, String blocked) {
        return first(BLOCK, r -> isPointerTo(r.get("user"), user) && isPointerTo(r.get("blockedUser"), blocked)) != null;
    }

    private JsonObject insert(String className, JsonObject row) {
        row.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        row.addProperty("createdAt", now());
        row.add("updatedAt", row.get("createdAt"));
        rows(className).add(row);
        return row;
    }

    private JsonObject created(JsonObject row) {
        JsonObject reply = new JsonObject();
        reply.add("objectId", row.get("objectId"));
        reply.add("createdAt", row.get("createdAt"));
        return reply;
    }

    private JsonObject get(String className, String objectId) {
        JsonObject row = first(className, r -> r.get("objectId").getAsString().equals(objectId));
        if (row == null) {
            throw new Failure(404, USER.equals(className) ? 211 : 101,
                    USER.equals(className) ? "Could not find user." : "Object not found.");
        }
        return row;
    }

    private JsonObject first(String className, Predicate<JsonObject> test) {
        return rows(className).stream().filter(test).findFirst().orElse(null);
    }

    private List<JsonObject> rows(String className) {
        return classes.computeIfAbsent(className, k -> new ArrayList<>());
    }

    private static JsonObject pointer(String className, String objectId) {
        JsonObject pointer = new JsonObject();
        pointer.addProperty("__type", "Pointer");
        pointer.addProperty("className", className);
        pointer.addProperty("objectId", objectId);
        return pointer;
    }

    private static boolean isPointerTo(JsonElement pointer, String objectId) {
        return pointer != null && pointer.isJsonObject() && objectId.equals(id(pointer));
    }

    private static String id(JsonElement pointer) {
        return pointer.getAsJsonObject().get("objectId").getAsString();
    }

    /** Distinct, increasing ISO times, so that ordering by updatedAt keeps every write apart. */
    private String now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(clock));
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
