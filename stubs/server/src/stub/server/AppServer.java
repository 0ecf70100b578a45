// Stand-in for the app's server app.php, used by tests and the run command.
package stub.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private final HttpServer server;
    private final Api api;

    private AppServer(HttpServer server, Api api) {
        this.server = server;
        this.api = api;
    }

    public static AppServer start(int port) throws IOException {
        Api api = new Api(Files.readString(Path.of(System.getProperty("stub.data", "stubs/server/data.json"))));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AppServer app = new AppServer(server, api);
        server.createContext("/", app::handle);
        server.start();
        return app;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/app.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        String host = "http://" + (h != null ? h : "127.0.0.1:" + getPort());
        Api.Page page;
        if (path.startsWith("/app.php/")) {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]*).*", "$1");
                for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
                    int i = part.indexOf("\r\n\r\n");
                    Matcher m = NAME.matcher(i < 0 ? "" : part.substring(0, i));
                    if (!m.find()) continue;
                    String value = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    if (part.substring(0, i).contains("filename=")) files.put(m.group(1), value.getBytes(ISO_8859_1));
                    else p.put(m.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            } else {
                for (String pair : new String(raw, UTF_8).split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
            try {
                page = new Api.Page("application/json; charset=utf-8", api.call(path.substring(9), p, files, host).toString().getBytes(UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            page = api.file(path);
        }
        if (page == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", page.type());
            ex.sendResponseHeaders(200, page.body().length);
            ex.getResponseBody().write(page.body());
        }
        ex.close();
    }
}
