// Backend stand-in, used in place of the app's real server: serves <base>/graphql, the account
// endpoints and the storage files over HTTP on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts a JDK HttpServer on the loopback address inside the constructor, with handlers running on
 * a four-thread pool. POST requests under /api/ are routed by path: /graphql runs the form field
 * query through Catalog and returns its result as JSON, and the account paths pass the raw body to
 * Accounts and send back its status and body. Non-POST requests get 405, unknown paths 404, a
 * JsonParseException 400 and any other RuntimeException 500. GET under /storage/ returns a file
 * only when its normalized path stays inside the storage folder's real path, typed by extension.
 * stop ends the server, then the pool.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final Catalog catalog;
    private final Accounts accounts = new Accounts();
    private final Path storage;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private BackendServer(int port, File dataFile, File storageDir) throws IOException {
        catalog = new Catalog(dataFile);
        storage = storageDir.toPath().toRealPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/storage/", this::storageFile);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start(int port, File dataFile, File storageDir) throws IOException {
        return new BackendServer(port, dataFile, storageDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public String storageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/storage/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int addAccount(String email, String password, String firstName, String lastName) {
        return accounts.add(email, password, firstName, lastName);
    }

    public String tokenJson(int userId) {
        return accounts.tokenJson(userId);
    }

    public String firebaseToken(int userId) {
        return accounts.firebaseToken(userId);
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api".length());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Accounts.Reply reply;
            if (!ex.getRequestMethod().equals("POST")) {
                reply = new Accounts.Reply(405, "{}");
            } else {
                reply = switch (path) {
                    case "/graphql" -> new Accounts.Reply(200, GSON.toJson(catalog.execute(formField(body, "query"))));
                    case "/register" -> accounts.register(body);
                    case "/login" -> accounts.login(body);
                    case "/recover" -> accounts.recover(body);
                    case "/RegisterFirebase" -> accounts.registerFirebase(body);
                    default -> new Accounts.Reply(404, "{}");
                };
            }
            send(ex, reply.status(), JSON, reply.body().getBytes(StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            send(ex, 400, JSON, "{\"errors\":{\"body\":[\"Malformed JSON.\"]}}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, GSON.toJson(Map.of("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // GET <storage>/<name>: a file directly or below the storage folder, else 404.
    private void storageFile(HttpExchange ex) throws IOException {
        try {
            Path file = storage.resolve(ex.getRequestURI().getPath().substring("/storage/".length())).normalize();
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (!file.startsWith(storage) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String name = file.getFileName().toString();
                String type = name.endsWith(".pdf") ? "application/pdf"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(file));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Value of one field of an application/x-www-form-urlencoded body ("" when absent).
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            }
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        File data = new File("stubs/backend/data.json");
        File storage = new File("stubs/backend/storage");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--data" -> data = new File(args[++i]);
                case "--storage" -> storage = new File(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        BackendServer server = start(port, data, storage);
        System.out.println("API:     " + server.baseUrl());
        System.out.println("Storage: " + server.storageUrl());
    }
}
