// Stand-in for the remote hosts the app names: a small static HTTP and HTTPS server for tests and the README start.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves stubs/www/&lt;host&gt;/&lt;path&gt; on 127.0.0.1. The JVM uses it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so a request carries the whole url, e.g.
 * "GET http://images.example/animals/71.jpg"; a missing file gives 404. It is the HTTPS proxy too
 * (-Dhttps.proxyPort=TLS_PORT): each CONNECT is tunnelled to an HTTPS server holding the
 * certificate that pom.xml makes for the hosts and sets as the JVM's trust store.
 */
public final class StubServer {

    // The ports the JVM proxies to (pom.xml's stub.port and the next one), 18089 and 18090 unless told otherwise.
    public static final int PORT = Integer.getInteger("http.proxyPort", 18089);
    public static final int TLS_PORT = Integer.getInteger("https.proxyPort", 18090);

    private static final Path ROOT = Paths.get("stubs/www").toAbsolutePath().normalize();
    private static HttpServer server;
    private static HttpsServer tls;
    private static ServerSocket tunnels;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(certificate()));
            tunnels = new ServerSocket(TLS_PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", StubServer::handle);
        server.start();
        tls.createContext("/", StubServer::handle);
        tls.start();
        ServerSocket listening = tunnels;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = listening.accept();
                    new Thread(() -> tunnel(client), "stub-tunnel").start();
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "stub-connect");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tls.stop(0);
            try {
                tunnels.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server = null;
        }
    }

    // The key pair in the JVM's trust store (javax.net.ssl.trustStore, a PKCS12 file).
    private static SSLContext certificate() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // Reads the CONNECT request up to its blank line, answers 200, then pipes bytes both ways.
    private static void tunnel(Socket client) {
        try (Socket c = client; Socket upstream = new Socket("127.0.0.1", tls.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(upstream.getOutputStream());
                    upstream.shutdownOutput();
                } catch (IOException ignored) {
                    // either side closed
                }
            }, "stub-tunnel-up");
            up.start();
            upstream.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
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
