/*
 * Sends the SDK's server calls. Each public method starts its JSON body with
 * CommonParams.build(context), adds its own fields, and hands the body to post(). post() signs it,
 * Base64-encodes it and enqueues it on one shared OkHttpClient. Responses pass through
 * Base64ResponseInterceptor before each method's ResponseHandler reads code and msg from the
 * Bundle and, on code 0, the fields under data. Results reach the caller through Callback
 * onSuccess or onFailure, and the only state is the client and base address on the singleton from
 * getInstance().
 */
package app.network.try_;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.lorlalia.game.opensdk.entity.OrderInfo;

import app.account.AccountInfo;
import app.account.Pair;
import app.order.PayOrder;
import app.sdk.SdkSettings;

import device.this_.CommonParams;
import device.this_.Logger;
import device.this_.SignUtil;

import game.sdk.core.net.Callback;
import game.sdk.core.net.ResponseHandler;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Content type of every request body; the body is the Base64 text of the JSON, not JSON
     * itself.
     */
    public static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");

    public OkHttpClient client;

    /**
     * Base address of the SDK server that post() sends every call to.
     */
    public String baseUrl = "https://api.game-sdk.example/";

    /**
     * Holder idiom: the JVM creates instance only when getInstance() first touches this class, so
     * construction happens once and lazily without locking.
     */
    public static class SingletonHolder {
        public static ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Checks that the platform's default TrustManagerFactory yields exactly one X509TrustManager.
     * If not, the IllegalStateException is not among the caught types and escapes the constructor.
     * The caught algorithm and key exceptions are only printed, and the client is still built.
     */
    public ApiClient() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Every call made by post() goes through this client, so the interceptor strips the Base64
        // layer from each response before any ResponseHandler parses it.
        client = new OkHttpClient.Builder()
                .addInterceptor(new Base64ResponseInterceptor())
                .hostnameVerifier(new SystemHostnameVerifier())
                .build();
    }

    /**
     * Delegates hostname checks to the platform default used by HttpsURLConnection, so the server
     * certificate must match the requested host.
     */
    public class SystemHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * facebook登陆
     *
     * @param tokenInfo token info consists of token and userId
     * @param callback  requester should receive a loginResult that contains *.AccountInfo
     */
    public void facebookLogin(Context context, Pair tokenInfo, final Callback<AccountInfo> callback) {
        JSONObject json = CommonParams.build(context);
        try {
            // tokenInfo's first item is the account id and the second is the token; if a put
            // fails, the request is still sent with whatever fields were already added.
            json.put("facebookID", tokenInfo.getFirst());
            json.put("token", tokenInfo.getSecond());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForAccount("sdk/user/fbLogin/", json, callback);
    }

    /**
     * google登陆
     */
    public void googleLogin(Context context, Pair tokenInfo, final Callback<AccountInfo> callback) {
        JSONObject json = CommonParams.build(context);
        try {
            json.put("token", tokenInfo.getSecond());
            json.put("googleID", tokenInfo.getFirst());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForAccount("sdk/user/googleLogin/", json, callback);
    }

    /**
     * tokenInfo is not read; the request carries only the common parameters.
     */
    public void visitorLogin(Context context,final Pair tokenInfo,final Callback<AccountInfo> callback) {
        JSONObject json = CommonParams.build(context);
        postForAccount("sdk/user/visitorLogin/", json, callback);
    }

    /**
     * init some app info , just for bridging the time-consuming process of *.CommonParams building
     */
    public void initCommonParams(final Context context, final Callback<Void> callback) {
        // CommonParams.build runs off the calling thread, and onSuccess is then called on that new
        // thread, so callback must be non-null.
        new Thread(()->{
            CommonParams.build(context);
            callback.onSuccess(null);
        }).start();
    }

    /**
     * report the online state of the app
     */
    public void reportOnline(final Context context,String uid,final Callback<Void> callback) {
        JSONObject json = CommonParams.build(context);
        try {
            json.put("uId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's own code and msg are passed to onFailure unchanged.
        post("sdk/game/online/", json, new ResponseHandler() {
            @Override
            public void onResult(Bundle bundle, JSONObject responseObj) {
                int code = bundle.getInt("code");
                if (code == 0) {
                    if(callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    String msg = bundle.getString("msg", "");
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }
            }
        });
    }

    public void createOrder(final Context context, final OrderInfo orderInfo,final Callback<String> callback) {
        JSONObject json = CommonParams.build(context);
        AccountInfo accountInfo = SdkSettings.getInstance().getCurrentAccount();
        // With no current account uid is empty, and the uId field is then omitted rather than sent
        // blank.
        String uid = accountInfo == null ? "" : accountInfo.getUid();
        try {
            json.put("cpOrder", orderInfo.getGameOrderId());
            if (!TextUtils.isEmpty(uid)) {
                json.put("uId", uid);
            }
            json.put("money", orderInfo.getPrice());
            json.put("orderChannel", orderInfo.getPayType());
            json.put("goodsID", orderInfo.getProductId());
            json.put("goodsName", orderInfo.getProductName());
            json.put("serverId", orderInfo.getServerId());
            json.put("serverName", orderInfo.getServerName());
            json.put("roleID",orderInfo.getRoleId());
            json.put("roleName",orderInfo.getRoleName());
            json.put("roleLevel",orderInfo.getRoleLevel());
            json.put("remark",orderInfo.getExtension());
            json.put("notifyURL",orderInfo.getNotifyURL());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success yields the server order id from data.orderId, which optString turns into an
        // empty string when absent. A missing data object fails with code 2, and any non-zero
        // server code is replaced by 6, keeping only msg.
        post("sdk/pay/createOrder/", json, new ResponseHandler() {
            @Override
            public void onResult(Bundle bundle, JSONObject responseObj) {
                int code = bundle.getInt("code");
                if (code == 0) {
                    JSONObject dataObj = responseObj.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(2, "dataObj is null");
                        }
                        return;
                    }
                    String serverOrderId = dataObj.optString("orderId");
                    if (callback != null) {
                        callback.onSuccess(serverOrderId);
                    }
                } else {
                    String msg = bundle.getString("msg", "");
                    if (callback != null) {
                        callback.onFailure(6, msg);
                    }
                }
            }
        });
    }

    /**
     * check google play order state
     */
    public void sendGoogleReceipt(final Context context, final PayOrder order,final  Callback<Void> callback) {
        JSONObject json = CommonParams.build(context);
        String uid = order.getUid();
        String orderId = order.getOrderId();
        // callbackInfo is sent as its toString() text inside a JSON string, not as a nested
        // object; getCallbackInfo() must not return null.
        String purchase = order.getCallbackInfo().toString();
        try {
            if (!TextUtils.isEmpty(uid)) {
                json.put("uId", uid);
            }
            json.put("orderId", orderId);
            json.put("callbackInfo", purchase);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Non-zero server codes are reported as 7 together with the server msg.
        post("sdk/pay/googleReceipt/", json, new ResponseHandler() {
            @Override
            public void onResult(Bundle bundle, JSONObject responseObj) {
                int code = bundle.getInt("code");
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    String msg = bundle.getString("msg", "");
                    if (callback != null) {
                        callback.onFailure(7, msg);
                    }
                }
            }
        });
    }

    /**
     * 激活
     */
    public void activate(Context context, final Callback<Void> callback) {
        post("sdk/game/activate/", CommonParams.build(context), new ResponseHandler() {

            @Override
            public void onResult(Bundle bundle, JSONObject responseObj) {
                // A missing code defaults to -1 here and so counts as a failure; callback is
                // called without a null check, so it must be non-null.
                int code = bundle.getInt("code", -1);
                if (code == 0) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(code, bundle.getString("msg"));
                }
            }
        });
    }

    /**
     * Shared by all login flows: maps data.uid, data.token and data.isReg into an AccountInfo;
     * isReg == 1 means registered.
     */
    public void postForAccount(String url, JSONObject json, final Callback<AccountInfo> callback) {
        // Example: data {"uid":"u1","token":"t9","isReg":1} gives an AccountInfo with uid u1,
        // token t9 and registered true; a missing isReg reads as 0, so the account counts as
        // unregistered. Both the missing-data case and any non-zero server code report 2.
        post(url, json, new ResponseHandler() {

            @Override
            public void onResult(Bundle bundle, JSONObject responseObj) {
                int code = bundle.getInt("code");
                if (code == 0) {
                    JSONObject dataObj = responseObj.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(2, "dataObj is null");
                        }
                        return;
                    }
                    String uid = dataObj.optString("uid");
                    String token = dataObj.optString("token");
                    int isReg = dataObj.optInt("isReg");
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setUid(uid);
                    accountInfo.setToken(token);
                    accountInfo.setRegistered(isReg == 1);
                    if (callback != null) {
                        callback.onSuccess(accountInfo);
                    }
                } else {
                    String msg = bundle.getString("msg", "");
                    if (callback != null) {
                        callback.onFailure(2, msg);
                    }
                }
            }
        });
    }

    public void post(String action, JSONObject json, final ResponseHandler handler) {
        Logger.debug("params=====>"+json.toString());
        String appId = SdkSettings.getInstance().getAppId();
        String appKey = SdkSettings.getInstance().getAppKey();
        StringBuilder signStringBuilder = new StringBuilder();
        // The signature covers the action, appId, JSON text and appKey joined with no separators.
        // Example: action sdk/game/online/, appId A1, body {"uId":"u1"} and appKey K sign the
        // string sdk/game/online/A1{"uId":"u1"}K. The lowercased MD5 hex of that string goes in
        // the MINIAUTH header. A null appId or appKey appends the text null.
        signStringBuilder.append(action).append(appId).append(json).append(appKey);

        String param = json.toString();
        // Base64.DEFAULT wraps lines and adds a trailing newline, so the body is multi-line text;
        // the JSON bytes use the platform default charset.
        param = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
        Logger.debug("base64Parm=====>"+param);
        String md5 = SignUtil.md5(signStringBuilder.toString());
        md5 = md5.toLowerCase();
        // The appId follows the action path, so the example above posts to baseUrl +
        // sdk/game/online/A1; this join needs the action to end with a slash, as every path passed
        // in this class does.
        String url = baseUrl+action+appId;
        Logger.debug("Url=====>"+url);
        Logger.debug("sign=====>:"+md5);
        RequestBody requestBody = RequestBody.create(TEXT_MEDIA_TYPE, param);
        Request request = new Request.Builder()
                .url(url)
                .header("MINIAUTH", md5).post(requestBody).build();
        // enqueue returns at once; the handler runs later, when the call completes or fails.
        client.newCall(request).enqueue(handler);
    }


}
