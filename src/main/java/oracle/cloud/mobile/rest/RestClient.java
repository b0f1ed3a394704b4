/*
 * Sends a RestRequest with HttpURLConnection and reports the outcome through the request's
 * callback, either inline or on a new thread when the request is async. A body, if present, is
 * written with the entity's content type. The response is read as UTF-8 text, and status and I/O
 * failures become ServiceProxyException messages.
 */
package oracle.cloud.mobile.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Sends a RestRequest over HTTP and tells its callback the answer.
 */
public class RestClient {

    public enum HttpMethod { GET, POST, PUT, DELETE }

    /**
     * An async request runs on a thread of its own, and its callback is told there.
     */
    public void executeRequest(final RestRequest request) {
        // A synchronous request blocks the caller until the response is read and the callback has
        // run.
        if (!request.async) {
            send(request);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(request);
            }
        }).start();
    }

    /**
     * A 2xx status gives the callback the body; any other status, or a failure, an exception.
     */
    private static void send(RestRequest request) {
        int status;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.entity != null) {
                connection.setRequestProperty("Content-Type", request.entity.getContentType().getValue());
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    request.entity.writeTo(out);
                }
            }
            status = connection.getResponseCode();
            // Responses with a status of 400 or higher carry their body on the error stream,
            // because getInputStream throws for them.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = "";
            if (in != null) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                // An empty body gives no token, so hasNext guards the read and the body stays
                // empty.
                body = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            }
        } catch (IOException e) {
            // Connection and I/O errors are passed on as the exception's toString, which includes
            // its class name.
            request.callback.onComplete(new ServiceProxyException(e.toString()), null);
            return;
        }
        // Integer division keeps the hundreds digit, so 201 passes, while 304 or 401 becomes an
        // error such as "HTTP 401: Unauthorized".
        if (status / 100 == 2) {
            request.callback.onComplete(null, body);
        } else {
            request.callback.onComplete(new ServiceProxyException("HTTP " + status + ": " + body), null);
        }
    }
}
