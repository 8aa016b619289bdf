// Stand-in for the three file-hosting sites (2shared, 4shared, RapidShare), which can't be had
// here. It serves the files of a folder and, for a link to one of them, the pages that the app's
// resolvers read, each built from the file asked for:
//   /2shared.com/NAME                 a page with window.location ='<this host>/files/NAME'
//   /4shared.com/NAME                 a page whose btnLink points at /d3link/NAME
//   /d3link/NAME                      a page whose d3link field holds <this host>/files/NAME
//   /files/NAME                       the file itself
//   /cgi-bin/rsapi.cgi?...&filename=NAME  the file, for RapidShare links sent here through
//                                     the JVM's proxy settings (-Dhttp.proxyHost, -Dhttp.proxyPort)
// Run: java stubs/FileHost.java FOLDER [PORT]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class FileHost {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8000);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String here = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String page = null;
        if (path.startsWith("/2shared.com/")) {
            page = "<script>window.location ='" + here + "/files/" + name + "';</script>";
        } else if (path.startsWith("/4shared.com/")) {
            page = "<a class=\"btnLink\" href=\"" + here + "/d3link/" + name + "\">Download</a>";
        } else if (path.startsWith("/d3link/")) {
            page = "<input type=\"hidden\" name=\"d3link\" value=\"" + here + "/files/" + name + "\"/>";
        } else if (path.equals("/cgi-bin/rsapi.cgi")) {
            String query = exchange.getRequestURI().getQuery();
            name = query.substring(query.indexOf("filename=") + "filename=".length()).split("&")[0];
        } else if (!path.startsWith("/files/")) {
            name = "";
        }
        byte[] body;
        if (page != null) {
            body = page.getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, name);
            if (name.isEmpty() || !file.isFile() || !folder.equals(file.getParentFile())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
