// Stand-in for the remote hosts the app names: a small static HTTP server for tests and the README start.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves stubs/www/&lt;host&gt;/&lt;path&gt; on 127.0.0.1. The JVM uses it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so a request carries the whole url, e.g.
 * "GET http://images.example/animals/71.jpg"; a missing file gives 404.
 */
public final class StubServer {

    // The port the JVM proxies to (pom.xml's stub.port), 18089 unless told otherwise.
    public static final int PORT = Integer.getInteger("http.proxyPort", 18089);

    private static final Path ROOT = Paths.get("stubs/www").toAbsolutePath().normalize();
    private static HttpServer server;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Path file = ROOT.resolve(host + uri.getPath()).normalize();
        if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
