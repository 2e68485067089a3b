// Stand-in for the app's back end: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that
// answers POST /mart/api/execute?op=<Op> with {"success": ..., "data": ..., "message": ...} from state
// kept in memory and loaded fresh from stubs/server/seed.json, and serves the store web pages and
// pictures its replies name. Tests start it in-process; main starts it as a program.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    public static final String API = "/mart/api/execute";

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final List<Ops> ops = new ArrayList<Ops>();

    private StubServer(int port) throws IOException {
        state = new State(new File(State.SEED));
        OrderOps orderOps = new OrderOps(state);
        ops.add(new ContentOps(state));
        ops.add(new StoreOps(state));
        ops.add(new AccountOps(state));
        ops.add(orderOps);
        ops.add(new PartnerOps(state, orderOps));
        orderOps.placeSeedOrders();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "application/json; charset=utf-8",
                            envelope(false, JsonNull.INSTANCE, "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with state fresh from the seed file. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server did not start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last OTP made for a user name, phone number or email (what the SMS or mail would carry). */
    public String lastOtp(String key) {
        synchronized (state) {
            return key == null ? null : state.lastOtp.get(key.trim());
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = start(port);
        System.out.println("[stub server] listening on http://127.0.0.1:" + server.port() + API + "?op=<Op>"
                + " (seed " + new File(State.SEED).getAbsolutePath() + "); OTPs are printed here.");
        Thread.currentThread().join();
    }

    // ---- routing ----

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals(API)) {
            api(ex);
        } else if (path.startsWith("/images/")) {
            byte[] png;
            synchronized (state) {
                png = state.pictures.get(path.substring(path.lastIndexOf('/') + 1));
            }
            send(ex, 200, png != null ? "image/jpeg" : "image/png", png != null ? png : placeholder());
        } else {
            String html;
            synchronized (state) {
                html = ContentOps.page(state, path);
            }
            if (html == null) {
                send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Req inQuery = new Req("");
        inQuery.parseForm(query);
        Req r = new Req(inQuery.get("op"));
        r.fields.putAll(inQuery.fields);
        r.fields.remove("op");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.parseMultipart(body, type);
        } else {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        JsonObject reply;
        synchronized (state) {
            reply = execute(r);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one op and wraps its answer (or refusal) in the envelope. */
    JsonObject execute(Req r) {
        String authError = null;
        try {
            r.user = state.caller(r.userInfo());
        } catch (Fail f) {
            authError = f.getMessage();
        }
        try {
            if (r.op.isEmpty()) {
                throw new Fail("No op given.");
            }
            for (Ops o : ops) {
                Reply reply = null;
                try {
                    reply = o.call(r.op, r);
                } catch (Fail f) {
                    if (authError != null && r.user == null && f.getMessage().startsWith("Please sign in")) {
                        throw new Fail(authError);
                    }
                    throw f;
                }
                if (reply != null) {
                    JsonObject env = envelope(true, reply.data, reply.message);
                    for (String k : reply.extra.keySet()) {
                        env.add(k, reply.extra.get(k));
                    }
                    return env;
                }
            }
            throw new Fail("Unknown op: " + r.op);
        } catch (Fail f) {
            return envelope(false, JsonNull.INSTANCE, f.getMessage());
        }
    }

    static JsonObject envelope(boolean success, JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("data", Json.orNull(data));
        if (message != null) {
            o.addProperty("message", message);
        }
        if (!success) {
            o.addProperty("errorMessage", message == null ? "" : message);
        }
        return o;
    }

    // ---- plumbing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    private static byte[] placeholderPng;

    /** A small one-colour PNG for every seeded image URL. */
    private static synchronized byte[] placeholder() throws IOException {
        if (placeholderPng == null) {
            int size = 24;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(0xE6);
                    raw.write(0x7E);
                    raw.write(0x22);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer header = ByteBuffer.allocate(13);
            header.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", header.array());
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(zipped);
            z.write(raw.toByteArray());
            z.close();
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
