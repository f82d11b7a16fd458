package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the promo feed server, which can't be had here: serves the files of a folder
 * (stubs/promo/feed: promo.json, the feed, and the logos it names) over HTTP on localhost.
 * Start it with: java stubs/promo/PromoFeedServer.java [port] [folder]
 */
public class PromoFeedServer {

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".json") ? "application/json" : found ? "image/png" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File folder = new File(args.length > 1 ? args[1] : "stubs/promo/feed");
        start(port, folder);
        System.out.println("Promo feed on http://127.0.0.1:" + port + "/promo.json");
    }
}
