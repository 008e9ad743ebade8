// Stand-in for the theme backend: answers every path of api/Api.java from a data folder and counts what it is sent.
// Run: java stubs/backend/ThemeBackend.java [port, default 8089] [data folder, default stubs/backend/data]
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class ThemeBackend {
    private static Path data;
    private static int port;
    private static final Map<String, List<Map<String, String>>> received = new TreeMap<>();
    private static final Map<String, Integer> events = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        data = Path.of(args.length > 1 ? args[1] : "stubs/backend/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ThemeBackend::handle);
        server.start();
        System.out.println("Theme backend on http://localhost:" + port + " with data " + data);
    }

    private static synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> query = form(x.getRequestURI().getRawQuery());
        int status = 200;
        try {
            switch (path) {
                case "/api/theme/settings" -> json(x, document("settings", query.get("t")));
                case "/api/theme/updates" -> json(x, document("settings", query.get("tv")));
                case "/api/theme/hyperpush" -> json(x, document("hyperpush", query.get("tv")));
                case "/beta-api/multikeyboards.json" -> json(x, Files.readAllBytes(data.resolve("multikeyboards.json")));
                case "/api/theme/register" -> {
                    if (!x.getRequestMethod().equals("POST")) throw new IllegalArgumentException("POST only");
                    String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    json(x, count("registrations", form(body)));
                }
                case "/download" -> json(x, count("downloads", query));
                case "/referrer" -> json(x, count("referrers", query));
                case "/experiments/event" -> {
                    received.computeIfAbsent("events", k -> new ArrayList<>()).add(query);
                    events.merge(String.valueOf(query.get("a")), 1, Integer::sum);
                    json(x, ("{\"events\":{" + events.entrySet().stream()
                            .map(e -> quote(e.getKey()) + ":" + e.getValue())
                            .collect(Collectors.joining(",")) + "}}").getBytes(StandardCharsets.UTF_8));
                }
                default -> {
                    Path image = data.resolve("images").resolve(path.replaceFirst("^/images/", "")).normalize();
                    if (!path.startsWith("/images/") || !image.startsWith(data.resolve("images")) || !Files.isRegularFile(image)) {
                        status = 404;
                        send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(x, 200, "image/png", Files.readAllBytes(image));
                    }
                }
            }
        } catch (Exception e) {
            status = 400;
            send(x, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
    }

    /**
     * {@code <name>-<id>.json} when the theme id names one, else {@code <name>.json}; its image URLs
     * are written for port 8089 and follow the port this server runs on.
     */
    private static byte[] document(String name, String themeId) throws IOException {
        Path own = data.resolve(name + "-" + themeId + ".json");
        boolean hasOwn = themeId != null && themeId.matches("\\w+") && Files.isRegularFile(own);
        return Files.readString(hasOwn ? own : data.resolve(name + ".json"))
                .replace("http://localhost:8089/", "http://localhost:" + port + "/").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] count(String kind, Map<String, String> fields) {
        List<Map<String, String>> list = received.computeIfAbsent(kind, k -> new ArrayList<>());
        list.add(fields);
        return ("{" + quote(kind) + ":" + list.size() + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange x, byte[] body) throws IOException {
        send(x, 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
