// Stand-in for the publisher's servers, which this project cannot have: a small HTTP server on
// loopback that serves the files of a data folder (the catalogue, covers, folio archives) and
// answers the entitlement calls under /api from that folder's files.
package com.syvivik.GTG.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StandInServer {
    private final HttpServer _server;
    private final File _dataFolder;

    public StandInServer(File dataFolder, int port) throws IOException {
        _dataFolder = dataFolder;
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/api/", new EntitlementApi(dataFolder));
        _server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(exchange);
            }
        });
    }

    public StandInServer start() {
        _server.start();
        return this;
    }

    public void stop() {
        _server.stop(0);
    }

    public int getPort() {
        return _server.getAddress().getPort();
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(_dataFolder, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(_dataFolder.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Serves the folder given as the first argument on the port given as the second (8765 when
     * left out) until stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        new StandInServer(new File(args[0]), port).start();
        System.out.println("Serving " + args[0] + " on http://localhost:" + port + "/");
    }
}
