/*
 * Replaces each response body with its Base64-decoded text before the application's handler reads
 * it. The body bytes are read as a string, decoded, and put into a new text/plain body on a copy
 * of the response. If decoding throws, the copy keeps the original bytes and content type instead.
 * A response with no body is returned as it came.
 */
package app.network.try_;

import android.util.Base64;

import device.this_.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Base64ResponseInterceptor implements Interceptor {
    public static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Response wrappedResponse = null;
        if (response.body() != null) {
            String encodeContent;
            // Reading bytes() consumes the body, so the catch hands back these bytes in a new body;
            // a failed read throws to the caller.
            byte[] originBytes = response.body().bytes();
            try {
                encodeContent = new String(originBytes);
                Logger.debug("originContent = "+encodeContent);
                // Base64.decode throws IllegalArgumentException on malformed input, which lands in
                // the catch below.
                encodeContent = new String(Base64.decode(encodeContent, Base64.DEFAULT));
                Logger.debug("decode content = "+encodeContent);
                ResponseBody newResponseBody = ResponseBody.create(TEXT_MEDIA_TYPE, encodeContent);
                wrappedResponse = response.newBuilder()
                                .body(newResponseBody)
                                .build();
            } catch (Exception e) {
                e.printStackTrace();
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), originBytes)).build();
            }
        }
        // wrappedResponse stays null only when the response had no body.
        return (wrappedResponse != null) ? wrappedResponse : response;
    }
}
