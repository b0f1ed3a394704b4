/*
 * Serves /mobile/ on localhost at baseUrl's port. A wrong backend id or Basic key, or an identity
 * provider sent without a social token, gets 401; the client appconfig path returns appConfig,
 * registered custom APIs answer /mobile/custom/<name>, and anything else gets 404.
 */
package backendserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mobile backend, a cloud server that can't be had here (stubs/): an HTTP server
 * on localhost at the port of the backend's baseUrl (README says what it does).
 */
public class MobileBackendServer {

    /**
     * A custom API's code: it writes its answer's body and returns its status.
     */
    public interface CustomApi {

        int handle(String method, String path, String body, StringBuilder answer);
    }

    private final HttpServer server;
    private final Map<String, CustomApi> customApis = new ConcurrentHashMap<>();

    public MobileBackendServer(String baseUrl, String backendId, String anonymousKey, String appConfig)
            throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(baseUrl).getPort()), 0);
        server.createContext("/mobile/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            String path = exchange.getRequestURI().getPath();
            String token = headers.getFirst("Oracle-Mobile-Social-Access-Token");
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            StringBuilder answer = new StringBuilder();
            int status = 404;
            if (!backendId.equals(headers.getFirst("Oracle-Mobile-Backend-Id"))
                    || !("Basic " + anonymousKey).equals(headers.getFirst("Authorization"))
                    || headers.containsKey("Oracle-Mobile-Social-Identity-Provider") && (token == null || token.isEmpty())) {
                status = 401;
                answer.append("Unauthorized");
            } else if (path.equals("/mobile/platform/appconfig/client")) {
                status = 200;
                answer.append(appConfig);
            } else if (path.startsWith("/mobile/custom/")) {
                CustomApi api = customApis.get(path.substring("/mobile/custom/".length()).split("/")[0]);
                if (api != null) {
                    status = api.handle(exchange.getRequestMethod(), path, body, answer);
                }
            }
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public void register(String apiName, CustomApi api) {
        customApis.put(apiName, api);
    }

    public void stop() {
        server.stop(0);
    }
}
