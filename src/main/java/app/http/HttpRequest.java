package app.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o7.q_2;
import o7.s_2;
import o7.t_2;
import o7.u_2;
import o7.x_2;
import o7.y_2;

/**
 * Builds one request: headers, query parameters and form parts collect until execute. Its maps are
 * plain HashMaps with no synchronization.
 */
public class HttpRequest {
    /**
     * Built once at class load and shared by every request.
     */
    private static final u_2 CLIENT = new u_2()
            .z()
            .b(10000L, TimeUnit.MILLISECONDS)
            .a();

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> queryParams;
    /**
     * Stays null until a form field or file is added. While null, the request is built with a null
     * body.
     */
    private t_2.a_2 formBuilder = null;

    public HttpRequest(HttpMethod method, String url,
                       Map<String, String> queryParams) {
        this.method = method;
        this.url = url;
        // The map is kept by reference, not copied. It must not be null, because buildRequest
        // iterates it.
        this.queryParams = queryParams;
        this.headers = new HashMap<>();
    }

    private x_2 buildRequest() {
        x_2.a_2 requestBuilder = new x_2.a_2()
                .b(new o7.c_2.a_2().c().a());

        // Parameters are appended in the map's iteration order.
        q_2.a_2 urlBuilder = q_2.q(url).o();
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            urlBuilder = urlBuilder.a(param.getKey(), param.getValue());
        }
        requestBuilder = requestBuilder.g(urlBuilder.b());

        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBuilder = requestBuilder.c(header.getKey(), header.getValue());
        }

        t_2 body = null;
        if (formBuilder != null) {
            body = formBuilder.d();
        }
        return requestBuilder.e(method.name(), body).a();
    }

    /**
     * Created on first use, so every later field and file goes into the same body.
     */
    private t_2.a_2 getFormBuilder() {
        if (formBuilder == null) {
            formBuilder = new t_2.a_2().e(t_2.j);
        }
        return formBuilder;
    }

    /**
     * The request is rebuilt on each call, so anything added after one execute is included in the
     * next.
     */
    public HttpResponse execute() {
        x_2 request = buildRequest();
        return HttpResponse.fromResponse(CLIENT.A(request).c());
    }

    public HttpRequest addHeader(String name, String val) {
        // A repeated name replaces the earlier value.
        headers.put(name, val);
        return this;
    }

    /**
     * Convenience method for passing header entries directly.
     */
    public HttpRequest addHeader(Map.Entry<String, String> header) {
        return addHeader(header.getKey(), header.getValue());
    }

    public String getMethodName() {
        return method.name();
    }

    public HttpRequest addFormField(String name, String value) {
        formBuilder = getFormBuilder().a(name, value);
        return this;
    }

    public HttpRequest addFormFile(String fieldName, String fileName,
                                   String mimeType, File file) {
        y_2 body = y_2.c(s_2.d(mimeType), file);
        formBuilder = getFormBuilder().b(fieldName, fileName, body);
        return this;
    }
}
