/*
 * Plain JUnit tests of NamedRunnable and ConnectionBridge. The first two check that run() names
 * the thread from a format and its arguments while execute() runs, and restores the earlier name
 * afterwards even when execute() throws. The last installs OkHttpBridge as the static
 * ConnectionBridge.instance. It then checks that headers, the response code and the route database
 * reach OkHttp through it.
 */
package net.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

import org.junit.Test;

public class NamedRunnableTest {
    @Test
    public void runsUnderFormattedNameAndRestoresTheOldOne() {
        Locale old = Locale.getDefault();
        // The German locale would format 1.5 as 1,5, so expecting "task 7 1.5" shows the name does
        // not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        Thread.currentThread().setName("before");
        // A one-element array lets the anonymous class hand the name back out.
        final String[] seen = new String[1];
        try {
            new NamedRunnable("task %d %.1f", 7, 1.5) {
                @Override
                protected void execute() {
                    seen[0] = Thread.currentThread().getName();
                }
            }.run();
        } finally {
            // Restored in finally so the changed default locale cannot leak into other tests.
            Locale.setDefault(old);
        }
        assertEquals("task 7 1.5", seen[0]);
        assertEquals("before", Thread.currentThread().getName());
    }

    @Test
    public void restoresTheOldNameWhenExecuteThrows() {
        Thread.currentThread().setName("before");
        try {
            new NamedRunnable("failing") {
                @Override
                protected void execute() {
                    throw new IllegalStateException("boom");
                }
            }.run();
            fail();
        } catch (IllegalStateException expected) {
            // The exception still reaches the caller, and by then the name is already back to
            // "before".
            assertEquals("before", Thread.currentThread().getName());
        }
    }

    /** A caller's bridge onto OkHttp's internal hooks. */
    static class OkHttpBridge extends ConnectionBridge {
        /**
         * Captured once at construction; every bridge method forwards to it.
         */
        final Internal in;

        OkHttpBridge() {
            new OkHttpClient(); // OkHttpClient sets Internal.instance
            in = Internal.instance;
        }

        /**
         * Parses a whole "name: value" line leniently.
         */
        public void addLine(Headers.Builder b, String line) { in.addLenient(b, line); }
        public void addHeader(Headers.Builder b, String name, String value) { in.addLenient(b, name, value); }
        public void applyTlsConfig(ConnectionSpec spec, SSLSocket s, boolean fallback) { in.apply(spec, s, fallback); }
        public int getResponseCode(Response.Builder b) { return in.code(b); }
        public boolean isConnectionIdle(ConnectionPool p, RealConnection c) { return in.connectionBecameIdle(p, c); }
        public Socket openSocket(ConnectionPool p, Address a, StreamAllocation s) { return in.deduplicate(p, a, s); }
        public boolean equalAddress(Address a, Address b) { return in.equalsNonHost(a, b); }
        public RealConnection getConnection(ConnectionPool p, Address a, StreamAllocation s, Request r) { return in.get(p, a, s, null); }
        public void putConnection(ConnectionPool p, RealConnection c) { in.put(p, c); }
        public RouteDatabase getRouteDatabase(ConnectionPool p) { return in.routeDatabase(p); }
        public IOException interceptFailure(Call call, IOException e) { return in.timeoutExit(call, e); }
    }

    @Test
    public void bridgeInstalledByCallerReachesOkHttp() {
        // The caller sets the static instance before any bridge call; until it is set these calls
        // have nothing to reach.
        ConnectionBridge.instance = new OkHttpBridge();
        Headers.Builder headers = new Headers.Builder();
        ConnectionBridge.instance.addLine(headers, "X-One: 1");
        ConnectionBridge.instance.addHeader(headers, "X-Two", "2");
        Headers built = headers.build();
        assertEquals("1", built.get("X-One"));
        assertEquals("2", built.get("X-Two"));
        // The builder needs a protocol, request and message as well as a code; the bridge then
        // reads the code back from it.
        Response.Builder response = new Response.Builder().code(404).protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/").build()).message("Not Found");
        assertEquals(404, ConnectionBridge.instance.getResponseCode(response));
        ConnectionPool pool = new ConnectionPool();
        assertNotNull(ConnectionBridge.instance.getRouteDatabase(pool));
        // Repeated calls for the same pool return the same RouteDatabase.
        assertSame(ConnectionBridge.instance.getRouteDatabase(pool), ConnectionBridge.instance.getRouteDatabase(pool));
    }
}
