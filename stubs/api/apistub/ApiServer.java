/*
 * Stand-in for the app's server, which can't be had: a small working replacement, on this machine only, of
 * the endpoints the app calls through network/ApiService, SpotlightBaseService (sign-up confirmation, PDF
 * download), SpotlightEventStreamService (PUT /client) and the two AccuweatherApiService calls, plus
 * Bugsnag's notify/sessions endpoints and the Apple web sign-in page. One port serves them all. The data
 * lives in memory, seeded from stubs/api/seed.json (made-up publishers, writers, topics, articles ...).
 * Mails are not sent: confirmation and reset tokens are written to the log instead.
 *
 * It speaks HTTP/1.1 over a plain loopback ServerSocket rather than the JDK's HttpServer, because that one
 * always sends a reason phrase ("412 Precondition Failed"), which the app reads in place of the JSON
 * "message" that carries the precondition type (SpotlightActionUtils.getHttpExceptionMessage). Like the
 * HTTP/2 server the app was written against, this one sends no reason phrase.
 *
 * Run alone: java -cp <gson.jar>:<classes> apistub.ApiServer [port] [seed.json]
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request, with the path parameters of the route that matched it. */
    static final class Req {
        String method, path, auth;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        JsonObject json = new JsonObject();
        List<String> p = new ArrayList<>();
        byte[] body;

        String q(String name) {
            return query.get(name);
        }

        int qInt(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** A form field, or else the same key of a JSON body. */
        String f(String name) {
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** A response other than plain JSON with 200. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;
        String location;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(int code, JsonElement e) {
            return new Res(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String html) {
            return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Res redirect(String url) {
            Res res = new Res(302, "text/plain", new byte[0]);
            res.location = url;
            return res;
        }
    }

    /** An error answer: the status and the {"error", "message"} body the app reads. */
    static final class Fail extends RuntimeException {
        final int code;
        final String error;

        Fail(int code, String error, String message) {
            super(message);
            this.code = code;
            this.error = error;
        }
    }

    interface Handler {
        /** Returns a JsonElement (200), a Res, or null (204, no body). */
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-z_]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket socket;
    private final Thread acceptor = new Thread(this::accept, "api-stub-accept");
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-stub");
        t.setDaemon(true);
        return t;
    });
    final Store store;

    private ApiServer(int port, Path seed) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        store = new Store(seed, "http://localhost:" + socket.getLocalPort(), this::log);
        Routes.register(this, store);
        acceptor.setDaemon(true);
        acceptor.start();
        log("API stand-in listening on http://localhost:" + socket.getLocalPort() + "/ (seed " + seed + ")");
    }

    /** Starts on the given port with stubs/api/seed.json, relative to the working directory. */
    public static ApiServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "api", "seed.json"));
    }

    public static ApiServer start(int port, Path seed) throws IOException {
        return new ApiServer(port, seed);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
        try {
            // The port is free only once the thread blocked in accept() has left it.
            acceptor.join(5_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("API stand-in stopped");
    }

    /** The log lines so far (also printed to stdout). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The client builds GET /client_builds/Android answers, newest first; a test may change them. */
    public com.google.gson.JsonArray clientBuilds() {
        return store.seed.getAsJsonArray("client_builds");
    }

    void log(String line) {
        log.add(line);
        System.out.println("[api] " + line);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        ApiServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        // The server's threads are daemons (so tests that start it in-process can end); wait here instead.
        Thread.currentThread().join();
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---- HTTP ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                workers.execute(() -> serve(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or refused after shutdown
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            Req r = new Req();
            r.method = parts[0];
            r.auth = headers.get("authorization");
            r.body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunked(in)
                    : in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = parts.length > 1 ? parts[1] : "/";
            int qi = target.indexOf('?');
            r.path = qi < 0 ? target : target.substring(0, qi);
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            if (qi >= 0) parseForm(target.substring(qi + 1), r.query);
            String type = headers.getOrDefault("content-type", "");
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(text, r.form);
            } else if (text.startsWith("{")) {
                try {
                    r.json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all; the handlers see an empty body
                }
            }
            Res res = dispatch(r);
            log(r.method + " " + target + " -> " + res.code);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(res.code).append(" \r\n");
            head.append("Content-Type: ").append(res.type).append("\r\n");
            head.append("Content-Length: ").append(res.body.length).append("\r\n");
            if (res.location != null) head.append("Location: ").append(res.location).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(res.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            if (!socket.isClosed()) log("connection error: " + e);
        }
    }

    private Res dispatch(Req r) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!route.method.equals(r.method) || !m.matches()) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.p.add(decode(m.group(i)));
            try {
                Object out;
                synchronized (store) {
                    out = route.handler.handle(r);
                }
                if (out == null) return new Res(204, "text/plain", new byte[0]);
                return out instanceof Res ? (Res) out : Res.json(200, (JsonElement) out);
            } catch (Fail f) {
                return error(f.code, f.error, f.getMessage());
            } catch (Exception e) {
                log("handler error on " + r.method + " " + r.path + ": " + e);
                return error(500, "internal_error", String.valueOf(e));
            }
        }
        return error(404, "not_found", "No route for " + r.method + " " + r.path);
    }

    static Res error(int code, String error, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("message", message);
        return Res.json(code, body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /** A chunked body: each chunk's hex size line, its bytes and CRLF, up to the zero-size chunk and its trailers. */
    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String size = readLine(in); size != null; size = readLine(in)) {
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                while (size != null && !size.isEmpty()) size = readLine(in);
                break;
            }
            body.write(in.readNBytes(n));
            readLine(in);
        }
        return body.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
