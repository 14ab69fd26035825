// Stand-in for the attendance API server and the store listing page, which can't be had here.
// JDK only: java stubs/server/AttendanceServer.java PORT DATAFILE
// Serves POST users/auth, POST company/logBeatOfficerAttendanceV2, the stored photos, and the
// listing page with the published version, all from the users and companies of DATAFILE.
// Photos and the punch log go to target/stand-in-PORT/.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttendanceServer {

    static Properties data = new Properties();
    static Path store;
    static int port;

    public static void main(String[] args) throws IOException {
        port = Integer.parseInt(args[0]);
        try (FileReader reader = new FileReader(args[1])) {
            data.load(reader);
        }
        store = Files.createDirectories(Paths.get("target", "stand-in-" + port));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/users/auth", AttendanceServer::login);
        server.createContext("/company/logBeatOfficerAttendanceV2", AttendanceServer::logAttendance);
        server.createContext("/photos/", AttendanceServer::photo);
        server.createContext("/store/apps/details", AttendanceServer::listing);
        server.start();
        System.out.println("stand-in server on http://localhost:" + port + "/ with " + args[1]);
    }

    // {email, password} -> 200 {user: {company}, authorizeKey} or 401 {message}
    static void login(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = jsonString(body, "email");
        String password = jsonString(body, "password");
        for (int i = 1; data.containsKey("user." + i + ".email"); i++) {
            if (data.getProperty("user." + i + ".email").equals(email)
                    && data.getProperty("user." + i + ".password").equals(password)) {
                byte[] key = new byte[24];
                new SecureRandom().nextBytes(key);
                StringBuilder token = new StringBuilder();
                for (byte b : key) token.append(String.format("%02x", b));
                String company = companyJson(data.getProperty("user." + i + ".company"));
                send(ex, 200, "{\"user\":{\"email\":" + quote(email) + ",\"company\":" + company
                        + "},\"authorizeKey\":" + quote(token.toString()) + "}");
                return;
            }
        }
        send(ex, 401, "{\"message\":\"Invalid email or password\"}");
    }

    static String companyJson(String id) {
        if (id == null || !data.containsKey("company." + id + ".displayName")) return "null";
        StringBuilder shifts = new StringBuilder();
        for (String shift : data.getProperty("company." + id + ".shifts", "").split(",")) {
            if (shift.isEmpty()) continue;
            String[] times = shift.split("-");
            if (shifts.length() > 0) shifts.append(',');
            shifts.append("{\"startTime\":").append(quote(times[0])).append(",\"endTime\":").append(quote(times[1])).append('}');
        }
        return "{\"_id\":" + quote(id) + ",\"displayName\":" + quote(data.getProperty("company." + id + ".displayName"))
                + ",\"newShifts\":[" + shifts + "],\"loc\":[" + data.getProperty("company." + id + ".loc") + "]}";
    }

    // multipart punch: stores the photo, appends the punch to punches.log, answers with the message
    static void logAttendance(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = multipart(ex, parts);
        String companyId = text(parts.get("companyId"));
        if (companyId == null || !data.containsKey("company." + companyId + ".displayName")) {
            send(ex, 400, "{\"message\":\"Unknown company\"}");
            return;
        }
        if (parts.get("imageUrl") == null || parts.get("imageUrl").length == 0) {
            send(ex, 400, "{\"message\":\"No photo in the punch\"}");
            return;
        }
        String name = UUID.randomUUID() + (fileName != null && fileName.endsWith(".jpg") ? ".jpg" : "");
        Files.write(store.resolve(name), parts.get("imageUrl"));
        List<String> loc = new ArrayList<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("loc=")) loc.add(URLDecoder.decode(param.substring(4), StandardCharsets.UTF_8));
            }
        }
        String punchTime = text(parts.get("punchTime"));
        String shiftStart = text(parts.get("shiftStartTime"));
        String line = String.join("\t", companyId, punchTime, shiftStart, text(parts.get("shiftEndTime")),
                String.join(",", loc), text(parts.get("locName")), name) + "\n";
        Files.writeString(store.resolve("punches.log"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        String message;
        try {
            long late = Duration.between(LocalDateTime.parse(shiftStart), LocalDateTime.parse(punchTime)).toMinutes();
            message = late > 0 ? "Attendance marked, late by " + late + " min" : "Attendance marked, on time";
        } catch (RuntimeException e) {
            message = "Attendance marked";
        }
        send(ex, 200, "{\"message\":" + quote(message) + ",\"officerName\":"
                + quote(data.getProperty("company." + companyId + ".officer", "")) + ",\"url\":"
                + quote("http://localhost:" + port + "/photos/" + name) + "}");
    }

    static void photo(HttpExchange ex) throws IOException {
        Path file = store.resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "{\"message\":\"Not found\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The listing's eighth ".hAyfc .htlgb" element holds the published version.
    static void listing(HttpExchange ex) throws IOException {
        String[] labels = {"Updated", "Size", "Installs", "Requires Android", "Content Rating",
                "Interactive Elements", "In-app Products", "Current Version"};
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < labels.length; i++) {
            String value = i == 7 ? data.getProperty("version", "1.0") : "-";
            html.append("<div class=\"hAyfc\"><div>").append(labels[i]).append("</div><span class=\"htlgb\">")
                    .append(value).append("</span></div>");
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Fills parts by field name; returns the file name of the imageUrl part.
    static String multipart(HttpExchange ex, Map<String, byte[]> parts) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String fileName = null;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
                if (file.find()) fileName = file.group(1);
            }
            start = next;
        }
        return fileName;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
