package com.j2.voice.http;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * HTTPS socket factory for Apache HttpClient that turns TLSv1.2 on for every socket it creates
 * (older Android versions support it but don't enable it by default).
 */
public class TLSSocketFactory extends SSLSocketFactory {

	public TLSSocketFactory() {
		super((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
	}

	@Override
	public Socket createSocket() throws IOException {
		return enableTLS(super.createSocket());
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		return enableTLS(super.createSocket(socket, host, port, autoClose));
	}

	private Socket enableTLS(Socket socket) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.2" });
		}
		return socket;
	}
}
