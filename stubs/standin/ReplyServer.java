package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the more-apps and ad servers, which can't be had here: an HTTP server on loopback
 * that answers each path, GET or POST, with the reply file a run or test gives it, and 404 where
 * it has none. It keeps the paths asked for, in order.
 */
public class ReplyServer {
    public final Map<String, File> replies = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ReplyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * The server's address, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        exchange.getRequestBody().readAllBytes();
        File reply = replies.get(path);
        byte[] body = reply != null ? Files.readAllBytes(reply.toPath()) : new byte[0];
        exchange.sendResponseHeaders(reply != null ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
