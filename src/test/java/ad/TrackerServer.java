/*
 * A test helper that runs a local HTTP server on a free port and queues every request's path and
 * query, so tests can wait for tracker hits. The handler adds to a thread-safe queue from the
 * server's threads while the test reads it through take and rest. close stops the server without
 * delay.
 */
package ad;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A tracker host on 127.0.0.1 that records each request's path and query. */
public class TrackerServer implements AutoCloseable {

    private final HttpServer server;
    private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();

    public TrackerServer() throws IOException {
        // Port 0 asks the system for a free port, and url reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            // A length of -1 sends 200 with no body, which the sender's success path reads as an
            // empty response.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next count hits, in the order they came; fewer when they don't come within 5 s. */
    public List<String> take(int count) throws InterruptedException {
        List<String> taken = new ArrayList<>();
        String hit;
        // The loop stops at the first 5 s gap, so a missing hit costs a single 5 s wait rather
        // than one per missing hit.
        while (taken.size() < count && (hit = hits.poll(5, TimeUnit.SECONDS)) != null) {
            taken.add(hit);
        }
        return taken;
    }

    /** What else came within a short wait. */
    public List<String> rest() throws InterruptedException {
        // The pause lets late requests arrive before draining, so a test can assert that no extra
        // hit came.
        Thread.sleep(300);
        List<String> rest = new ArrayList<>();
        hits.drainTo(rest);
        return rest;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
