// Stand-in for the civil-registry office's server, which cannot be had here. It answers only the
// calls the app makes, over plain http on 127.0.0.1, from a tab-separated data file (one record
// a line; see README.md). Start: java stubs/registry/RegistryServer.java PORT DATAFILE
package registry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegistryServer {
    /** The JSON field names of each list, in the order of the data file's columns after OWNER. */
    private static final Map<String, String[]> LISTS = new HashMap<>();
    private static final String[] FORMS = {"", "Pendaftaran Akta Kelahiran", "Pendaftaran Akta Kematian",
            "Pendaftaran KK", "Detail Pendaftaran Kelahiran", "SPTJM", "Cari Penduduk", "Pengaduan",
            "Pelaporan Kematian"};

    static {
        LISTS.put("lahirmobile.php", new String[] {"lahir", "id_registrasi", "nama_bayi", "status"});
        LISTS.put("matimobile.php", new String[] {"mati", "id_registrasi", "nama_mati", "status"});
        LISTS.put("matimobilelapor.php", new String[] {"matilapor", "id_registrasi", "nama_mati"});
        LISTS.put("kkmobile.php", new String[] {"kk", "id_registrasi", "nama_pemohon", "status"});
        LISTS.put("pengaduanmobile.php", new String[] {"pengaduan", "nokeluhan", "aduan", "statussolusi"});
    }

    private final HttpServer server;
    private final Path dataFile;
    private final List<String[]> records = new ArrayList<>();

    public RegistryServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) records.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RegistryServer registry = new RegistryServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("registry stand-in on http://127.0.0.1:" + registry.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/petugas/api/") && LISTS.containsKey(name)) {
            reply(exchange, 200, list(LISTS.get(name), query.get("r")));
        } else if (path.equals("/petugas/api/lahirmobilehapus.php")) {
            reply(exchange, 200, deleteBirth(form.get("id")));
        } else if (path.equals("/petugas/api/loginmobile.php")) {
            reply(exchange, 200, login(form.get("user"), form.get("password")));
        } else if (path.equals("/daftar.php")) {
            String page = form(query.get("jenis"), query.get("id"));
            reply(exchange, page == null ? 404 : 200, page == null ? "not found" : page);
        } else {
            reply(exchange, 404, "not found");
        }
    }

    private String list(String[] fields, String owner) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String[] record : records) {
            if (!record[0].equals(fields[0]) || !record[1].equals(owner)) continue;
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append('{');
            for (int i = 1; i < fields.length; i++) {
                json.append(i > 1 ? "," : "").append(quote(fields[i])).append(':').append(quote(record[i + 1]));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /** Only a birth registration still being checked (status 0) may be removed. */
    private String deleteBirth(String id) throws IOException {
        for (Iterator<String[]> it = records.iterator(); it.hasNext(); ) {
            String[] record = it.next();
            if (record[0].equals("lahir") && record[2].equals(id) && record[4].equals("0")) {
                it.remove();
                List<String> lines = new ArrayList<>();
                for (String[] kept : records) lines.add(String.join("\t", kept));
                Files.write(dataFile, lines, StandardCharsets.UTF_8);
                return "1";
            }
        }
        return "3";
    }

    private String login(String user, String password) {
        for (String[] record : records) {
            if (record[0].equals("user") && record[1].equals(user) && record[2].equals(password)) {
                return "{\"data\":[{\"idsurveyor\":" + quote(record[4]) + ",\"nama\":" + quote(record[3])
                        + ",\"level\":" + quote(record[5]) + "}]}";
            }
        }
        return "{\"data\":[]}";
    }

    private String form(String jenis, String id) {
        int n;
        try {
            n = Integer.parseInt(jenis);
        } catch (NumberFormatException e) {
            return null;
        }
        if (n < 1 || n >= FORMS.length) return null;
        String detail = "";
        if (n == 4) {
            for (String[] record : records) {
                if (record[0].equals("lahir") && record[2].equals(id)) {
                    detail = "<p>Bayi: " + html(record[3]) + ", status " + html(record[4]) + "</p>";
                }
            }
        }
        return "<html><body><h1>" + FORMS[n] + "</h1><p>ID: " + html(id) + "</p>" + detail + "</body></html>";
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
