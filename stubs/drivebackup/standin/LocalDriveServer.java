// A stand-in for Google Drive's servers, not the real service: a tiny HTTP server on 127.0.0.1
// that answers the four Drive v3 calls drivebackup.DriveService makes (list, resumable upload,
// media download and delete in the appDataFolder), keeping the files in a folder on this machine.
// Uses the JDK only, so it also starts on its own:
//     java stubs/drivebackup/standin/LocalDriveServer.java [port] [folder]
// and the app's Drive client is pointed at it with -Dtaskagenda.drive.rootUrl=http://127.0.0.1:<port>/
package drivebackup.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Serves Drive-style requests from a local folder, where each file is an id.bin holding its
 * content and an id.name holding its name. Unlike Google Drive, it checks no authorization header
 * and ignores the q and fields parameters. It also lists every stored file whatever space the
 * request names.
 */
public class LocalDriveServer {

    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+|\\*)");

    private final HttpServer server;
    private final File folder;
    /** Open resumable uploads: session id to the file name and the bytes received so far. */
    private final Map<String, Object[]> uploads = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "drive-standin-data");
        LocalDriveServer drive = start(port, folder);
        System.out.println("Drive stand-in serving " + folder.getAbsolutePath() + " at " + drive.getRootUrl());
    }

    /** Port 0 picks a free port. */
    public static LocalDriveServer start(int port, File folder) throws IOException {
        return new LocalDriveServer(port, folder);
    }

    private LocalDriveServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

            if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                startUpload(exchange, query);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
                continueUpload(exchange, query.get("upload_id"));
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query);
            } else if (path.startsWith("/drive/v3/files/") || path.startsWith("/download/drive/v3/files/")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                if (method.equals("DELETE")) {
                    delete(exchange, id);
                } else if (path.startsWith("/download/") || "media".equals(query.get("alt"))) {
                    download(exchange, id);
                } else {
                    File nameFile = new File(folder, id + ".name");
                    if (!nameFile.exists()) notFound(exchange);
                    else send(exchange, 200, fileJson(id, read(nameFile)), null);
                }
            } else {
                send(exchange, 404, error(404, "Unknown path " + path), null);
            }
        } catch (Exception e) {
            send(exchange, 500, error(500, String.valueOf(e)), null);
        } finally {
            exchange.close();
        }
    }

    private void startUpload(HttpExchange exchange, Map<String, String> query) throws IOException {
        Matcher matcher = NAME.matcher(new String(body(exchange), StandardCharsets.UTF_8));
        // Only the name is read from the upload metadata; any other field the client sends is
        // dropped, where Drive would store it.
        String name = matcher.find() ? unescape(matcher.group(1)) : "Untitled";
        String session = UUID.randomUUID().toString();
        uploads.put(session, new Object[]{name, new ByteArrayOutputStream()});
        exchange.getResponseHeaders().set("Location", getRootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + session);
        send(exchange, 200, "", null);
    }

    private void continueUpload(HttpExchange exchange, String session) throws IOException {
        Object[] upload = session == null ? null : uploads.get(session);
        if (upload == null) {
            send(exchange, 404, error(404, "No such upload"), null);
            return;
        }
        ByteArrayOutputStream received = (ByteArrayOutputStream) upload[1];
        received.write(body(exchange));
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        boolean complete = matcher == null || !matcher.find()
                || (!matcher.group(3).equals("*") && received.size() >= Long.parseLong(matcher.group(3)));
        if (!complete) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (received.size() - 1));
            send(exchange, 308, "", null);
            return;
        }
        uploads.remove(session);
        String id = UUID.randomUUID().toString().replace("-", "");
        Files.write(new File(folder, id + ".bin").toPath(), received.toByteArray());
        Files.write(new File(folder, id + ".name").toPath(), ((String) upload[0]).getBytes(StandardCharsets.UTF_8));
        send(exchange, 200, fileJson(id, (String) upload[0]), null);
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<String[]> files = new ArrayList<>();
        File[] names = folder.listFiles((dir, name) -> name.endsWith(".name"));
        if (names != null) {
            for (File file : names) {
                String id = file.getName().substring(0, file.getName().length() - ".name".length());
                files.add(new String[]{id, read(file)});
            }
        }
        String orderBy = query.get("orderBy");
        // Only name ordering is applied here; any other orderBy key that Drive honours, such as
        // modifiedTime, leaves the files in the folder's listing order.
        if (orderBy != null && orderBy.startsWith("name")) {
            files.sort((a, b) -> a[1].compareTo(b[1]));
            if (orderBy.endsWith("desc")) Collections.reverse(files);
        }
        int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        StringBuilder json = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
        // Unlike Drive, which adds a nextPageToken when more files remain, the list stops at
        // pageSize and offers no way to fetch the rest.
        for (int i = 0; i < Math.min(pageSize, files.size()); i++) {
            if (i > 0) json.append(',');
            json.append(fileJson(files.get(i)[0], files.get(i)[1]));
        }
        send(exchange, 200, json.append("]}").toString(), null);
    }

    private void download(HttpExchange exchange, String id) throws IOException {
        File content = new File(folder, id + ".bin");
        if (!content.exists()) notFound(exchange);
        else send(exchange, 200, null, Files.readAllBytes(content.toPath()));
    }

    private void delete(HttpExchange exchange, String id) throws IOException {
        File content = new File(folder, id + ".bin");
        if (!content.exists()) {
            notFound(exchange);
            return;
        }
        content.delete();
        new File(folder, id + ".name").delete();
        exchange.sendResponseHeaders(204, -1);
    }

    private void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, error(404, "File not found"), null);
    }

    private static void send(HttpExchange exchange, int code, String json, byte[] bytes) throws IOException {
        if (bytes == null) {
            bytes = json.getBytes(StandardCharsets.UTF_8);
            if (!json.isEmpty()) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Every file is reported as application/octet-stream with appDataFolder as its parent,
     * whatever mimeType or parents the upload gave, where Drive reports the metadata it was sent.
     */
    private static String fileJson(String id, String name) {
        return "{\"kind\":\"drive#file\",\"id\":\"" + id + "\",\"name\":\"" + escape(name)
                + "\",\"mimeType\":\"application/octet-stream\",\"parents\":[\"appDataFolder\"]}";
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + escape(message) + "\"}}";
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(next);
            }
        }
        return out.toString();
    }
}
