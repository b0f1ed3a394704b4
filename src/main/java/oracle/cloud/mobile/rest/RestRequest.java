/*
 * Collects what RestClient needs for one call. The URL and method are fixed at construction, and
 * headers are merged in with later values replacing earlier ones. It also holds an optional
 * HttpEntity body, the async flag and the callback. The fields are package-private, so RestClient
 * reads them directly.
 */
package oracle.cloud.mobile.rest;

import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;

/**
 * A request for RestClient: URL, method, headers, an optional body and the callback.
 */
public class RestRequest {

    final String url;
    final RestClient.HttpMethod method;
    final Map<String, String> headers = new HashMap<>();
    HttpEntity entity;
    boolean async;
    GenericCustomCodeClientCallBack callback;

    public RestRequest(String url, RestClient.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    /**
     * This is the only way to set the callback that RestClient tells, so it must be called even
     * for a synchronous request.
     */
    public void setAsync(boolean async, GenericCustomCodeClientCallBack callback) {
        this.async = async;
        this.callback = callback;
    }
}
