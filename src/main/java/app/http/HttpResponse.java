/*
 * A snapshot of an OkHttp reply. fromResponse reads the whole body into a string at once and keeps
 * the status code and headers for the getters.
 */
package app.http;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

public class HttpResponse {
    private String body;
    private int code;
    private Headers headers;

    HttpResponse(int code, String body, Headers headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    static HttpResponse fromResponse(Response response) throws IOException {
        // When response.body() is null, body stays null and getBody returns null.
        String body = response.body() == null ? null : response.body().string();
        return new HttpResponse(response.code(), body, response.headers());
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    /**
     * Header lookup ignores case and returns the last value for a repeated name, or null when the
     * header is absent.
     */
    public String getHeader(String name) {
        return headers.get(name);
    }
}
