/*
 * Stand-in for android.net.http.AndroidHttpClient, which the public Android SDK no longer has. It
 * hands each request on to an Apache HttpClient 4.5 client.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParamConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An HttpClient whose parameters (getParams) may be changed between requests: the connect and
 * socket timeouts set there apply to every request that follows. close() releases the
 * connections.
 */
public final class AndroidHttpClient implements HttpClient {

	/** Connect and read timeout until the caller sets its own, as the platform client had. */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final CloseableHttpClient delegate;
	private final HttpParams params = new BasicHttpParams();

	private AndroidHttpClient(String userAgent) {
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory());
		try {
			schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
		} catch (LinkageError e) {
			// an older copy of the org.apache.http.conn.ssl classes came first on the class path: http only
		}
		delegate = HttpClientBuilder.create().setUserAgent(userAgent)
				.setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build())).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
			// the connections are gone either way
		}
	}

	@Override
	public HttpParams getParams() {
		return params;
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	/** The caller's context (or a new one) carrying the timeouts of getParams(). */
	private HttpContext context(HttpContext context) {
		HttpClientContext c = HttpClientContext.adapt(context != null ? context : new BasicHttpContext());
		c.setRequestConfig(HttpClientParamConfig.getRequestConfig(params));
		return c;
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request, context(null));
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return delegate.execute(request, context(context));
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return delegate.execute(target, request, context(null));
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return delegate.execute(target, request, context(context));
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
		return delegate.execute(request, handler, context(null));
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
			throws IOException {
		return delegate.execute(request, handler, context(context));
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException {
		return delegate.execute(target, request, handler, context(null));
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
			HttpContext context) throws IOException {
		return delegate.execute(target, request, handler, context(context));
	}
}
