// Stand-in for the app's server (app-server.example), which can't be had here: serves the pictures
// in a folder and stores each picture's popularity. Run: java stubs/appserver/AppServer.java PORT DIR
// The app reaches it through the JVM's http.proxyHost / http.proxyPort set to its address.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    static final String IMAGES = "/christmas/christmas_image/";
    public final Map<String, String> popularity = new ConcurrentHashMap<>();
    public final HttpServer http;

    public AppServer(int port, final File dir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(IMAGES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dir, exchange.getRequestURI().getPath().substring(IMAGES.length()));
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        http.createContext("/christmas/android/popular_update.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = "", popular = "";
                for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("id")) id = kv[1];
                    if (kv[0].equals("img_popular")) popular = kv[1];
                }
                popularity.put(id, popular);
                send(exchange, 200, ("{\"data\":[{\"id\":\"" + id + "\",\"img_popular\":\""
                        + popularity.get(id) + "\"}]}").getBytes("UTF-8"));
            }
        });
        http.start();
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println("AppServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        new AppServer(Integer.parseInt(args[0]), new File(args[1]));
    }
}
