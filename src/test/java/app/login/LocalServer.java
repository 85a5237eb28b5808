package app.login;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.EnvConfig;

/** Local server for the login tests: answers by path ending ("{}" otherwise), keeps what it got; staging points every server URL at it. */
class LocalServer {
    final HttpServer server;
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final Map<String, String> received = new ConcurrentHashMap<>();
    volatile Runnable beforeVip;

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.put(path.substring(path.lastIndexOf('/') + 1), body.isEmpty() ? ex.getRequestURI().getQuery() : body);
            if (path.endsWith("/vip") && beforeVip != null) {
                beforeVip.run();
            }
            String answer = "{}";
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    answer = e.getValue();
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        EnvConfig.setStaging(true, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        EnvConfig.setStaging(false, null);
        server.stop(0);
    }
}
