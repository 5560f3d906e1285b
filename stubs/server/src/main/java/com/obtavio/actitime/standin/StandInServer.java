// Stand-in for the real time-tracking server, which can't be had here: a small working server that
// speaks the app's JSON-RPC (POST <base>/rpc and <base>/rpc;jsessionid=...), keeps its data in
// memory seeded from a data file, and takes the support form. Tests start it in their own JVM with
// StandInServer.start(host, port, dataFile); the README gives the command that runs it alone.
package com.obtavio.actitime.standin;

import com.squareup.moshi.Moshi;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** The data file shipped beside the server (on its class path). */
    public static final String DEFAULT_DATA = "standin-data.json";
    /** Path of the support form, as the app's support URL ends. */
    public static final String SUPPORT_PATH = "/support_mobile.php";
    /** A base under this prefix answers 301 (permanently moved) to the same path without it. */
    public static final String MOVED_PREFIX = "/moved";
    /** A base under this prefix answers 302 (temporarily moved) to the same path without it. */
    public static final String MOVED_TEMPORARILY_PREFIX = "/moved-temporarily";

    private static final Pattern RPC = Pattern.compile("(.*)/rpc(?:;jsessionid=([^/;?]*))?");

    private final HttpLite http;
    private final Rpc rpc;
    private final String host;
    private final List<Map<String, String>> supportMessages = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StandInServer(String host, int port, Map<String, Object> data) throws IOException {
        this.rpc = new Rpc(new Store(data));
        this.http = new HttpLite(host, port, this::handle);
        String address = http.address().getHostAddress();
        this.host = address.contains(":") ? "[" + address + "]" : address;
    }

    /**
     * Starts a server on host (a loopback address) and port (0 picks a free one), seeded from the
     * data file, or from the shipped standin-data.json when dataFile is null.
     */
    public static StandInServer start(String host, int port, Path dataFile) throws IOException {
        return new StandInServer(host, port, readData(dataFile));
    }

    /** The port it listens on. */
    public int port() {
        return http.port();
    }

    /** The server address to type at login, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://" + host + ":" + port();
    }

    /** A server address that answers 301 to [url] (the client then keeps the new address). */
    public String movedUrl() {
        return url() + MOVED_PREFIX;
    }

    /** A server address that answers 302 to [url]. */
    public String temporarilyMovedUrl() {
        return url() + MOVED_TEMPORARILY_PREFIX;
    }

    /** Where the support form is taken. */
    public String supportUrl() {
        return url() + SUPPORT_PATH;
    }

    /** Each support form received, its fields in the order they came (names as sent). */
    public List<Map<String, String>> supportMessages() {
        synchronized (supportMessages) {
            return new ArrayList<>(supportMessages);
        }
    }

    /** The login-info mails that password recovery "sent". */
    public List<String> sentMails() {
        synchronized (rpc.sentMails) {
            return new ArrayList<>(rpc.sentMails);
        }
    }

    /** Prints one line per RPC call. */
    public void setVerbose(boolean verbose) {
        rpc.verbose = verbose;
    }

    public void stop() {
        http.stop();
    }

    /** Arguments: [host [port [data file]]]; defaults 127.0.0.1, 8080 and the shipped data. */
    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        Path data = args.length > 2 ? Paths.get(args[2]) : null;
        StandInServer server = start(host, port, data);
        server.setVerbose(true);
        System.out.println("Stand-in time-tracking server at " + server.url()
                + " (data: " + (data != null ? data : DEFAULT_DATA) + "); support form at " + server.supportUrl());
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readData(Path dataFile) throws IOException {
        String text;
        if (dataFile != null) {
            text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(DEFAULT_DATA)) {
                if (in == null) throw new IOException(DEFAULT_DATA + " is not on the class path");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        Object data = new Moshi.Builder().build().adapter(Object.class).fromJson(text);
        if (!(data instanceof Map)) throw new IOException("The data file must hold a JSON object");
        return (Map<String, Object>) data;
    }

    // ---- HTTP ----

    private HttpLite.Response handle(HttpLite.Request request) {
        String path = request.target;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);

        String redirected = redirect(path, MOVED_TEMPORARILY_PREFIX);
        if (redirected != null) return moved(302, request.base + redirected);
        redirected = redirect(path, MOVED_PREFIX);
        if (redirected != null) return moved(301, request.base + redirected);

        if (path.endsWith(SUPPORT_PATH)) {
            if (!"POST".equals(request.method)) return HttpLite.Response.text(405, "POST only\n");
            return support(request);
        }
        Matcher rpcPath = RPC.matcher(path);
        if (rpcPath.matches()) {
            if (!"POST".equals(request.method)) return HttpLite.Response.text(405, "POST only\n");
            String session = rpcPath.group(2);
            String answer = rpc.handle(new String(request.body, StandardCharsets.UTF_8), session == null || session.isEmpty() ? null : session);
            return new HttpLite.Response(200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        }
        return HttpLite.Response.text(404, "Not found: " + path + "\n");
    }

    /** The path without the prefix, when the path is under it (one or two leading slashes). */
    private static String redirect(String path, String prefix) {
        String p = path.startsWith("//") ? path.substring(1) : path;
        if (p.startsWith(prefix + "/")) return p.substring(prefix.length());
        return null;
    }

    private static HttpLite.Response moved(int status, String location) {
        HttpLite.Response response = HttpLite.Response.text(status, "Moved to " + location + "\n");
        response.headers.put("Location", location);
        return response;
    }

    private HttpLite.Response support(HttpLite.Request request) {
        String type = request.header("content-type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundary == null || !type.toLowerCase().startsWith("multipart/form-data") || !boundary.find()) {
            return HttpLite.Response.text(400, "Expected multipart/form-data\n");
        }
        Map<String, String> fields = parseMultipart(request.body, boundary.group(1));
        supportMessages.add(fields);
        StringBuilder printed = new StringBuilder("stand-in server: support form received\n");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            printed.append("  ").append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        System.out.print(printed);
        return HttpLite.Response.text(200, "Thank you\n");
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The form-data fields of a multipart body, in order. */
    static Map<String, String> parseMultipart(byte[] body, String boundary) {
        // ISO-8859-1 keeps one char per byte, so offsets carry over to the raw bytes.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, String> fields = new LinkedHashMap<>();
        int at = raw.indexOf(delimiter);
        while (at >= 0) {
            int partStart = at + delimiter.length();
            if (raw.startsWith("--", partStart)) break;
            int next = raw.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) break;
            String part = raw.substring(partStart, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = utf8(part.substring(0, headersEnd));
                Matcher name = PART_NAME.matcher(headers);
                if (name.find()) {
                    String fieldName = name.group(1).replace("\\\"", "\"").replace("%22", "\"");
                    fields.put(fieldName, utf8(part.substring(headersEnd + 4)));
                }
            }
            at = next + 2;
        }
        return fields;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
