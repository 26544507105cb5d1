/*
 * Declares the HTTP calls, GET and POST returning text or bytes plus a POST with an explicit
 * content type, each able to throw the imported HTTP exception.
 */
package app.network;

import com.bytedance.applog.network.RangersHttpException;

import java.util.Map;

/**
 * HTTP 客户端接口
 * 封装网络请求操作
 */
public interface HttpClient {

    String get(String url, Map<String, String> headers) throws RangersHttpException;

    String post(String url, byte[] content, Map<String, String> headers) throws RangersHttpException;

    byte[] postForBytes(String url, byte[] content, Map<String, String> headers) throws RangersHttpException;

    String postWithContentType(String url, byte[] content, String contentType) throws RangersHttpException;
}
