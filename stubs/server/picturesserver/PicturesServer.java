package picturesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;

/**
 * Stand-in for the pictures server (the remote bucket), on loopback: serves the image files of a
 * folder under /pictures/ and, at /pictures.json, the list of them (Url, Modified) in name order.
 */
public class PicturesServer implements HttpHandler {

    private final File mFolder;
    private final HttpServer mServer;
    private final String mBaseUrl;

    public PicturesServer(File folder) throws IOException {
        mFolder = folder;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mServer.createContext("/", this);
        mServer.start();
        mBaseUrl = "http://" + loopback.getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    public String getPicturesUrl() {
        return mBaseUrl + "pictures.json";
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File picture = new File(mFolder, path.substring(path.lastIndexOf('/') + 1));
        if (path.equals("/pictures.json")) {
            send(exchange, 200, "application/json", listing().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pictures/") && picture.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String listing() {
        File[] files = mFolder.listFiles((dir, name) -> name.endsWith(".png"));
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("[");
        for (File file : files) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"Url\":\"").append(mBaseUrl).append("pictures/").append(file.getName())
                    .append("\",\"Modified\":\"").append(Instant.ofEpochSecond(file.lastModified() / 1000))
                    .append("\"}");
        }
        return json.append("]").toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
