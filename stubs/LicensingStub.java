// Stand-in for the licensing web API (an outside service, not part of the program). It answers the
// four calls app/api/LicensingClient.kt makes, in the API's JSON shapes, and always refuses: a key
// validation answers "not found" (valid=false, code NOT_FOUND); creating, listing and deleting
// machines answer with an error. No key is valid here.
// Usage: java stubs/LicensingStub.java PORT   (binds 127.0.0.1:PORT)
// Point the program at it with -Dlicensing.baseUrl=http://127.0.0.1:PORT/v1
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

public class LicensingStub {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LicensingStub::handle);
        server.start();
        System.out.println("licensing stand-in listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        System.out.println(method + " " + exchange.getRequestURI());
        int status;
        String body;
        if (method.equals("POST") && path.matches(".*/accounts/[^/]+/licenses/actions/validate-key")) {
            status = 200;
            body = "{\"data\":null,\"meta\":{\"ts\":\"" + Instant.now() + "\",\"valid\":false,"
                    + "\"detail\":\"does not exist\",\"code\":\"NOT_FOUND\"}}";
        } else if (path.matches(".*/accounts/[^/]+/machines(/[^/]+)?")) {
            status = 403;
            body = error("Access denied", "The license key is not valid for this machine.", "FORBIDDEN");
        } else {
            status = 404;
            body = error("Not found", "The requested endpoint was not found.", "NOT_FOUND");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.api+json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String title, String detail, String code) {
        return "{\"errors\":[{\"title\":\"" + title + "\",\"detail\":\"" + detail + "\",\"code\":\"" + code + "\"}]}";
    }
}
