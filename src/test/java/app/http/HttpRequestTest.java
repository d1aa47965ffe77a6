package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestTest {
    private HttpServer server;
    private String url;

    /** Echoes method, query, one header and the body, and answers 201 with a header. */
    @Before
    public void start() throws Exception {
        // Port 0 makes the system choose a free port, which is read back from the server address
        // to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing query or header is concatenated as the text null, which the POST test
            // expects on its first line.
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("X-Token") + "\n" + body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("X-Reply", "pong");
            ex.sendResponseHeaders(201, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getSendsQueryParametersAndHeaders() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        // The space must arrive as %20, and the LinkedHashMap keeps a before b in the query
        // string.
        params.put("b", "x y");
        HttpResponse res = new RequestFactory().create(HttpMethod.GET, url, params)
                .addHeader("X-Token", "abc").execute();
        assertEquals(201, res.getCode());
        assertEquals("pong", res.getHeader("X-Reply"));
        assertEquals("GET a=1&b=x%20y abc\n", res.getBody());
    }

    @Test
    public void postSendsFormFieldsAndFile() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        HttpRequest req = new RequestFactory().create(HttpMethod.POST, url, new LinkedHashMap<String, String>());
        assertEquals("POST", req.getMethodName());
        HttpResponse res = req.addFormField("word", "apple")
                .addFormFile("upload", "notes.txt", "text/plain", file).execute();
        String body = res.getBody();
        assertTrue(body, body.startsWith("POST null null\n"));
        // Parts are CRLF-delimited; the plain field carries a Content-Length of 5, the length of
        // apple.
        assertTrue(body, body.contains("name=\"word\"\r\nContent-Length: 5\r\n\r\napple"));
        assertTrue(body, body.contains("name=\"upload\"; filename=\"notes.txt\"\r\nContent-Type: text/plain"));
        assertTrue(body, body.contains("\r\n\r\nfile content\r\n"));
    }
}
