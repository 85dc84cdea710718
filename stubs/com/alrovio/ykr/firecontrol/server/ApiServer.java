/*
 * Reads the data file once in the constructor and starts serving at once, on the loopback address
 * only, with one handler for every path that closes each exchange even when answering throws.
 * Query and form parameters are merged into one map, query first, and a repeated key such as
 * userIds keeps every value. Users and the version entry are deep-copied before their paths
 * starting with "/" are turned into absolute URLs on the bound port, so the loaded data stays
 * unchanged. A number parameter that is missing or cannot be parsed counts as 0.
 */
package com.alrovio.ykr.firecontrol.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server (it cannot be had here): plain HTTP on 127.0.0.1 answering
 * the calls the app makes from the data file stubs/api-server-data.json, by the request's
 * parameters (query string and form body). Replies are {"code":0,"msg":..,"data":..}, a failure
 * has code 1. Files of the data file are served under /file/<name>, binary ones (the users'
 * placeholder avatar) written there as "base64:" and their bytes in Base64.
 */
public class ApiServer {
    public static final String DATA_FILE = "stubs/api-server-data.json";

    private final HttpServer server;
    private final JsonObject data;

    /**
     * @param port 0 picks a free port
     */
    public ApiServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, new File(DATA_FILE));
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

        if (path.startsWith("/file/")) {
            JsonElement file = data.getAsJsonObject("files").get(path.substring("/file/".length()));
            if (file == null) {
                send(exchange, 404, "application/octet-stream", new byte[0]);
            } else {
                String text = file.getAsString();
                send(exchange, 200, "application/octet-stream", text.startsWith("base64:")
                        ? Base64.getDecoder().decode(text.substring("base64:".length())) : text.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        switch (path) {
            case "/app/version/newest": {
                JsonObject version = data.getAsJsonObject("appVersion").deepCopy();
                if (version.get("versionCode").getAsInt() <= number(params, "versionCode")) {
                    reply(exchange, 1, "已是最新版本", null);
                    return;
                }
                version.addProperty("downLoadUrl", absolute(version.get("downLoadUrl").getAsString()));
                reply(exchange, 0, "成功", version);
                return;
            }
            case "/user/get": {
                JsonObject user = user(number(params, "id"));
                if (user == null) {
                    reply(exchange, 1, "用户不存在", null);
                } else {
                    reply(exchange, 0, "成功", user);
                }
                return;
            }
            case "/user/list": {
                boolean company = "true".equals(first(params, "incCompany"));
                JsonArray users = new JsonArray();
                for (String id : values(params, "userIds")) {
                    JsonObject user = user(Long.parseLong(id));
                    if (user != null) {
                        if (!company) {
                            user.remove("company");
                        }
                        users.add(user);
                    }
                }
                reply(exchange, 0, "成功", users);
                return;
            }
            case "/im/group/my": {
                long userId = number(params, "userId");
                JsonArray groups = new JsonArray();
                for (JsonElement group : data.getAsJsonArray("groups")) {
                    for (JsonElement member : group.getAsJsonObject().getAsJsonArray("memberIds")) {
                        if (member.getAsLong() == userId) {
                            groups.add(group);
                            break;
                        }
                    }
                }
                reply(exchange, 0, "成功", groups);
                return;
            }
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject user(long id) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) {
                JsonObject copy = user.getAsJsonObject().deepCopy();
                if (copy.has("photo")) {
                    copy.addProperty("photo", absolute(copy.get("photo").getAsString()));
                }
                return copy;
            }
        }
        return null;
    }

    private String absolute(String path) {
        return path.startsWith("/") ? getBaseUrl() + path.substring(1) : path;
    }

    private void reply(HttpExchange exchange, int code, String msg, JsonElement payload) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", payload);
        send(exchange, 200, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parse(String text, Map<String, List<String>> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, new ArrayList<String>());
            }
            params.get(key).add(value);
        }
    }

    private static List<String> values(Map<String, List<String>> params, String key) {
        return params.containsKey(key) ? params.get(key) : new ArrayList<String>();
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = values(params, key);
        return values.isEmpty() ? null : values.get(0);
    }

    private static long number(Map<String, List<String>> params, String key) {
        String value = first(params, key);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
