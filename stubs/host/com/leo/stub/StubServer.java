// Stand-in for the maker's servers (the config server and the "max" ad server): a plain HTTP server on
// 127.0.0.1 that answers each request to /a/b with the bytes of the file a/b under the folder a run gives it.
package com.leo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private StubServer(File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            exchange.getRequestBody().readAllBytes();
            File file = new File(root, path);
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Starts on a free port. */
    public static StubServer start(File root) throws IOException {
        return new StubServer(root, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The paths asked so far, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs until killed: java com.leo.stub.StubServer FOLDER PORT */
    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " at " + s.url());
    }
}
