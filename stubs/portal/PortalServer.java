/*
 * Stand-in for the maker's portal server, which can't be had: on 127.0.0.1 it answers
 * /api/redirect.aspx?flag=updateurl with the latest build it was started with, records each
 * flag=openlogurl hit, answers the other flags with a small page, and serves its files at
 * /download/N.ext (with Content-Type and Content-Disposition), /files/NAME (Content-Type only) and
 * /page/NAME (as text/html).
 * Run: java -cp target/classes portal.PortalServer PORT VERSION_CODE VERSION_NAME FILE...
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalServer {

    private final HttpServer server;
    private final int versionCode;
    private final String versionName;
    private final List<File> files;
    private final List<String> openLogHits = new CopyOnWriteArrayList<>();

    public PortalServer(int port, int versionCode, String versionName, List<File> files) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Query strings of the open-log requests, oldest first. */
    public List<String> openLogHits() {
        return openLogHits;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/api/")) {
            if (query.contains("flag=updateurl")) {
                String url = files.isEmpty() ? "" : baseUrl() + "/download/0" + extension(files.get(0).getName());
                send(exchange, "application/json", null, String.format("{\"versionCode\":%d,\"versionName\":\"%s\",\"url\":\"%s\"}",
                        versionCode, versionName, url).getBytes(StandardCharsets.UTF_8));
            } else {
                if (query.contains("flag=openlogurl")) {
                    openLogHits.add(query);
                    System.out.println("open log: " + query);
                }
                send(exchange, "text/html", null, ("<html><title>" + query + "</title></html>").getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/page/")) {
            send(exchange, "text/html", null, "<html><title>page</title></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/")) {
            File file = files.get(Integer.parseInt(name.substring(0, name.indexOf('.'))));
            send(exchange, type(file.getName()), "attachment; filename=\"" + file.getName() + "\"", Files.readAllBytes(file.toPath()));
        } else {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    send(exchange, type(name), null, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            send(exchange, "text/plain", null, null);
        }
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.'));
    }

    private static String type(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    /** A null body answers 404. */
    private static void send(HttpExchange exchange, String type, String disposition, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) {
            exchange.getResponseHeaders().set("Content-Disposition", disposition);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        List<File> files = new CopyOnWriteArrayList<>();
        for (int i = 3; i < args.length; i++) {
            files.add(new File(args[i]));
        }
        PortalServer server = new PortalServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], files);
        System.out.println("portal at " + server.baseUrl());
    }
}
