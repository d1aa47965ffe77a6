package app.http;

import o7.p_2;
import o7.z_2;

public class HttpResponse {
    private String body;
    private int code;
    private p_2 headers;

    HttpResponse(int code, String body, p_2 headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    static HttpResponse fromResponse(z_2 response) {
        // When response.a() is null, body stays null and getBody returns null.
        String s = response.a() == null ? null : response.a().i();
        return new HttpResponse(response.c(), s, response.i());
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getHeader(String name) {
        return headers.c(name);
    }
}
