/*
 * Declares an abstract set of hooks into OkHttp's internal types, covering header building, TLS
 * setup, the connection pool and the route database, so code can reach them through one object.
 * Callers go through the static instance field, which must hold a concrete subclass before any
 * hook is invoked.
 */
package net.melroro;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

public abstract class ConnectionBridge {
  /**
   * Shared holder for the active bridge; it stays null until something assigns it.
   */
  public static ConnectionBridge instance;

  public abstract void addLine(Headers.Builder builder, String value);

  public abstract void addHeader(Headers.Builder builder, String name, String value);

  public abstract void applyTlsConfig(
      ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback);

  public abstract int getResponseCode(Response.Builder responseBuilder);

  public abstract boolean isConnectionIdle(ConnectionPool pool, RealConnection connection);

  public abstract Socket openSocket(ConnectionPool connectionPool, Address address,
      StreamAllocation streamAllocation);
  public abstract boolean equalAddress(Address a, Address b);

  public abstract RealConnection getConnection(
      ConnectionPool pool, Address address, StreamAllocation streamAllocation, Request request);

  public abstract void putConnection(ConnectionPool pool, RealConnection connection);

  public abstract RouteDatabase getRouteDatabase(ConnectionPool connectionPool);

  public abstract IOException interceptFailure(Call call,IOException e);
}
