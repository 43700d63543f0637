/*
 * Defines an event listener whose callbacks are all empty no-ops, so a subclass overrides only the
 * events it cares about. Each callback receives the Call it belongs to, and most also receive
 * event details such as addresses, the connection, the request or response, byte counts or the
 * failure. A Factory supplies a listener for a given Call. NONE overrides nothing and so ignores
 * every event, and factoryFor wraps one existing listener.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetworkEventListener {
  /**
   * create receives the Call, so an implementation may return a fresh listener per call or reuse
   * one, as factoryFor does.
   */
  public interface Factory {
    NetworkEventListener create(Call call);
  }

  /** A listener that does nothing. */
  public static final NetworkEventListener NONE = new NetworkEventListener() {};

  /**
   * Returns a factory that hands out {@code listener} for every call.
   */
  public static Factory factoryFor(final NetworkEventListener listener) {
    // The returned factory ignores its call argument, so any state held in the listener is shared
    // by every call that uses this factory.
    return new Factory() {
      @Override public NetworkEventListener create(Call call) {
        return listener;
      }
    };
  }

  public void callStart(Call call) {
  }

  public void callEnd(Call call) {
  }

  public void callFailed(Call call, IOException ioe) {
  }

  public void dnsStart(Call call, String domainName) {
  }

  public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
  }

  public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
  }

  public void secureConnectStart(Call call) {
  }

  public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
  }

  public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
  }

  public void connectionAcquired(Call call, Connection connection) {
  }

  public void connectionReleased(Call call, Connection connection) {
  }

  public void requestHeadersStart(Call call) {
  }

  public void requestHeadersEnd(Call call, Request request) {
  }

  public void requestBodyStart(Call call) {
  }

  public void requestBodyEnd(Call call, long totalBytesWritten) {
  }

  public void responseHeadersStart(Call call) {
  }

  public void responseHeadersEnd(Call call, Response response) {
  }

  public void responseBodyStart(Call call) {
  }

  public void responseBodyEnd(Call call, long totalBytesRead) {
  }

  /**
   * ioe may be null.
   */
  public void responseFailed(Call call, @Nullable IOException ioe) {
  }
}
