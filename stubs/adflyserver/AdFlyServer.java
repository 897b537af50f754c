package adflyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the AdFly servers (SDK init, the ad queries, the stats log upload, tracker URLs): a
 * local HTTP server on 127.0.0.1 that answers each path from its data file
 * ({"/path": {"status": 200, "body": {...}}}, status optional, unknown paths 404) and keeps every
 * request it receives (gzip bodies unpacked). A query route answers per placement, the request
 * body's widgetId ({"/path": {"widgets": {"1002": {"body": {...}}}}}); a placement it does not hold
 * gets {"code": 404}. The SDK reaches it through AdSettings.serverUrl.
 * It also serves web pages and their files: a route with "text" (or "base64" bytes), "type" and
 * "max_age" answers with Cache-Control max-age, an ETag of the content and Last-Modified (server
 * start), and with 304 to a conditional GET whose If-None-Match / If-Modified-Since still match.
 * It also serves the files put in `files` (path to bytes, e.g. ad images and videos) as they are.
 */
public class AdFlyServer {

    public static class Received {
        public final String method;
        public final String uri;
        public final String body;

        public Received(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    public final JsonObject data;
    public final HttpServer server;
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).withNano(0));
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public AdFlyServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                new String(body, StandardCharsets.UTF_8)));

        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JsonElement route = data.get(exchange.getRequestURI().getPath());
        if (route != null && (route.getAsJsonObject().has("text") || route.getAsJsonObject().has("base64"))) {
            servePage(exchange, route.getAsJsonObject());
            return;
        }
        int status = 404;
        String answer = "{\"code\":404,\"msg\":\"not found\"}";
        if (route != null && route.getAsJsonObject().has("widgets")) {
            JsonElement widgetId = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("widgetId");
            route = widgetId == null ? null : route.getAsJsonObject().getAsJsonObject("widgets").get(widgetId.getAsString());
            if (route == null) {
                status = 200;
                answer = "{\"code\":404,\"msg\":\"unknown placement\"}";
            }
        }
        if (route != null) {
            JsonObject routeObject = route.getAsJsonObject();
            status = routeObject.has("status") ? routeObject.get("status").getAsInt() : 200;
            answer = routeObject.has("body") ? routeObject.get("body").toString() : "";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public void servePage(HttpExchange exchange, JsonObject route) throws IOException {
        byte[] out = route.has("text") ? route.get("text").getAsString().getBytes(StandardCharsets.UTF_8)
                : Base64.getDecoder().decode(route.get("base64").getAsString());
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(out)) + "\"";
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean notModified = ifNoneMatch != null ? ifNoneMatch.equals(etag) : lastModified.equals(ifModifiedSince);
        exchange.getResponseHeaders().set("Content-Type", route.get("type").getAsString());
        exchange.getResponseHeaders().set("Cache-Control", "public, max-age=" + (route.has("max_age") ? route.get("max_age").getAsInt() : 0));
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Last-Modified", lastModified);
        if (notModified) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
