/*
 * Builds one OkHttp request and sends it synchronously. Method, URL and query parameters are fixed
 * at construction, while headers and multipart form parts are added through chained calls. execute
 * assembles everything and wraps the reply in an HttpResponse. All instances share one client with
 * a 10-second connect timeout.
 */
package app.http;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient()
            .newBuilder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .build();

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> queryParams;
    private MultipartBody.Builder formBuilder = null;

    /**
     * queryParams must be non-null, even when empty, because buildRequest iterates over it.
     */
    public HttpRequest(HttpMethod method, String url,
                       Map<String, String> queryParams) {
        this.method = method;
        this.url = url;
        this.queryParams = queryParams;
        this.headers = new HashMap<>();
    }

    /**
     * Query parameters are appended in the map's iteration order and encoded by HttpUrl, and each
     * header replaces any earlier one of the same name. The body is null unless a form part was
     * added. OkHttp rejects a null body for POST and PUT, and it rejects any body for GET.
     */
    private Request buildRequest() {
        Request.Builder requestBuilder = new Request.Builder()
                .cacheControl(new okhttp3.CacheControl.Builder().noCache().build());

        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            urlBuilder = urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        requestBuilder = requestBuilder.url(urlBuilder.build());

        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBuilder = requestBuilder.header(header.getKey(), header.getValue());
        }

        MultipartBody body = null;
        if (formBuilder != null) {
            body = formBuilder.build();
        }
        return requestBuilder.method(method.name(), body).build();
    }

    private MultipartBody.Builder getFormBuilder() {
        if (formBuilder == null) {
            formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        return formBuilder;
    }

    /**
     * Blocks the calling thread until the response body has been read. Network failures surface as
     * IOException.
     */
    public HttpResponse execute() throws IOException {
        Request request = buildRequest();
        return HttpResponse.fromResponse(CLIENT.newCall(request).execute());
    }

    /**
     * A repeated name overwrites the earlier value in the map.
     */
    public HttpRequest addHeader(String name, String val) {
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

    /**
     * The first field or file added switches the request to a multipart/form-data body.
     */
    public HttpRequest addFormField(String name, String value) {
        formBuilder = getFormBuilder().addFormDataPart(name, value);
        return this;
    }

    public HttpRequest addFormFile(String fieldName, String fileName,
                                   String mimeType, File file) {
        RequestBody body = RequestBody.create(MediaType.parse(mimeType), file);
        formBuilder = getFormBuilder().addFormDataPart(fieldName, fileName, body);
        return this;
    }
}
