/*
 * Stand-in for the pond backend, the server that commands the pond devices. It is not rebuilt:
 * this is a plain HTTP server on 127.0.0.1 (port 9000 by default) that answers the app's calls
 * in the backend's envelope {"error_code":int,"error_message":String,"data":...,"pre":{...}}
 * from the state it keeps (State) and from what the app sends. Errors travel as error_code in an
 * HTTP 200 reply, since the app reads the envelope only from a 200. The endpoints are grouped by
 * job in the *Api classes beside this file.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PondServer {

    public static final int PORT = 9000;

    /** An answer with error_code other than 0; pre is the optional inner envelope. */
    public static class ApiError extends RuntimeException {
        final int code;
        final int preCode;
        final String preMessage;

        public ApiError(int code, String message) {
            this(code, message, 0, null);
        }

        public ApiError(int code, String message, int preCode, String preMessage) {
            super(message);
            this.code = code;
            this.preCode = preCode;
            this.preMessage = preMessage;
        }
    }

    public interface Handler {
        /** Returns the value of "data" (null for none) or throws ApiError. */
        Object handle(Call call) throws Exception;
    }

    /** One request as the handlers see it. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final String[] groups;

        Call(String method, String path, Map<String, String> query, String body, String[] groups) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.groups = groups;
        }

        /** The body as a JSON object: a JSON body as it is, a form body as its fields. */
        public JSONObject json() {
            String b = body == null ? "" : body.trim();
            if (b.startsWith("{")) {
                return JSON.parseObject(b);
            }
            return new JSONObject(new LinkedHashMap<String, Object>(parseForm(b)));
        }

        /** The user whose token the query carries; an unknown token is answered with 401. */
        public JSONObject user() {
            JSONObject user = state.userByToken(query.get("token"));
            if (user == null) {
                throw new ApiError(401, "登录已过期，请重新登录");
            }
            return user;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    public final State state = new State();
    private final List<Route> routes = new ArrayList<Route>();
    private final Map<String, java.util.function.Function<String, byte[]>> rawRoutes =
            new LinkedHashMap<String, java.util.function.Function<String, byte[]>>();
    private HttpServer server;

    public PondServer() {
        AccountApi.register(this);
        DeviceApi.register(this);
        PondApi.register(this);
        AlarmApi.register(this);
        ChartApi.register(this);
        PlanApi.register(this);
        HelperApi.register(this);
        AppApi.register(this);
        FeedbackApi.register(this);
        MessageApi.register(this);
    }

    /** Adds an endpoint: method in upper case, a regex over the path (groups reach the handler). */
    public void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    public PondServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        for (Map.Entry<String, java.util.function.Function<String, byte[]>> raw : rawRoutes.entrySet()) {
            server.createContext(raw.getKey(), ex -> serveRaw(ex, raw.getValue()));
        }
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        JSONObject answer = new JSONObject(true);
        try {
            Object data = dispatch(method, path, query, body);
            answer.put("error_code", 0);
            answer.put("error_message", "");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("error_code", e.code);
            answer.put("error_message", e.getMessage());
            if (e.preMessage != null) {
                JSONObject pre = new JSONObject(true);
                pre.put("error_code", e.preCode);
                pre.put("error_message", e.preMessage);
                answer.put("pre", pre);
            }
        } catch (Exception e) {
            answer.put("error_code", 500);
            answer.put("error_message", "服务器错误: " + e);
        }
        byte[] out = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object dispatch(String method, String path, Map<String, String> query, String body)
            throws Exception {
        synchronized (state) {
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(method) && m.matches()) {
                    String[] groups = new String[m.groupCount()];
                    for (int i = 0; i < groups.length; i++) {
                        groups[i] = m.group(i + 1);
                    }
                    return r.handler.handle(new Call(method, path, query, body, groups));
                }
            }
        }
        throw new ApiError(404, "没有这个接口: " + method + " " + path);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the stand-in on its own: java standin.PondServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new PondServer().start(port);
        System.out.println("Pond stand-in listening on 127.0.0.1:" + port);
    }

    /** Serves raw files (outside the JSON envelope) under a path prefix: bytes for a path, or null. */
    public void rawFiles(String prefix, java.util.function.Function<String, byte[]> file) {
        rawRoutes.put(prefix, file);
    }

    private void serveRaw(HttpExchange ex, java.util.function.Function<String, byte[]> file) throws IOException {
        byte[] out;
        synchronized (state) {
            out = file.apply(ex.getRequestURI().getPath());
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
        ex.close();
    }
}
