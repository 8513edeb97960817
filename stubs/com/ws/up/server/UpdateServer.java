/*
 * Stand-in for the update server: the HTTP host AppUpdater fetches its version file from
 * (http://<updateHost><path>light_ver.json, codemap region-1 A5). It listens on the updateHost
 * system property's address (127.0.0.1:18080) only and answers a GET of any path ending in the
 * version file's name with the version file it was given; other paths get 404. It keeps the paths
 * asked for.
 */
package com.ws.up.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateServer implements HttpHandler {

	public static final String VERSION_FILE = "light_ver.json";

	private final HttpServer server;
	private final byte[] versionFile;
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	/** Starts serving the given version file on the updateHost port. */
	public UpdateServer(String versionFile) throws IOException {
		this.versionFile = versionFile.getBytes(StandardCharsets.UTF_8);
		String host = System.getProperty("updateHost", "127.0.0.1:18080");
		int port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The paths of the GETs received, in order. */
	public List<String> requests() {
		return requests;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		boolean found = "GET".equals(exchange.getRequestMethod()) && path.endsWith("/" + VERSION_FILE);
		byte[] body = found ? versionFile : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
