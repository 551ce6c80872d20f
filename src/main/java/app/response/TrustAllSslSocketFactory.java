/*
 * An Apache HttpClient SSL socket factory whose two socket-creating overrides use a separate TLS
 * context. That context is built from the platform's default trust managers and has no client key
 * managers. The KeyStore given to the constructor goes only to the superclass, so sockets made
 * here are checked against the system CAs, not against that store.
 */
package app.response;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory {

	/**
	 * Created during field initialization, before the constructor body runs, so a missing TLS
	 * provider shows up as the constructor's NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSslSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Verify server certificates against the system's trusted CAs
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init((KeyStore) null);

		// Null key managers mean no client certificate is offered, and a null SecureRandom lets
		// the platform use its default.
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
	}

	/**
	 * Layers TLS over a socket that is already connected; autoClose decides whether closing the
	 * TLS socket also closes the one underneath.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	/**
	 * Returns an unconnected TLS socket for the caller to connect.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}
