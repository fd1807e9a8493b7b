package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for App For Life's backend API, which can't be had: a small in-memory server seeded from
 * stubs/server/data.json. It answers the app's calls as {"status":0,"data":...} or
 * {"status":1,"error":"...","msg":"..."}, keeps uploaded pictures and serves them under
 * assets/uploads/, and shortens links at api-create.php as the TinyUrl setting's service.
 * Start it with main (port as argument, 0 for a free one) or start(port); its root is root().
 */
public class StandInServer {

    /** A call the server refuses: answered with status 1 and this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    /** One call: its path (without the leading /), parameters of the query and body, uploaded files. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        /** The parameter as given, or current when it is absent or empty. */
        public String param(String name, String current) {
            String value = params.get(name);
            return value == null || value.trim().isEmpty() ? current : value.trim();
        }

        public String required(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty())
                throw new Refusal(name + " is required");
            return value.trim();
        }
    }

    /** Answers a call with the object that becomes "data". */
    public interface Route {
        Object answer(Request request) throws IOException;
    }

    /** A page or file answered as it is. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final Gson GSON = new Gson();
    static final File HOME = new File(System.getProperty("user.dir"), "stubs/server");

    private final HttpServer http;
    private final Map<String, Route> routes = new TreeMap<>();
    public Data data;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        reset();
        Auth.register(this);
        Home.register(this);
        Profile.register(this);
        Prayers.register(this);
        Blog.register(this);
        Organizations.register(this);
        Affiliates.register(this);
        Donations.register(this);
        route("api-create.php", r -> new Raw("text/plain", data.shorten(r.required("url")).getBytes(StandardCharsets.UTF_8)));
        route("s/", r -> new Raw("redirect", data.expand(r.path.substring(2)).getBytes(StandardCharsets.UTF_8)));
        route("assets/uploads/", r -> new Raw("image/*", data.upload(r.path)));
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.root());
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the data file's state. */
    public void reset() throws IOException {
        data = Data.load(new File(HOME, "data.json"), this);
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes a path; a path ending in / takes every path below it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null)
            return route;
        String best = null;
        for (String prefix : routes.keySet())
            if (prefix.endsWith("/") && path.startsWith(prefix) && (best == null || prefix.length() > best.length()))
                best = prefix;
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().substring(1);
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data"))
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        else if (body.length > 0)
            parseForm(new String(body, StandardCharsets.UTF_8), request);

        Route route = find(request.path);
        Object answer;
        int code = 200;
        if (route == null) {
            code = 404;
            answer = fail("No such call: " + request.path);
        } else {
            try {
                synchronized (this) {
                    Object result = route.answer(request);
                    answer = result instanceof Raw ? result : ok(result);
                }
            } catch (Refusal refusal) {
                answer = fail(refusal.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                answer = fail(e.toString());
            }
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw("application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        if (raw.type.equals("redirect")) {
            exchange.getResponseHeaders().set("Location", new String(raw.body, StandardCharsets.UTF_8));
            code = 302;
            raw = new Raw("text/plain", new byte[0]);
        }
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(code, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("error", message);
        answer.put("msg", message);
        return answer;
    }

    private static void parseForm(String form, Request request) {
        if (form == null)
            return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0)
                break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\""))
                request.files.put(name, content);
            else
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int i = text.indexOf(from) + from.length();
        return text.substring(i, text.indexOf(to, i));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
