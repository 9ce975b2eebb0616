// Test/dev stand-in only: a small static HTTP server that plays the remote hosts the app names (reached as an HTTP proxy).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves stubs/www/&lt;host&gt;/&lt;path&gt; (root overridable with -Dstubserver.root=DIR) on
 * 127.0.0.1:{@link #PORT}. Clients use it as their HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=18089), so a request line carries the absolute URI, e.g.
 * "GET http://images.example/animals/71.jpg". Missing files give 404.
 */
public final class StubServer {

    public static final int PORT = 18089;

    private static HttpServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        final Path root = Paths.get(System.getProperty("stubserver.root", "stubs/www")).toAbsolutePath().normalize();
        final HttpServer[] made = new HttpServer[1];
        final IOException[] failed = new IOException[1];
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.createContext("/", exchange -> handle(exchange, root));
                executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver-worker");
                    t.setDaemon(true);
                    return t;
                });
                s.setExecutor(executor);
                s.start();
                made[0] = s;
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] == null) {
            throw new IllegalStateException("stub server could not start on port " + PORT, failed[0]);
        }
        server = made[0];
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                send(exchange, 405, null, null, false);
                return;
            }
            Path file = resolve(exchange, root);
            if (file == null || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found\n".getBytes("UTF-8"), head);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            send(exchange, 200, contentType(file, body), body, head);
        } finally {
            exchange.close();
        }
    }

    /** Maps the request to root/host/path, or null when it is malformed or would leave root. */
    private static Path resolve(HttpExchange exchange, Path root) {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        String path = uri.getPath();
        if (host == null || path == null) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        if (host.isEmpty() || !host.matches("[a-z0-9.-]+") || host.startsWith(".")) {
            return null;
        }
        Path hostDir = root.resolve(host).normalize();
        Path file = hostDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!hostDir.startsWith(root) || !file.startsWith(hostDir)) {
            return null;
        }
        return file;
    }

    private static String contentType(Path file, byte[] body) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".xml")) {
            return "text/xml; charset=utf-8";
        } else if (name.endsWith(".png") || (body.length > 4 && body[0] == (byte) 0x89 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G')) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, boolean head) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null || head) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
