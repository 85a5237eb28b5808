/*
 * Starts a loopback HttpServer on a free port and points the SDK's staging URLs at it. It records
 * each request and answers by path suffix. Tests set answers before the request is made, and read
 * what was sent through next(). That call blocks on the requests queue, which the server thread
 * fills.
 */
package game.login;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.*;

import app.crypto.AesUtil;
import app.crypto.Base64Encoder;
import config.EnvConfig;

/** Local server for the tests: answers by path ending ("{}" otherwise), queues "path body" (the query for a GET); staging points server URLs here. */
public class FakeServer {
    public final HttpServer server;
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /** Runs before each answer goes out (e.g. to hold it, or to change state mid-request). */
    public volatile Runnable beforeAnswer;

    public FakeServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the staging URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The query string is recorded only when the body is empty and a query exists, so a
            // GET is recorded by its parameters.
            requests.add(path + " " + (body.isEmpty() && ex.getRequestURI().getQuery() != null ? ex.getRequestURI().getQuery() : body));
            // The volatile field is read once, so a test that clears it between the null check and
            // the call cannot cause a NullPointerException.
            Runnable before = beforeAnswer;
            if (before != null) before.run();
            String answer = "{}";
            // Every matching key overwrites answer. If two keys both match a path, the one used
            // depends on the map's iteration order, which ConcurrentHashMap does not fix.
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (path.endsWith(e.getKey())) answer = e.getValue();
            }
            // A length of 0 sends the body chunked; ex.close() ends it.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(answer.getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        EnvConfig.setStaging(true, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Next request whose path ends with suffix (its body), or null after 5 s. */
    public String next(String suffix) throws InterruptedException {
        return next(suffix, 5000);
    }

    public String next(String suffix, long millis) throws InterruptedException {
        // Requests for other paths are taken off the queue and dropped, so a later next() cannot
        // see them.
        for (String r; (r = requests.poll(millis, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.substring(0, r.indexOf(' ')).endsWith(suffix)) return r.substring(r.indexOf(' ') + 1);
        }
        return null;
    }

    /** An account-server answer: Base64 of the AES/ECB text under the SDK key. */
    public static String sealed(String json) {
        return Base64Encoder.encode(AesUtil.tryEncryptEcb(json, SdkConstants.gameSdkKey.getBytes()));
    }

    /** The plain text of a request body's "p" parameter (URL-encoded Base64 of AES/ECB under the SDK key). */
    public static String opened(String body) throws Exception {
        // Expects "p=" to be the first parameter; substring(2) removes its name.
        String p = java.net.URLDecoder.decode(body.split("&")[0].substring(2), "UTF-8");
        return new String(AesUtil.tryDecryptEcb(Base64Encoder.decode(p), SdkConstants.gameSdkKey.getBytes()), "UTF-8");
    }

    public void stop() {
        // Staging is switched off before the server stops, so later code does not keep aiming at a
        // closed port.
        EnvConfig.setStaging(false, null);
        server.stop(0);
    }
}
