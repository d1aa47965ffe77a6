/*
 * Stand-in for the game's web servers (puzzle sync, best times, device pins, dictionary lookups,
 * in-house game list and its images). One server answers every URL the app names, from data files:
 *   games.json      [{"id","gmdate" (unix seconds),"valword","board","bst_time","themename"}, ...]
 *                   (<lang>/games.json, when present, serves /engine/<lang>/index.php)
 *   dictionary.json {"word": ["meaning", ...], ...}
 *   inhouse.json    [{"package","platform","title","text","image_url","url"}, ...]
 *   images/         files served under /images/
 * Point the app at it with the system property dailywordpuzzle.server (e.g. http://127.0.0.1:8080).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final File dataDir;
    private final HttpServer server;
    /** Games per data file, loaded on first use; best times are updated here. */
    private final Map<File, JSONArray> games = new HashMap<>();
    private final Set<String> pins = new HashSet<>();

    private GameServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        GameServer s = start(new InetSocketAddress(port), dir);
        System.out.println("Game server on port " + s.getPort()
                + " serving " + dir.getAbsolutePath());
    }

    /** Starts on 127.0.0.1 (port 0 picks a free port). */
    public static GameServer start(int port, File dataDir) throws IOException {
        return start(new InetSocketAddress("127.0.0.1", port), dataDir);
    }

    private static GameServer start(InetSocketAddress address, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(address, 0);
        GameServer s = new GameServer(http, dataDir);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File f = new File(new File(dataDir, "images"), new File(path).getName());
                if (f.isFile()) {
                    send(ex, 200, guessType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> form = readForm(ex);
            JSONObject reply;
            if (path.endsWith("/index.php")) {
                reply = engine(path, form);
            } else if (path.endsWith("/dictionary_search.php")) {
                reply = dictionary(form.get("word"));
            } else if (path.endsWith("/in-house.php")) {
                reply = inHouse(form);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** /engine/index.php and /engine/<lang>/index.php: getgames, updt_bsttime, insert_pin. */
    private JSONObject engine(String path, Map<String, String> form) throws IOException, JSONException {
        String action = form.getOrDefault("action", "");
        JSONObject reply = new JSONObject();
        switch (action) {
            case "getgames":
                return sync(gamesFor(path), form);
            case "updt_bsttime": {
                boolean ok = updateBestTime(gamesFor(path), form.get("gid"), form.get("mytm"));
                return reply.put("check", ok ? "success" : "failure");
            }
            case "insert_pin": {
                String pin = form.get("pin");
                boolean ok = pin != null && !pin.isEmpty();
                if (ok) {
                    synchronized (this) {
                        pins.add(pin);
                    }
                }
                return reply.put("check", ok ? "success" : "failure");
            }
            default:
                return reply.put("check", "failure").put("error", "unknown action " + action);
        }
    }

    /**
     * Full sync (flag=1) leaves out the games whose ids the app sends; incremental sync (update=1)
     * keeps only games dated after the date the app sends. updtdate is the newest game date held.
     */
    private synchronized JSONObject sync(JSONArray all, Map<String, String> form) throws JSONException {
        Set<String> known = new HashSet<>();
        if ("1".equals(form.get("flag")) && form.get("ids") != null && !form.get("ids").isEmpty()) {
            known.addAll(Arrays.asList(form.get("ids").split(",")));
        }
        long after = Long.MIN_VALUE;
        String date = form.get("date");
        if ("1".equals(form.get("update")) && date != null && date.matches("\\d+")) {
            after = Long.parseLong(date);
        }
        JSONArray out = new JSONArray();
        long newest = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            long gmdate = Long.parseLong(g.getString("gmdate"));
            newest = Math.max(newest, gmdate);
            if (!known.contains(g.getString("id").trim()) && gmdate > after) {
                out.put(new JSONObject(g.toString()));
            }
        }
        return new JSONObject().put("check", "Success").put("updtdate", String.valueOf(newest)).put("games", out);
    }

    /** Keeps the lower of the held best time and the sent one (seconds). */
    private synchronized boolean updateBestTime(JSONArray all, String gid, String time) throws JSONException {
        if (gid == null || time == null || !time.matches("\\d+")) {
            return false;
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.getString("id").equals(gid)) {
                String best = g.optString("bst_time", "0");
                int held = best.matches("\\d+") ? Integer.parseInt(best) : 0;
                int mine = Integer.parseInt(time);
                if (held <= 0 || mine < held) {
                    g.put("bst_time", String.valueOf(mine));
                }
                return true;
            }
        }
        return false;
    }

    /** {"meaning": {"<word as sent>": [{"description": ...}]}}, or an empty meaning object. */
    private JSONObject dictionary(String word) throws IOException, JSONException {
        JSONObject meaning = new JSONObject();
        if (word != null) {
            JSONObject dict = new JSONObject(read(new File(dataDir, "dictionary.json"), "{}"));
            JSONArray texts = dict.optJSONArray(word.trim().toLowerCase());
            if (texts != null) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < texts.length(); i++) {
                    list.put(new JSONObject().put("description", texts.getString(i)));
                }
                meaning.put(word, list);
            }
        }
        return new JSONObject().put("meaning", meaning);
    }

    /** The in-house games for the asking platform, leaving out the asking app itself. */
    private JSONObject inHouse(Map<String, String> form) throws IOException, JSONException {
        JSONArray entries = new JSONArray(read(new File(dataDir, "inhouse.json"), "[]"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (e.optString("package").equals(form.get("pckg_nme"))) {
                continue;
            }
            if (form.get("pltfrm") != null && !e.optString("platform", form.get("pltfrm")).equals(form.get("pltfrm"))) {
                continue;
            }
            out.put(new JSONObject().put("title", e.getString("title")).put("text", e.getString("text"))
                    .put("image_url", e.getString("image_url")).put("url", e.getString("url")));
        }
        return new JSONObject().put("check", "success").put("games", out);
    }

    /** games.json of the language in the path (/engine/<lang>/index.php) when present, else the main one. */
    private synchronized JSONArray gamesFor(String path) throws IOException, JSONException {
        String[] parts = path.split("/");
        File file = new File(dataDir, "games.json");
        if (parts.length >= 2) {
            File lang = new File(new File(dataDir, parts[parts.length - 2]), "games.json");
            if (lang.isFile()) {
                file = lang;
            }
        }
        JSONArray list = games.get(file);
        if (list == null) {
            list = new JSONArray(read(file, "[]"));
            games.put(file, list);
        }
        return list;
    }

    private static String read(File f, String whenMissing) throws IOException {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : whenMissing;
    }

    /** Form fields from the query string and from a urlencoded or multipart/form-data body. */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return form;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                int n = headers.indexOf("name=\"");
                if (n < 0 || headers.contains("filename=\"")) {
                    continue;
                }
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void parseUrlEncoded(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String guessType(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
