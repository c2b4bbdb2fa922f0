// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only. Start it in-process with ApiServer.start(0), or from a shell
// with main, and point the app's JVM at it with http.proxyHost/http.proxyPort.
package com.sydanex.listening.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server. A proxied call arrives with an absolute URI; its path is
 * /Apps/appios/&lt;area&gt;/&lt;call&gt;. Each area class registers its calls by the path after
 * /Apps/appios. Unknown paths answer HTTP 404.
 */
public final class ApiServer {

    public static final String BASE = "/Apps/appios";

    /** Answers one call. */
    public interface Route {
        Reply handle(ApiRequest r) throws Exception;
    }

    /** One app area; register adds its routes. */
    public interface Area {
        void register(ApiServer server);
    }

    /** Builds a collection row of one pid for the caller. */
    public interface RowMaker {
        Map<String, Object> row(ApiRequest r, User u, String pid);
    }

    /** Scores one submission of a paper: the answers text to the fields kept with it. */
    public interface Paper {
        Map<String, Object> score(String answers);
    }

    public final Store store = new Store();
    /**
     * What the areas offer, by collect type ("1" listen, "2" practice, "3" exam, "4" learn) and
     * pid: the row their list calls answer, which the collection list answers too. Pids are
     * unique across areas (listen 1xxx, practice 2xxx, exam 3xxx, learn 4xxx).
     */
    public final Map<String, Map<String, Map<String, Object>>> catalog = new ConcurrentHashMap<String, Map<String, Map<String, Object>>>();
    /** Collect types whose rows are built per caller rather than taken from the catalog. */
    public final Map<String, RowMaker> rowMakers = new ConcurrentHashMap<String, RowMaker>();
    /** Papers by pid, scored by /loadQuestion/EvaluateThePaper. */
    public final Map<String, Paper> papers = new ConcurrentHashMap<String, Paper>();
    /** /listening/getHearingDetails answers for exams and practices alike; each area adds its pids. */
    public final Map<String, Route> details = new ConcurrentHashMap<String, Route>();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<String, Route>();
    /** How many calls each path received. */
    private final Map<String, java.util.concurrent.atomic.AtomicInteger> calls =
            new ConcurrentHashMap<String, java.util.concurrent.atomic.AtomicInteger>();
    private final File dataDir;
    private final File uploadDir;
    private HttpServer http;
    private ExecutorService executor;
    private volatile boolean log;

    private ApiServer() throws IOException {
        dataDir = findDataDir();
        uploadDir = Files.createTempDirectory("apiserver-uploads").toFile();
        uploadDir.deleteOnExit();
        for (Area area : new Area[] {new AccountArea(), new CommonArea(), new SharedArea(), new ListenArea(),
                new PracticeArea(), new ExamArea(), new LearnArea(), new MyArea()}) {
            area.register(this);
        }
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            s.executor = daemonPool("api-server");
            s.http.setExecutor(s.executor);
            s.http.createContext("/", s::dispatch);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Prints each call and its status on the console. */
    public void setLog(boolean log) {
        this.log = log;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port);
        s.setLog(true);
        System.out.println("API server on 127.0.0.1:" + s.getPort() + " data " + s.dataDir.getAbsolutePath());
        System.out.println("port " + s.getPort());
        new CountDownLatch(1).await();
    }

    /** Adds a call by its path after /Apps/appios, e.g. "/login/login.do". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Adds a handler for every path starting with the prefix, e.g. "/stub/". */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** Seed data: system property server.data, else stubs/server/data or ../stubs/server/data. */
    public File dataDir() {
        return dataDir;
    }

    public File dataFile(String name) {
        return new File(dataDir, name);
    }

    /** Parsed JSON of a seed file (a fresh copy on each call). */
    public Object readData(String name) {
        try {
            return Json.read(dataFile(name));
        } catch (IOException e) {
            throw new IllegalStateException("missing seed file " + dataFile(name), e);
        }
    }

    public File uploadDir() {
        return uploadDir;
    }

    public void addItem(String type, String pid, Map<String, Object> row) {
        Map<String, Map<String, Object>> m = catalog.get(type);
        if (m == null) {
            m = new java.util.LinkedHashMap<String, Map<String, Object>>();
            catalog.put(type, java.util.Collections.synchronizedMap(m));
            m = catalog.get(type);
        }
        m.put(pid, row);
    }

    /** The collect type of a pid, or null. */
    public String typeOf(String pid) {
        for (Map.Entry<String, Map<String, Map<String, Object>>> e : catalog.entrySet()) {
            if (e.getValue().containsKey(pid)) {
                return e.getKey();
            }
        }
        return null;
    }

    // ---- Java API for tests ----

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    public User userByPhone(String phone) {
        return store.userByPhone(phone);
    }

    public User user(String uid) {
        return store.user(uid);
    }

    /** Publishes a newer app version for the update check (else data/version.json holds it). */
    public void publishVersion(String version, String forceBelow, String updateMessage) {
        store.shared.put("version", Json.obj("version", version, "forceBelow", forceBelow,
                "updateMessage", updateMessage));
    }

    /** How many calls this path received so far, e.g. "/Apps/appios/login/upVersion.do". */
    public int calls(String path) {
        java.util.concurrent.atomic.AtomicInteger n = calls.get(path);
        return n == null ? 0 : n.get();
    }

    /** How often the start-up ad with this id was clicked. */
    public int adClicks(String adId) {
        return store.adClicks(adId);
    }

    private static File findDataDir() {
        String prop = System.getProperty("server.data");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File f = new File("stubs/server/data");
        if (!f.isDirectory() && new File("../stubs/server/data").isDirectory()) {
            f = new File("../stubs/server/data");
        }
        return f;
    }

    private static String shorten(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        if (path != null) {
            calls.putIfAbsent(path, new java.util.concurrent.atomic.AtomicInteger());
            calls.get(path).incrementAndGet();
        }
        if (path == null || !path.startsWith(BASE + "/")) {
            reply = Reply.notFound();
        } else {
            String sub = path.substring(BASE.length());
            int amp = sub.indexOf('&');
            Route route = routes.get(amp >= 0 ? sub.substring(0, amp) : sub);
            if (route == null) {
                String best = "";
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (sub.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                        best = e.getKey();
                        route = e.getValue();
                    }
                }
            }
            if (route == null) {
                reply = Reply.notFound();
            } else {
                try {
                    reply = route.handle(new ApiRequest(this, ex, sub));
                } catch (Reply.Failure f) {
                    reply = f.reply;
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.envelope(Reply.FAIL, "服务器错误: " + e, "");
                }
                if (reply == null) {
                    reply = Reply.notFound();
                }
            }
        }
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.httpCode
                    + (reply.contentType.startsWith("application/json") ? " " + shorten(new String(reply.body, "UTF-8")) : ""));
        }
        send(ex, reply);
    }

    static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.httpCode, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** A pool of daemon threads with this name. */
    static ExecutorService daemonPool(String name) {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }
}
