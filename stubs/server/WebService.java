/*
 * Stand-in for the app's own web service (IService.BASE_URL, a placeholder host), written for this
 * app: an HTTP server on 127.0.0.1 that answers every endpoint IService declares from its data file,
 * stubs/server/data/web_service.json ("Applications" by id, the lists by name), and keeps what it is
 * sent: PUT UserRequests adds the request to the "UserRequests" list, PUT of a record replaces it,
 * PUT Users/login hands out a new token. The app is pointed at it by the default-preferences key
 * "web_service_url" (RestClient). Alone: java -cp <gson jar> stubs/server/WebService.java [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WebService {

    public static final String DATA_FILE = "stubs/server/data/web_service.json";
    private static final String PREFIX = "/api/";

    private final JsonObject data;
    private final HttpServer server;

    public WebService(String dataFile, int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Starts on a free port with the data file beside this class. */
    public static WebService start() throws IOException {
        return new WebService(DATA_FILE, 0);
    }

    public static void main(String[] args) throws IOException {
        WebService service = new WebService(DATA_FILE, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("web_service_url=" + service.url());
    }

    /** The base URL the app's "web_service_url" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    /** What the service holds at a path ("Tools", "Applications/1", "UserRequests"), or null. */
    public synchronized JsonElement get(String path) {
        String[] parts = path.split("/", 2);
        JsonElement element = data.get(parts[0]);
        if (parts.length == 2)
            return element != null && element.isJsonObject() ? element.getAsJsonObject().get(parts[1]) : null;
        return element;
    }

    /** Keeps what is sent to a path: added to a list, or in place of a record. False when the path holds neither. */
    public synchronized boolean put(String path, JsonElement body) {
        JsonElement held = get(path);
        if (held != null && held.isJsonArray()) {
            held.getAsJsonArray().add(body);
            return true;
        }
        String[] parts = path.split("/", 2);
        if (parts.length == 2 && data.get(parts[0]) != null && data.get(parts[0]).isJsonObject()) {
            data.getAsJsonObject(parts[0]).add(parts[1], body);
            return true;
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int status = 200;
        JsonElement answer;
        if ("GET".equals(exchange.getRequestMethod())) {
            answer = get(path);
            if (answer == null) {
                status = 404;
                answer = new JsonObject();
            }
        } else if ("PUT".equals(exchange.getRequestMethod()) && "Users/login".equals(path)) {
            JsonObject login = new JsonObject();
            login.addProperty("token", UUID.randomUUID().toString());
            answer = login;
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                answer = new JsonParser().parse(reader);
                if (!put(path, answer)) {
                    status = 404;
                    answer = new JsonObject();
                }
            } catch (RuntimeException notJson) {
                status = 400;
                answer = new JsonObject();
            }
        } else {
            status = 405;
            answer = new JsonObject();
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
