/*
 * Runs posts on a cached thread pool and reports back on the main thread. post turns every key of
 * the given JSON object into a form field, sends the request through the RequestFactory, parses
 * the body as JSON and posts the outcome to the callback. getInstance gives one shared client.
 * When the server property is set, resolve sends every request to that server.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.http.HttpMethod;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.RequestFactory;
import app.threading.NumberedThreadFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melroro.NamedRunnable;

import org.json.JSONObject;

/**
 * Posts a JSON object's keys as form fields to a server on a worker thread and hands the parsed
 * JSON reply to the callback on the main thread. The system property "dailywordpuzzle.server"
 * (e.g. http://127.0.0.1:8080), when set, replaces the scheme, host and port of every URL.
 */
public class ApiClient {
    public static final String SERVER_PROPERTY = "dailywordpuzzle.server";

    private static ApiClient instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new NumberedThreadFactory("ApiClient"));
    private final RequestFactory requestFactory = new RequestFactory();

    public interface ApiCallback {
        void onResponse(boolean success, JSONObject json);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Returns the URL with its scheme, host and port replaced by the server setting; without the
     * setting the URL is returned as given.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            // A trailing slash is dropped because the kept path already begins with one, which
            // avoids a double slash.
            server = server.substring(0, server.length() - 1);
        }
        // The host runs from just after "://" up to the first '/', '?' or '#', and everything from
        // there on is kept. With no such character the kept part is empty, and the result is the
        // server alone.
        int hostStart = url.indexOf("://") + 3;
        int pathStart = hostStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return server + url.substring(pathStart);
    }

    public void post(final String url, Context context, final JSONObject json, final ApiCallback callback) {
        executor.execute(new NamedRunnable("ApiClient %s", url) {
            @Override
            protected void execute() {
                boolean success = false;
                JSONObject reply = null;
                try {
                    HttpRequest request = requestFactory.create(HttpMethod.POST, resolve(url), new HashMap<String, String>());
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values go through String.valueOf, so numbers and booleans become their
                        // text, and nested objects or arrays become their JSON text.
                        request.addFormField(key, String.valueOf(json.get(key)));
                    }
                    HttpResponse response = request.execute();
                    reply = new JSONObject(response.getBody());
                    // Success needs a 2xx code. A non-2xx reply that parses still reaches the
                    // callback with its JSON. Any exception, including a body that is not JSON,
                    // gives false and null.
                    success = response.getCode() >= 200 && response.getCode() < 300;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null callback makes the post fire-and-forget.
                if (callback != null) {
                    final boolean ok = success;
                    final JSONObject result = reply;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(ok, result);
                        }
                    });
                }
            }
        });
    }
}
