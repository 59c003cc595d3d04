/*
 * Accepts every parsed response and discards it, as onResult has an empty body.
 */
package game.sdk.core.net;

import android.os.Bundle;

import org.json.JSONObject;

public class ResponseHandler extends JsonResponseCallback {

    @Override
    public void onResult(Bundle bundle, JSONObject jsonObject) {
    }
}
