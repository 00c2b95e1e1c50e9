// Stand-in for the app's report server (the "report" servlet and the ip/ip.txt host list),
// built on the JDK's com.sun.net.httpserver. The app reaches it through
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests arrive with absolute URIs.
// It serves the report path for the hosts it is given and lists those hosts at /ip/ip.txt.

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ReportServer implements HttpHandler {

    /** Decoded query parameters of each /report request, in arrival order. */
    public final List<Map<String, String>> reports =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Request URI of every request received (any path), in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final String version;
    private final String[] hosts;
    private final HttpServer server;

    private ReportServer(int port, String version, String[] hosts) throws IOException {
        this.version = version;
        this.hosts = hosts;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public static ReportServer start(int port, String version, String[] hosts) throws IOException {
        return new ReportServer(port, version, hosts);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            requests.add(uri.toString());
            String path = uri.getPath() == null ? "" : uri.getPath();
            // Only the hosts it was given are served; a report to any other host is refused.
            if (path.endsWith("/report") && java.util.Arrays.asList(hosts).contains(host(exchange))) {
                Map<String, String> query = parseQuery(uri.getRawQuery());
                reports.add(query);
                System.out.println("REPORT " + query);
                reply(exchange, 200, "application/octet-stream", reportReply(query.get("verID"), host(exchange)));
            } else if (path.endsWith("/ip/ip.txt")) {
                reply(exchange, 200, "text/plain", join(hosts, ";").getBytes("UTF-8"));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] reportReply(String verID, String host) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        boolean newVersion = !version.equals(verID);
        out.writeBoolean(newVersion);
        if (newVersion) {
            out.writeUTF(version);
            out.writeUTF("Version " + version + " is out. Download it now?");
            out.writeUTF("http://" + host + "/download");
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** The host the request was addressed to: from the absolute URI, else the Host header. */
    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        return host == null ? "localhost" : host;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean chunked; -1 means no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /**
     * Splits a raw query on '&' and '=' and percent-decodes the parts ('+' stays '+'). The server
     * reads the request line as ISO-8859-1, so raw non-ASCII bytes (the JDK client sends UTF-8)
     * are turned back into UTF-8 text first.
     */
    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.length() == 0) {
            return query;
        }
        rawQuery = new String(rawQuery.getBytes("ISO-8859-1"), "UTF-8");
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private static String join(String[] parts, String separator) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                s.append(separator);
            }
            s.append(parts[i]);
        }
        return s.toString();
    }

    /** Args: port version host1;host2... (defaults 8099, "1.1", "app.server.example"). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String version = args.length > 1 ? args[1] : "1.1";
        String hosts = args.length > 2 ? args[2] : "app.server.example";
        ReportServer server = start(port, version, hosts.split(";"));
        System.out.println("ReportServer listening on 127.0.0.1:" + server.port());
    }
}
