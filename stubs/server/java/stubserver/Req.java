// Stand-in for the app's back end: one request to /mart/api/execute, its form fields (urlencoded or
// multipart), file parts, and the caller named by the default parameter user_info.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    public final String op;
    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Map<String, String> fileNames = new HashMap<String, String>();
    /** This server's own address as the caller reached it (http://host:port), for URLs in replies. */
    public String base = "";
    /** The signed-in caller, or null for a guest; set by the server before the op runs. */
    public JsonObject user;

    public Req(String op) {
        this.op = op;
    }

    public String get(String key) {
        String v = fields.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        return fields.containsKey(key) && !get(key).trim().isEmpty();
    }

    public int getInt(String key) {
        try {
            return (int) Math.round(Double.parseDouble(get(key).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(get(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field holding JSON text of an object (search_params, order_details, address, ...); absent gives {}. */
    public JsonObject json(String key) {
        JsonObject o = Json.obj(get(key));
        return o == null ? new JsonObject() : o;
    }

    /** The signed-in caller; a guest gets a failure. */
    public JsonObject needUser() {
        if (user == null) {
            throw new Fail("Please sign in to continue.");
        }
        return user;
    }

    /** user_info as sent: {"username": ..., "token": ...}. */
    public JsonObject userInfo() {
        return json("user_info");
    }

    // ---- body parsing ----

    public void parseForm(String body) {
        if (body == null) {
            return;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts become fields, parts with a file name become files. */
    public void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersStart = skipLineBreak(body, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, dataStart, Math.max(0, dataEnd - dataStart));
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data.toByteArray());
                    fileNames.put(name, fileName);
                } else {
                    fields.put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(param + "=")) {
                    return part.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
