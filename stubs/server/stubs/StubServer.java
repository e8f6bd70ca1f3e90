// Stand-in for the app's remote servers (the "more apps" list, the update check and the store page),
// which can't be reached here: serves their answers from the data files in stubs/data, on loopback only.
// Run: java stubs/server/stubs/StubServer.java <port> stubs/data
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {
    public final HttpServer server;
    public final Path data;

    /** Port 0 takes a free port. */
    public StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve("/AdvertAppList", "app_list.json", "application/json");
        serve("/check_update", "update.json", "application/json");
        serve("/store", "store_page.html", "text/html");
        serve("/logo.png", "logo.png", "image/png");
        server.start();
    }

    /** The address that the app's settings point at, e.g. http://127.0.0.1:8089 */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, String file, String type) {
        server.createContext(path, exchange -> answer(exchange, file, type));
    }

    private void answer(HttpExchange exchange, String file, String type) throws IOException {
        byte[] body = Files.readAllBytes(data.resolve(file));
        if (type.startsWith("text") || type.endsWith("json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("stub server at " + stub.base());
    }
}
