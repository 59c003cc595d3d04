/*
 * Turns OkHttp's two callbacks into one onResult call with a Bundle holding code and msg, plus the
 * parsed body. A transport failure gives code -1, the exception text and a null object. A response
 * gives code 0 only when state.code is "1", otherwise -1.
 */
package game.sdk.core.net;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseCallback implements okhttp3.Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", -1);
        bundle.putString("msg", e.toString());
        onResult(bundle, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Example: body {"state":{"code":"2","msg":"x"}} gives -1 and "x"; a body without state
        // gives -1 and an empty msg; the HTTP status is not read.
        int code = -1;
        String msg = "";
        JSONObject jsonObject = null;
        ResponseBody body = response.body();
        if (body != null){
            try {
                // If reading or parsing throws, jsonObject stays null and the error is the msg.
                jsonObject = new JSONObject(new String(body.bytes()));
                JSONObject stateObject = jsonObject.optJSONObject("state");
                if (stateObject != null) {
                    // optString converts other types, so a numeric 1 also becomes "1" and counts
                    // as success.
                    String stateCode = stateObject.optString("code", "");
                    msg = stateObject.optString("msg", "");
                    if (TextUtils.equals(stateCode, "1")) {
                        code = 0;
                    }
                }
            } catch (JSONException | IllegalArgumentException | IOException e) {
                msg = e.toString();
            }

        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        onResult(bundle, jsonObject);
    }

    public abstract void onResult(Bundle bundle, JSONObject jsonObject);
}
