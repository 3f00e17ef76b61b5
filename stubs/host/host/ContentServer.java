// Stand-in for the app's content servers files.example:8083, contents.example:8083,
// appcontents.example:8083 and audio.example (port 80); stubs/hosts points those names at
// 127.0.0.1. Serves the files under stubs/content/ (or the directory in the system property
// "content.root"): the URL path is the file path, a missing file is a 404 with a short
// "404 Not Found" page (as a web server sends), Content-Length is always sent.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ContentServer {

	private static final int[] PORTS = { 8083, 80 };
	private static final List<HttpServer> servers = new ArrayList<>();

	/** Starts the servers once; later calls do nothing until stop(). */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) return;
		final File root = new File(System.getProperty("content.root",
				System.getProperty("user.dir") + "/stubs/content")).getCanonicalFile();
		final IOException[] failure = new IOException[1];
		// Started from a daemon thread, so the servers' dispatcher threads are daemons too and
		// never keep the JVM alive.
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int port : PORTS) {
						HttpServer server = HttpServer.create(
								new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
						server.createContext("/", new FileHandler(root));
						server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
							@Override
							public Thread newThread(Runnable r) {
								Thread t = new Thread(r, "content-server");
								t.setDaemon(true);
								return t;
							}
						}));
						server.start();
						servers.add(server);
					}
				} catch (IOException e) {
					failure[0] = e;
				}
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			stop();
			throw failure[0];
		}
	}

	/** Stops the servers (the "server down" case); start() may be called again. */
	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	private static class FileHandler implements HttpHandler {
		private final File root;

		FileHandler(File root) {
			this.root = root;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				int status = 200;
				byte[] body;
				if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
					status = 404;
					body = "404 Not Found".getBytes("UTF-8");
					exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				} else {
					body = Files.readAllBytes(file.toPath());
					exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
				}
				if ("HEAD".equals(exchange.getRequestMethod()) || body.length == 0) {
					exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
					exchange.sendResponseHeaders(status, -1);
					return;
				}
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} finally {
				exchange.close();
			}
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "xml": return "text/xml; charset=utf-8";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			case "mp3": return "audio/mpeg";
			case "csv": return "text/csv; charset=utf-8";
			case "html": return "text/html; charset=utf-8";
			default: return "application/octet-stream";
		}
	}
}
