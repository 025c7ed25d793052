// Stand-in for the app's content server: serves the files of one folder over HTTP on 127.0.0.1.
package com.misanix.allinonesuits.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET /name answers the bytes of folder/name with 200, or 404 when there is no such file. In a
 * .json file the token {base} is replaced by this server's base URL, http://127.0.0.1:port/.
 */
public final class ContentServer {

    /** Starts serving folder on port (0 picks a free one); getAddress().getPort() tells which. */
    public static HttpServer start(int port, File folder) throws IOException {
        final File root = folder.getAbsoluteFile();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath().substring(1));
                if (!file.isFile() || !file.getParentFile().equals(root)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base)
                            .getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** Arguments: port folder. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
