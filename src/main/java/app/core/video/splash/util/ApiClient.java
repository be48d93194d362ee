package app.core.video.splash.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the more-apps server, whose address is the system property "moreapps.server". fetch
 * blocks, so callers run it off the UI thread.
 */
public class ApiClient {

    public interface ApiCallback {
        void onSuccess(int statusCode, String response);

        void onFailure(int code, String message);
    }

    /**
     * Asks the server for path, with a GET, or with a POST carrying body. A 2xx reply goes to
     * onSuccess with its body; any other status, or a failed connection as -1, goes to onFailure.
     */
    public static void fetch(String body, String path, boolean post, ApiCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("moreapps.server") + path).openConnection();
            if (post) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                callback.onFailure(code, connection.getResponseMessage());
                return;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            callback.onSuccess(code, reply.toString("UTF-8"));
        } catch (Exception e) {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
    }
}
