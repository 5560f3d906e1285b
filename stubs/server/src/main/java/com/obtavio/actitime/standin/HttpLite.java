// Stand-in for the real time-tracking server: the small HTTP/1.1 listener it runs on.
// JDK's com.sun.net.httpserver cannot be used: it answers 404 to a request line whose path starts
// with "//" (it reads it as an authority), and the app posts to "<url>//rpc" when the typed server
// address ends with "/".
package com.obtavio.actitime.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpLite {

    static final class Request {
        final String method;
        /** The request target as sent, e.g. "//rpc;jsessionid=AB12". */
        final String target;
        /** Header names in lower case. */
        final Map<String, String> headers;
        final byte[] body;
        /** "scheme://host:port" this listener is reached at. */
        final String base;

        Request(String method, String target, Map<String, String> headers, byte[] body, String base) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            this.body = body;
            this.base = base;
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final int MAX_BODY = 16 * 1024 * 1024;
    private static final int IDLE_TIMEOUT_MS = 60_000;

    private final ServerSocket serverSocket;
    private final Handler handler;
    private final ExecutorService executor;
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final Thread acceptor;
    private volatile boolean running = true;

    HttpLite(String host, int port, Handler handler) throws IOException {
        this.handler = handler;
        this.serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        acceptor = new Thread(this::acceptLoop, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    InetAddress address() {
        return serverSocket.getInetAddress();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        executor.shutdownNow();
        try {
            // the port is free only once the blocked accept has returned
            acceptor.join(5_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                open.add(socket);
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(IDLE_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String host = s.getLocalAddress().getHostAddress();
            if (host.contains(":")) host = "[" + host + "]";
            String base = "http://" + host + ":" + s.getLocalPort();
            while (running) {
                String requestLine = readLine(in);
                if (requestLine == null) return;
                if (requestLine.isEmpty()) continue;
                String[] parts = requestLine.split(" ");
                if (parts.length != 3) {
                    write(out, Response.text(400, "Bad request line\n"), false);
                    return;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                if (line == null) return;
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                boolean keepAlive = "HTTP/1.1".equals(parts[2]) && !"close".equalsIgnoreCase(headers.get("connection"));
                Response response;
                try {
                    response = handler.handle(new Request(parts[0], parts[1], headers, body, base));
                } catch (Exception e) {
                    e.printStackTrace();
                    response = Response.text(500, "Internal error: " + e + "\n");
                }
                write(out, response, keepAlive);
                if (!keepAlive) return;
            }
        } catch (SocketTimeoutException | SocketException ignored) {
            // idle keep-alive connection or the client went away
        } catch (IOException e) {
            if (running) System.err.println("stand-in server: " + e);
        } finally {
            open.remove(socket);
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) throw new IOException("Unexpected end of chunked body");
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) { /* skip trailers */ }
                    return body.toByteArray();
                }
                if (body.size() + size > MAX_BODY) throw new IOException("Body too large");
                body.write(readFully(in, size));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        if (length == null) return new byte[0];
        int n = Integer.parseInt(length.trim());
        if (n < 0 || n > MAX_BODY) throw new IOException("Bad Content-Length " + n);
        return readFully(in, n);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int read = 0;
        while (read < n) {
            int r = in.read(data, read, n - read);
            if (r < 0) throw new IOException("Unexpected end of body");
            read += r;
        }
        return data;
    }

    /** A CRLF- (or LF-) terminated ISO-8859-1 line without its terminator; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') sb.setLength(len - 1);
                return sb.toString();
            }
            if (sb.length() > 65536) throw new IOException("Line too long");
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void write(OutputStream out, Response response, boolean keepAlive) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        if (response.contentType != null) head.append("Content-Type: ").append(response.contentType).append("\r\n");
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 307: return "Temporary Redirect";
            case 308: return "Permanent Redirect";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Status";
        }
    }
}
