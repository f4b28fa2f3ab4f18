// Stand-in for the game's ranking and ads servers and for Twitter's API (see TwitterStub),
// used by the tests and by the start command. The real servers can't be had here. start() points
// the JVM's http proxy at this server, so every http:// URL in the game reaches it unchanged.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** An answer: status code, content type and body. */
    record Reply(int code, String type, byte[] body) {
        static Reply text(int code, String s) { return new Reply(code, "text/plain; charset=UTF-8", utf8(s)); }
        static Reply xml(String s) { return new Reply(200, "text/xml; charset=UTF-8", utf8(s)); }
    }

    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String RANKING = "/highscore/CTimestable/";
    private static final Pattern ADS = Pattern.compile("/ads/[^/]+/(which|notice|bitcount)\\.php");

    private final HttpServer http;
    private final ExecutorService pool;
    private final TwitterStub twitter = new TwitterStub();
    private final List<Map<String, String>> scores = new ArrayList<>();
    private final List<String> cheatReports = new ArrayList<>();
    private final Map<String, Integer> starts = new HashMap<>();
    private volatile String which, notice, noticeLink;
    private final String country;
    private static int lastPort;   // twitter4j keeps the proxy port it first saw: a restart reuses it

    private StubServer() throws IOException {
        Properties file = new Properties();
        Path settings = Path.of("stubs/server/stub.properties");
        if (Files.isReadable(settings)) {
            try (Reader r = Files.newBufferedReader(settings)) { file.load(r); }
        }
        which = setting("stub.which", file, "0001100000");
        notice = setting("stub.notice", file, null);
        noticeLink = setting("stub.noticeLink", file, null);
        country = setting("stub.country", file, "82");
        http = bind();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    private static synchronized HttpServer bind() throws IOException {
        HttpServer h = null;
        if (lastPort != 0) {
            try { h = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0); } catch (BindException busy) { }
        }
        if (h == null) h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lastPort = h.getAddress().getPort();
        return h;
    }

    private static String setting(String key, Properties file, String fallback) {
        String v = System.getProperty(key, file.getProperty(key, fallback));
        return v == null || v.isEmpty() ? fallback : v;
    }

    /** Starts on a free port of 127.0.0.1 and sends the JVM's http:// traffic to it. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        // The dispatcher thread inherits daemon-ness from its starter: a forgotten stop() must not keep a JVM alive.
        Thread starter = new Thread(s.http::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public void setWhich(String which) { this.which = which; }

    public void setNotice(String notice, String link) { this.notice = notice; this.noticeLink = link; }

    public synchronized List<Map<String, String>> scores() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> s : scores) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(s)));
        return copy;
    }

    public List<String> statuses() { return twitter.statuses(); }

    public synchronized List<String> cheatReports() { return new ArrayList<>(cheatReports); }

    public synchronized int starts(String serial) { return starts.getOrDefault(serial, 0); }

    // ---- dispatch ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null) host = host.replaceFirst(":\\d+$", "").toLowerCase();
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply r;
            try {
                r = route(ex.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
                        new String(body, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Authorization"));
            } catch (RuntimeException e) {
                r = Reply.text(500, e.toString());
            }
            if (r == null) r = Reply.text(404, "Not found");
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String host, String path, String rawQuery, String body, String auth) throws IOException {
        Map<String, String> q = form(rawQuery);
        boolean get = method.equals("GET"), post = method.equals("POST");
        if ("api.twitter.com".equals(host)) return twitter.handle(method, path, q, form(body), auth);
        if (get && path.startsWith("/pictures/") && path.endsWith(".png")) return picture(path);
        if (get && path.startsWith("/cheatinguser/adduser.php")) {
            synchronized (this) { cheatReports.add(rawQuery == null ? "" : rawQuery); }
            return Reply.text(200, "OK");
        }
        if (path.startsWith(RANKING)) {
            String name = path.substring(RANKING.length());
            if (post && name.equals("ranking")) return postScore(form(body));
            if (get && name.equals("facebookscore")) return facebookScore(q.get("facebookid"));
            if (get && name.equals("worldranking")) return board(q.get("serial"), false);
            if (get && name.equals("countryranking")) return board(q.get("serial"), false);
            if (get && name.equals("todayranking")) return board(q.get("serial"), true);
            return null;
        }
        Matcher ads = ADS.matcher(path);
        if (get && ads.matches()) {
            switch (ads.group(1)) {
                case "which": return Reply.text(200, which);
                case "notice": return noticeXml();
                default: return Reply.text(200, String.valueOf(countStart(q.getOrDefault("serial", ""))));
            }
        }
        return null;
    }

    // ---- ranking ----

    private synchronized Reply postScore(Map<String, String> f) {
        if (f.get("name") == null || !isInt(f.get("o")) || !isInt(f.get("x"))) return Reply.text(400, "bad score");
        Map<String, String> s = new LinkedHashMap<>();
        for (String k : List.of("name", "o", "x", "facebookid", "serial")) s.put(k, f.getOrDefault(k, ""));
        s.put("day", LocalDate.now().toString());
        scores.add(s);
        return Reply.text(200, "OK");
    }

    private static int sum(Map<String, String> s) { return Integer.parseInt(s.get("o")) - Integer.parseInt(s.get("x")); }

    /** Scores of a board, best first; the sort is stable, so ties keep posting order. */
    private synchronized List<Map<String, String>> ranked(boolean todayOnly) {
        String today = LocalDate.now().toString();
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> s : scores) if (!todayOnly || s.get("day").equals(today)) list.add(s);
        list.sort(Comparator.comparingInt(StubServer::sum).reversed());
        return list;
    }

    private Reply board(String serial, boolean todayOnly) {
        List<Map<String, String>> list = ranked(todayOnly);
        StringBuilder x = new StringBuilder(XML_HEAD).append("<ranking>");
        for (Map<String, String> s : list) {
            x.append("<e><n>").append(esc(s.get("name"))).append("</n><t>").append(esc(country))
             .append("</t><so>").append(s.get("o")).append("</so><sx>").append(s.get("x")).append("</sx></e>");
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> s = list.get(i);
            if (serial != null && serial.equals(s.get("serial"))) {
                x.append("<my><mn>").append(esc(s.get("name"))).append("</mn><mr>").append(i + 1)
                 .append("</mr><mt>").append(esc(country)).append("</mt><mso>").append(s.get("o"))
                 .append("</mso><msx>").append(s.get("x")).append("</msx></my>");
                break;
            }
        }
        return Reply.xml(x.append("</ranking>").toString());
    }

    private Reply facebookScore(String id) {
        for (Map<String, String> s : ranked(false)) {
            if (id != null && !id.isEmpty() && id.equals(s.get("facebookid"))) {
                return Reply.xml("<score><so>" + s.get("o") + "</so><sx>" + s.get("x") + "</sx></score>");
            }
        }
        return Reply.xml("<score></score>");
    }

    // ---- ads ----

    private Reply noticeXml() {
        String text = notice, link = noticeLink;
        if (text == null) return Reply.xml("<root></root>");
        return Reply.xml(XML_HEAD + "<root><notice>" + esc(text) + "</notice>"
                + (link == null ? "" : "<link>" + esc(link) + "</link>") + "</root>");
    }

    private synchronized int countStart(String serial) { return starts.merge(serial, 1, Integer::sum); }

    // ---- pictures ----

    private static Reply picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 50, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    /** Decodes "a=1&b=2" (URL-encoded, UTF-8); a missing value is "". */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static boolean isInt(String s) {
        try { Integer.parseInt(s); return true; } catch (RuntimeException e) { return false; }
    }

    /** Runs the server alone, for poking at it by hand (e.g. curl -x 127.0.0.1:PORT http://ads.example/...). */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
