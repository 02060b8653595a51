// Stand-in for the frame download servers frames.example and frames-cdn.example, which are not here.
package frameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the frame download servers (frames.example and frames-cdn.example), which are not
 * here. It answers proxy-style requests on 127.0.0.1, so a JVM started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT reaches it with the app's URLs unchanged.
 * It serves /moreapps/cnpf8.png ... cnpf25.png from stubs/frames, and 404 for any other name.
 * Run: java stubs/server/frameserver/FrameServer.java [port]   (default 8089)
 */
public class FrameServer {

    public static HttpServer start(int port, Path frames) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.matches("/moreapps/cnpf([89]|1[0-9]|2[0-5])\\.png")) {
                body = Files.readAllBytes(frames.resolve(path.substring("/moreapps/".length())));
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, Paths.get("stubs", "frames"));
        System.out.println("Frame server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
