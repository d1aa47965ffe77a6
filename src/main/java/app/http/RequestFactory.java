/*
 * Creates an HttpRequest from a method, a URL and query parameters, and does nothing more.
 */
package app.http;

import java.util.Map;

public class RequestFactory {
    public HttpRequest create(HttpMethod method, String url,
                              Map<String, String> params) {
        return new HttpRequest(method, url, params);
    }
}
