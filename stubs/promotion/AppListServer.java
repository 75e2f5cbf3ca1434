/*
 * Stand-in for the maker's app-list server, which can't be had here. Serves the files of a folder
 * over HTTP on this machine only (the loopback address): by default stubs/promotion/site, with
 * the sample app list apps.xml, its icons and a privacy page, on port 18080, where the string
 * resources promotion_app_list_url and privacy_policy_url point. README: "Promotion server".
 */
package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppListServer {

    public static final int PORT = 18080;

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                try {
                    if (!file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    byte[] body = Files.readAllBytes(file.toPath());
                    String name = file.getName();
                    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml; charset=utf-8"
                            : name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/promotion/site");
        start(port, folder);
        System.out.println("Serving " + folder + " on http://localhost:" + port + "/ (Ctrl-C stops it)");
    }
}
