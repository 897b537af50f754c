package statserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's stat/config server (the StatService endpoints), on 127.0.0.1.
 * GET paths answer what the data file holds under that path, DES-encrypted with DESUtils; POSTs
 * (stats, orders, feedback, email) are kept and answered with success. Every answer is a
 * ResponseDTO: {"code":20000,"content":...}; unknown paths get 404.
 */
public class StatServer {
    /** One request the server received. */
    public static final class Received {
        public final String path;
        public final String query;
        public final String body;

        Received(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public static final Path DEFAULT_DATA = Path.of("stubs/statserver/stat-server-data.json");

    private final HttpServer server;
    private final JsonObject data;
    public final List<Received> received = new CopyOnWriteArrayList<>();

    public StatServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app is pointed at (BaseRetrofit's setting). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received at a path (without the leading slash). */
    public List<Received> receivedAt(String path) {
        return received.stream().filter(r -> r.path.equals(path)).toList();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        String answer = null;
        if ("POST".equals(method)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(new Received(path, exchange.getRequestURI().getQuery(), body));
            answer = "";
        } else if ("GET".equals(method)) {
            received.add(new Received(path, exchange.getRequestURI().getQuery(), null));
            JsonElement value = data.get(path);
            answer = value == null ? null : DESUtils.encrypt(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", 20000);
        response.addProperty("content", answer);
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
