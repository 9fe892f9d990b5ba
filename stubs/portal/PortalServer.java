/*
 * Stand-in for the maker's portal server, which can't be had: on 127.0.0.1 it answers
 * /api/redirect.aspx?flag=updateurl with the build it was started with (its url is the first file's),
 * records each flag=openlogurl hit, answers the other flags with a small page, and serves its files at
 * /download/N.ext (with Content-Type and Content-Disposition), /files/NAME (Content-Type only) and
 * /page/NAME (as text/html).
 * Run: java -cp target/classes portal.PortalServer PORT VERSION_CODE VERSION_NAME FILE...
 */
package portal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalServer {

    private final ServerSocket server;
    private final int versionCode;
    private final String versionName;
    private final List<File> files;
    private final List<String> openLogHits = new CopyOnWriteArrayList<>();
    private final Thread serving = new Thread(this::serve);

    public PortalServer(int port, int versionCode, String versionName, List<File> files) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.files = files;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serving.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Query strings of the open-log requests, oldest first. */
    public List<String> openLogHits() {
        return openLogHits;
    }

    /** Returns once the serving thread has ended, so that no later request is answered. */
    public void stop() throws IOException, InterruptedException {
        server.close();
        serving.join();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // the request's headers are read and not needed
                }
                handle(URI.create(requestLine.split(" ")[1]), socket.getOutputStream());
            } catch (Exception e) {
                // closed, or a broken request: go on with the next one
            }
        }
    }

    private void handle(URI uri, OutputStream out) throws IOException {
        String path = uri.getPath();
        String query = String.valueOf(uri.getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/api/")) {
            if (query.contains("flag=updateurl")) {
                String url = files.isEmpty() ? "" : baseUrl() + "/files/" + files.get(0).getName();
                send(out, "application/json", null, String.format("{\"versionCode\":%d,\"versionName\":\"%s\",\"url\":\"%s\"}",
                        versionCode, versionName, url).getBytes(StandardCharsets.UTF_8));
            } else {
                if (query.contains("flag=openlogurl")) {
                    openLogHits.add(query);
                    System.out.println("open log: " + query);
                }
                send(out, "text/html", null, ("<html><title>" + query + "</title></html>").getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/page/")) {
            send(out, "text/html", null, "<html><title>page</title></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/")) {
            File file = files.get(Integer.parseInt(name.substring(0, name.indexOf('.'))));
            send(out, type(file.getName()), "attachment; filename=\"" + file.getName() + "\"", Files.readAllBytes(file.toPath()));
        } else {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    send(out, type(name), null, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            send(out, "text/plain", null, null);
        }
    }

    private static String type(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    /** A null body answers 404. */
    private static void send(OutputStream out, String type, String disposition, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder(body == null ? "HTTP/1.0 404 Not Found\r\n" : "HTTP/1.0 200 OK\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        if (disposition != null) {
            head.append("Content-Disposition: ").append(disposition).append("\r\n");
        }
        body = body == null ? new byte[0] : body;
        head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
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
