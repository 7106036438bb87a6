/*
 * Stand-in for the app store's dictionary server, which can't be had here. It loads its entries
 * from stubs/dictionary.json (key, apk_type, brand, icon, specialrule), answers
 * GET /dictionary?key=K[&apk_type=A][&brand=B] with {"result":[...]}, the entries that match the
 * key and, when given, the apk type and brand, and serves the pictures under stubs/pics at
 * /pics/NAME. Icon paths in the data are filled in with the server's own address.
 * Run on its own: java -cp ... stub.DictionaryServer [port]
 */
package stub;

import com.google.gson.Gson;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class DictionaryServer {
    private final Path dir;
    private final JsonArray entries;
    private final HttpServer server;

    private DictionaryServer(Path dir, int port) throws IOException {
        this.dir = dir;
        entries = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("dictionary.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dictionary", this::dictionary);
        server.createContext("/pics/", this::picture);
        server.start();
    }

    /** Starts a server on the data in stubs/ on the given port of this machine, 0 for any. */
    public static DictionaryServer start(int port) throws IOException {
        return new DictionaryServer(Paths.get("stubs"), port);
    }

    /** The server's address, e.g. http://127.0.0.1:8080. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void dictionary(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            if (matches(entry, "key", query) && matches(entry, "apk_type", query)
                    && matches(entry, "brand", query)) {
                JsonObject answer = entry.deepCopy();
                if (answer.has("icon")) {
                    answer.addProperty("icon", address() + answer.get("icon").getAsString());
                }
                result.add(answer);
            }
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        send(exchange, 200, "application/json; charset=utf-8",
                new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A field that the query gives must be the entry's; key must always be given. */
    private static boolean matches(JsonObject entry, String field, Map<String, String> query) {
        String wanted = query.get(field);
        if (wanted == null) {
            return !field.equals("key");
        }
        return entry.has(field) && entry.get(field).getAsString().equals(wanted);
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pics/".length());
        Path file = dir.resolve("pics").resolve(name);
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        DictionaryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("dictionary server at " + server.address());
    }
}
