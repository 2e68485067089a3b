/*
 * Runs CommonAsyncTask against a local HTTP server under Robolectric and checks what reaches its
 * IAsyncTask listener. The server records the method, URI, content type and body of each request,
 * then answers with whatever status and reply the test set beforehand. Each test starts a task and
 * waits in Listener.await until OnPreExecute and one of OnPostExecute or OnErrorMessage have run
 * on the main looper. It then checks the callback order, the path or error text delivered, and the
 * request the server saw.
 */
package tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.user.R;

@RunWith(RobolectricTestRunner.class)
public class CommonAsyncTaskTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * A test may change status and reply before starting its task; the handler reads them when the
     * request arrives.
     */
    private int status;
    private String reply;
    /**
     * These request fields are written on the server's handler thread. The test reads them only
     * after await has seen both callbacks.
     */
    private String requestMethod;
    private String requestUri;
    private String requestContentType;
    private String requestBody;

    @Before
    public void startServer() throws IOException {
        status = 200;
        reply = "{\"success\":true,\"data\":{\"store_id\":7}}";
        // Port 0 lets the system pick a free port, which is read back below into baseUrl, so
        // separate runs do not clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestMethod = exchange.getRequestMethod();
                requestUri = exchange.getRequestURI().toString();
                requestContentType = exchange.getRequestHeaders().getFirst("Content-Type");
                // The body is read in full before the reply is sent, so the posted form is
                // captured.
                requestBody = readAll(exchange.getRequestBody());
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream outputStream = exchange.getResponseBody();
                outputStream.write(bytes);
                outputStream.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void okReplyReachesOnPostExecuteWithItsPathAndThePostedFields() throws Exception {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("search_params", "{\"name\":\"Tea & Co\",\"pageStart\":0}");
        Hashtable<String, String> header = new Hashtable<String, String>();
        header.put("store_set_id", "3");
        header.put("device_info", "{\"os\":\"android\"}");
        Listener listener = new Listener();

        // The path is relative, so the task joins it to baseUrl. The server sees the path
        // unchanged, and the listener gets back the same relative path, not the full URL.
        new CommonAsyncTask(data, header, "/mart/api/execute?op=Store.Search", baseUrl, listener).execute();
        listener.await();

        assertEquals("pre,post", listener.calls());
        assertEquals("/mart/api/execute?op=Store.Search", listener.path);
        assertEquals(7, listener.json.getJSONObject("data").getInt("store_id"));
        assertEquals("POST", requestMethod);
        assertEquals("/mart/api/execute?op=Store.Search", requestUri);
        assertTrue(requestContentType.startsWith("application/x-www-form-urlencoded"));
        Map<String, String> fields = parseForm(requestBody);
        // Exactly three fields means the form holds the data entry plus both header entries, so
        // the headers are posted as form fields alongside the data.
        assertEquals(3, fields.size());
        // The ampersand in this value survives only if the task URL-encodes it; otherwise
        // splitting the body on & would cut the value in two.
        assertEquals("{\"name\":\"Tea & Co\",\"pageStart\":0}", fields.get("search_params"));
        assertEquals("3", fields.get("store_set_id"));
        assertEquals("{\"os\":\"android\"}", fields.get("device_info"));
    }

    @Test
    public void serverErrorReachesOnErrorMessage() throws Exception {
        // A 500 reply with a JSON body still counts as an error. The listener gets the
        // slow-internet message and never a JSON object.
        status = 500;
        reply = "{\"success\":false}";
        Listener listener = new Listener();

        new CommonAsyncTask(null, new Hashtable<String, String>(), "/mart/api/execute?op=Store.Search", baseUrl, listener).execute();
        listener.await();

        assertEquals("pre,error", listener.calls());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_internet_slow), listener.error);
        assertNull(listener.json);
    }

    @Test
    public void refusedConnectionReachesOnErrorMessage() throws Exception {
        // Binding port 0 and then closing the socket yields a port that nothing listens on, so the
        // connection fails. That failure maps to the unknown-error message rather than the
        // slow-internet one.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Listener listener = new Listener();

        new CommonAsyncTask(null, null, "/mart/api/execute?op=App.EffectivePlatformSettings",
                "http://127.0.0.1:" + closedPort, listener).execute();
        listener.await();

        assertEquals("pre,error", listener.calls());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_unknown), listener.error);
    }

    @Test
    public void absolutePathIsSentAsItIs() throws Exception {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("input", "Main");
        // A path that is already a full URL is sent as it is. The base URL names port 1, yet the
        // request reaches the test server at the port inside the path.
        String path = baseUrl + "/maps/api/place/autocomplete/json?";
        Listener listener = new Listener();

        new CommonAsyncTask(data, null, path, "http://127.0.0.1:1", listener).execute();
        listener.await();

        assertEquals("pre,post", listener.calls());
        assertEquals(path, listener.path);
        assertEquals("/maps/api/place/autocomplete/json?", requestUri);
        assertEquals("Main", parseForm(requestBody).get("input"));
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        // Names and values are split on & and decoded separately, so an encoded & or = inside a
        // value does not break the split. Empty pieces, such as one after a trailing &, are
        // skipped.
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int equals = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                    URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return fields;
    }

    private static String readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at the end of the stream; a short read appends just the bytes it
        // read.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        return new String(outputStream.toByteArray(), "UTF-8");
    }

    private static class Listener implements IAsyncTask {

        private final List<String> calls = new ArrayList<String>();
        private String path;
        private JSONObject json;
        private String error;

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public Fragment getFragment() {
            return null;
        }

        @Override
        public void OnPreExecute() {
            calls.add("pre");
        }

        @Override
        public void OnPostExecute(String url, JSONObject jsonObject) {
            calls.add("post");
            path = url;
            json = jsonObject;
        }

        @Override
        public void OnErrorMessage(String message) {
            calls.add("error");
            error = message;
        }

        String calls() {
            StringBuilder text = new StringBuilder();
            for (String call : calls) {
                if (text.length() > 0) {
                    text.append(",");
                }
                text.append(call);
            }
            return text.toString();
        }

        /**
         * The reply is delivered on the main looper, which runs only when the test idles it.
         */
        void await() throws InterruptedException {
            // Two calls means OnPreExecute plus one ending callback. After 15 seconds the loop
            // returns anyway, and the assertions on calls() report the failure.
            long deadline = System.currentTimeMillis() + 15000;
            while (calls.size() < 2 && System.currentTimeMillis() < deadline) {
                // Each pass drains the main looper so any posted callbacks run, then sleeps
                // briefly to give the worker thread time to finish.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
