/*
 * Replacement for the wallpaper server behind Gallery.IMAGE_DIR, which can't be had here: a static
 * file server on 127.0.0.1:80 that serves the pictures of stubs/wallpapers under /ma_wall_1/kbo/
 * and answers 404 for anything it does not hold. stubs/hosts points the server's name here.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WallpaperServer {
	static final String PATH = "/ma_wall_1/kbo/";

	public static HttpServer start(File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext(PATH, exchange -> {
			File file = new File(dir, exchange.getRequestURI().getPath().substring(PATH.length()));
			if (file.isFile() && file.getParentFile().equals(dir)) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/wallpapers").getAbsoluteFile();
		start(dir);
		System.out.println("serving " + dir + " at http://127.0.0.1" + PATH);
	}
}
