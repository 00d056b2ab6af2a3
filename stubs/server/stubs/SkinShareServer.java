// Stand-in for the skin share server http://skin.share.api.example of SkinShareManager: /open/api/share/skin/push keeps
// the uploaded skin zip (multipart part "skin") under a new six-character code and answers it, /open/api/share/skin/pull
// answers the download URL of a code, and /files/<code>.zip serves that zip. Skins are kept in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

final class SkinShareServer {
    private static final String HOST = "http://skin.share.api.example";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Pattern FILE = Pattern.compile("/files/(\\w{6})\\.zip");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    private final Map<String, byte[]> skins = new ConcurrentHashMap<>();
    private final Random random = new Random();

    void handle(HttpExchange ex, String path) throws IOException {
        if (path.equals("/open/api/share/skin/push") && "POST".equals(ex.getRequestMethod())) {
            byte[] zip = part(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), "skin");
            if (zip == null || !isZip(zip)) {
                json(ex, "{\"msg\":\"BAD_SKIN\",\"code\":10101}");
                return;
            }
            String code;
            synchronized (this) {
                do {
                    code = "";
                    for (int i = 0; i < 6; i++) {
                        code += CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length()));
                    }
                } while (skins.containsKey(code));
                skins.put(code, zip);
            }
            json(ex, "{\"msg\":\"OK\",\"data\":{\"code\":\"" + code + "\"}}");
        } else if (path.equals("/open/api/share/skin/pull")) {
            String query = ex.getRequestURI().getRawQuery();
            String code = query == null ? "" : query.replaceFirst("^(?:.*&)?code=([^&]*).*$", "$1").toUpperCase();
            json(ex, skins.containsKey(code) ? "{\"msg\":\"OK\",\"data\":{\"url\":\"" + HOST + "/files/" + code + ".zip\"}}"
                    : "{\"msg\":\"NOT_FOUND\",\"code\":10301}");
        } else {
            Matcher file = FILE.matcher(path);
            byte[] zip = file.matches() ? skins.get(file.group(1)) : null;
            if (zip == null) {
                StubServers.send(ex, 404, StubServers.TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServers.send(ex, 200, "application/zip", zip);
            }
        }
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        StubServers.send(ex, 200, StubServers.JSON, body.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isZip(byte[] bytes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            return zip.getNextEntry() != null;
        }
    }

    /** The body of the multipart/form-data part with this name, or null. */
    private static byte[] part(byte[] body, String type, String name) {
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return null;
        }
        byte[] first = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, first, 0);
        int pos = at < 0 ? -1 : at + first.length;
        while (pos >= 0 && pos < body.length && body[pos] != '-') {
            int headersEnd = indexOf(body, blank, pos);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + blank.length);
            if (end < 0) {
                return null;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + blank.length, end);
            }
            pos = end + next.length;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
