package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (the company servers behind *.hrportal.example and *.portal.example),
 * which cannot be had here. Not the real server: a small HTTP server on a free loopback port, in the
 * JVM of the test or of the start command, that answers every request from JSON files.
 *
 * start() sets the system property calnonex.server.url to http://127.0.0.1:port; the Volley fork
 * stand-in sends the app's requests for those hosts there, with the original host in the header
 * X-Forwarded-Host. The data folder is stubs/server/data, or the folder the system property
 * calnonex.server.data names.
 *
 * - METHOD /a/b/c?query is answered with the file data/METHOD/a/b/c.json as it is (status 200). The
 *   query is not part of the name; a trailing slash is dropped.
 * - A GET without a file gets 404 and an error envelope {"status":"error","message":...,"data":null}.
 * - Every POST, PUT, PATCH and DELETE is recorded (method, path, query, headers, body, and for
 *   multipart/form-data its parts with their files) and answered from its file, or else with a plain
 *   success envelope.
 * - POST /auth/login answers from data/users.json, a list of users:
 *   {"company", "email", "emp_code", "password", "answer"} and optionally "otp" and "otp_token".
 *   The company is the first label of X-Forwarded-Host. The right email or employee code with the
 *   right password gets the user's "answer"; a user with an "otp" first gets
 *   {"status":"success","data":{"otp_token":...}}, and the right otp with that otp_token gets the
 *   answer. Anything else gets data/POST/auth/login.json.
 * - The companies served are those of users.json: a request to the host of the start path
 *   (<company>.hrportal.example, where the app names the company the user typed) for another company
 *   gets 404 and the error envelope, as a sub-domain that does not exist.
 * - Dates that follow the day of the run: in a file's text, {today:PATTERN} or {today+N:PATTERN}
 *   (N days later, or -N before) is replaced with that day in the java.time PATTERN, or with its
 *   start in seconds since the epoch for the pattern "epoch" (the moment itself for "now"). A
 *   folder or file named so stands for the path segment that is that day in that PATTERN.
 * - A write's answer may follow what was written: {sent:KEY} in its file is replaced with the value
 *   of KEY in the latest JSON body written to that method and path that has it, else with nothing.
 */
public class StandInServer {

    public static final String URL_PROPERTY = "calnonex.server.url";
    public static final String DATA_PROPERTY = "calnonex.server.data";
    static final String LOGIN_PATH = "/auth/login";
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?:([^}]+)\\}");
    private static final Pattern SENT = Pattern.compile("\\{sent:([^}]+)\\}");

    private final HttpServer http;
    private final List<Recorded> writes = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    public static StandInServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StandInServer server = new StandInServer(http);
            http.createContext("/", server::handle);
            http.start();
            System.setProperty(URL_PROPERTY, server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(URL_PROPERTY);
    }

    /**
     * The writes received so far, oldest first.
     */
    public List<Recorded> writes() {
        synchronized (writes) {
            return new ArrayList<>(writes);
        }
    }

    public void clearWrites() {
        writes.clear();
    }

    static Path dataFolder() {
        return Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), String.join(", ", header.getValue()));
            }
            // The JVM's HttpURLConnection sends a PATCH as a POST naming it.
            String method = headers.getOrDefault("X-HTTP-Method-Override", exchange.getRequestMethod());

            boolean write = method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("DELETE");
            if (write) {
                writes.add(new Recorded(method, path, exchange.getRequestURI().getRawQuery(), headers, body));
            }

            byte[] file = readFile(method, path);
            String host = headers.getOrDefault("X-Forwarded-Host", "");
            if (host.endsWith(".hrportal.example") && !companies().contains(company(host))) {
                send(exchange, 404, envelope("error", "Not found: " + host, JSONObject.NULL));
            } else if (method.equals("POST") && path.equals(LOGIN_PATH)) {
                JSONObject answer = login(new JSONObject(new String(body, StandardCharsets.UTF_8)), headers.get("X-Forwarded-Host"));
                send(exchange, 200, answer != null ? answer.toString().getBytes(StandardCharsets.UTF_8) : file);
            } else if (file != null) {
                send(exchange, 200, write ? sent(file, method, path) : file);
            } else if (write) {
                send(exchange, 200, envelope("success", "Success", new JSONObject()));
            } else {
                send(exchange, 404, envelope("error", "Not found: " + path, JSONObject.NULL));
            }
        } catch (JSONException e) {
            send(exchange, 400, envelope("error", e.getMessage(), JSONObject.NULL));
        }
    }

    private static byte[] readFile(String method, String path) throws IOException {
        String name = path.replaceAll("/+$", "");
        if (name.isEmpty() || name.contains("..")) {
            return null;
        }
        Path file = dataFolder().resolve(method);
        for (String segment : (name.substring(1) + ".json").split("/")) {
            file = Files.isDirectory(file) ? child(file, segment) : null;
            if (file == null) {
                return null;
            }
        }
        if (!Files.isRegularFile(file)) {
            return null;
        }
        Matcher today = TODAY.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        StringBuffer text = new StringBuffer();
        while (today.find()) {
            today.appendReplacement(text, Matcher.quoteReplacement(day(today.group(1), today.group(2))));
        }
        return today.appendTail(text).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A write's answer with each {sent:KEY} replaced by KEY's value in the latest JSON body written
     * to the same method and path that holds it (so earlier writes count too), else by nothing.
     */
    private byte[] sent(byte[] file, String method, String path) throws JSONException {
        Matcher sent = SENT.matcher(new String(file, StandardCharsets.UTF_8));
        StringBuffer text = new StringBuffer();
        while (sent.find()) {
            String value = "";
            for (Recorded write : writes()) {
                if (write.method.equals(method) && write.path.equals(path) && write.body.trim().startsWith("{")) {
                    value = new JSONObject(write.body).optString(sent.group(1), value);
                }
            }
            String quoted = JSONObject.quote(value);
            sent.appendReplacement(text, Matcher.quoteReplacement(quoted.substring(1, quoted.length() - 1)));
        }
        return sent.appendTail(text).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The folder's entry of this name, else its entry {today:PATTERN} (or {today+N:PATTERN}) when
     * that day reads so in PATTERN.
     */
    private static Path child(Path folder, String segment) throws IOException {
        if (Files.exists(folder.resolve(segment))) {
            return folder.resolve(segment);
        }
        boolean file = segment.endsWith(".json");
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(folder)) {
            for (Path entry : entries) {
                String name = entry.getFileName().toString();
                Matcher today = TODAY.matcher(file && name.endsWith(".json") ? name.substring(0, name.length() - 5) : name);
                if (today.matches() && (day(today.group(1), today.group(2)) + (file ? ".json" : "")).equals(segment)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Today, or days later (+N) or before (-N), in the pattern, or in seconds since the epoch for "epoch"
     * (the day's start) and "now" (this moment, N days on).
     */
    private static String day(String days, String pattern) {
        long offset = days == null ? 0 : Long.parseLong(days.replace("+", ""));
        LocalDate day = LocalDate.now().plusDays(offset);
        return pattern.equals("now") ? String.valueOf(System.currentTimeMillis() / 1000 + offset * 86400)
                : pattern.equals("epoch") ? String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond())
                : day.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** The company a host names (its first label), or null. */
    private static String company(String host) {
        return host == null ? null : host.split("\\.")[0].toLowerCase();
    }

    /** The companies of the users' list. */
    private static List<String> companies() throws IOException, JSONException {
        List<String> companies = new ArrayList<>();
        Path file = dataFolder().resolve("users.json");
        JSONArray users = new JSONArray(Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "[]");
        for (int i = 0; i < users.length(); i++) {
            companies.add(users.getJSONObject(i).optString("company").toLowerCase());
        }
        return companies;
    }

    /**
     * The user list's answer to a login body, or null when no user matches.
     */
    private static JSONObject login(JSONObject request, String forwardedHost) throws IOException, JSONException {
        String company = company(forwardedHost);
        Path file = dataFolder().resolve("users.json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        JSONArray users = new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (company != null && !company.equalsIgnoreCase(user.optString("company"))) {
                continue;
            }
            if (request.has("otp_token")) {
                if (request.getString("otp_token").equals(user.optString("otp_token", null))
                        && request.optString("otp").equals(user.optString("otp"))) {
                    return user.getJSONObject("answer");
                }
            } else if ((request.has("email") && request.getString("email").equalsIgnoreCase(user.optString("email"))
                    || request.has("emp_code") && request.getString("emp_code").equals(user.optString("emp_code")))
                    && request.optString("password").equals(user.optString("password"))) {
                if (user.has("otp")) {
                    return new JSONObject().put("status", "success").put("message", "")
                            .put("data", new JSONObject().put("otp_token", user.getString("otp_token")));
                }
                return user.getJSONObject("answer");
            }
        }
        return null;
    }

    private static byte[] envelope(String status, String message, Object data) {
        try {
            return new JSONObject().put("status", status).put("message", message).put("data", data).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            body = envelope("error", "Not found: " + exchange.getRequestURI().getRawPath(), JSONObject.NULL);
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One write the server received. For multipart/form-data, parts holds the fields and files and
     * body is empty; otherwise body is the request body as UTF-8 text and parts is empty.
     */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;
        public final List<Part> parts;

        Recorded(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            String type = headers.getOrDefault("Content-Type", "");
            if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                this.body = "";
                this.parts = Part.parse(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                this.body = new String(body, StandardCharsets.UTF_8);
                this.parts = Collections.emptyList();
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " " + (parts.isEmpty() ? body : parts.toString());
        }
    }

    /**
     * A part of a multipart/form-data body: a field (filename null) or a file.
     */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] content;

        Part(String name, String filename, String contentType, byte[] content) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.content = content;
        }

        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }

        static List<Part> parse(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int headersStart = start + delimiter.length();
                if (text.startsWith("--", headersStart)) {
                    break;
                }
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                int next = text.indexOf("\r\n" + delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String name = null;
                String filename = null;
                String contentType = null;
                for (String line : text.substring(headersStart, headersEnd).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        contentType = line.substring(13).trim();
                    }
                }
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.add(new Part(name, filename, contentType, content));
                start = next + 2;
            }
            return parts;
        }

        private static String attribute(String header, String key) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return filename == null ? name + "=" + text() : name + ": " + filename + " (" + contentType + ", " + content.length + " bytes)";
        }
    }
}
