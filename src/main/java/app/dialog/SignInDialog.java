/*
 * Dialog that offers visitor, Google and Facebook sign-in and hands the chosen type to
 * LoginRouter. On create it inflates its layout and wires the three views to onClick. It may also
 * sign in at once with the stored type when the stored sign-in time is under 7 days old. While a
 * login runs the content is hidden. On success the AccountInfo is stamped with the selected type,
 * passed to callback and the dialog closes. On failure the content reappears after 500 ms and the
 * error is passed on.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import app.account.AccountInfo;
import game.sdk.core.net.Callback;
import login.LoginRouter;
import app.sdk.SdkSettings;
import device.this_.PrefsUtils;

import java.util.Date;

public class SignInDialog extends BaseDialog implements View.OnClickListener{

    public Handler handler = new Handler(Looper.getMainLooper());

    public Activity activity;

    public View visitorView;
    public View googleView;
    public View facebookView;

    /**
     * Type of the login in progress; deliverResult copies it onto the returned account.
     */
    public int selectedType;

    /**
     * Must be set before show(), because onCreate reads it through checkStoredSignIn.
     */
    public boolean autoSignIn;

    public View rootView;

    public SignInDialog(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs from onCreate before setContentView, since rootView only exists once this method has
     * inflated it.
     */
    public final void initViews() {

        setCanceledOnTouchOutside(false);

        rootView = LayoutInflater.from(getContext()).inflate(
                getLayoutId("hg_dialog_sign_in_main"), null);

        visitorView = rootView.findViewById(getViewId("view_sign_in_visitor"));
        googleView = rootView.findViewById(getViewId("view_sign_in_google"));
        facebookView = rootView.findViewById(getViewId("view_sign_in_facebook"));

        visitorView.setOnClickListener(this);
        googleView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setContentView(rootView);

        // 检查是否存在上次登录数据
        checkStoredSignIn();
    }

    /**
     * Only attempted when SdkSettings allows auto sign-in (cleared after any successful sign-in)
     * and autoSignIn was set.
     */
    public final void checkStoredSignIn() {
        if (!SdkSettings.getInstance().isAutoSignInEnabled()) return;
        // 判断是否开启自动免登
        if (!autoSignIn) return;
        Context context = getContext();
        if (!PrefsUtils.contains(context, "hg_sp_sign_in_data")) return;
        String time = PrefsUtils.getString(context, "hg_sp_sign_in_data");
        try {
            Date date = new Date(Long.parseLong(time));
            Date current = new Date(System.currentTimeMillis());
            long milliseconds = current.getTime() - date.getTime();
            // Whole days since the stored time, truncated: 6.9 days gives 6 and signs in, while
            // exactly 7 days gives 7 and falls through to remove the entry. A stored time later
            // than now gives a negative count, which also signs in.
            int days = (int) (milliseconds / (1000 * 60 * 60 * 24));
            if (days < 7) {
                tryAutoSignIn();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached when the entry is 7 or more days old or is not a number; removing it lets the
        // next successful sign-in store a fresh time and type.
        PrefsUtils.remove(context, "hg_sp_sign_in_data");
    }

    @Override
    public void onClick(View v) {
        if (v == visitorView) {
            selectedType = 1;
        } else if (v == googleView) {
            selectedType = 2;
        } else if (v == facebookView) {
            selectedType = 3;
        }
        // A view other than the three leaves selectedType as it was (0 before any choice), and
        // that value is still sent to the router.
        signInWithType(selectedType);
    }

    public final void signInWithType(int type) {
        // Hidden before the login starts so the choices cannot be pressed again while it runs.
        hideContent();
        LoginRouter.getInstance().login(type, activity, new Callback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                deliverResult(accountInfo);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                onSignInFailed(errCode, errMessage);
            }
        });
    }

    public void onSignInFailed(int errCode, String errMessage) {
        // The dialog stays open so another route can be picked.
        showContent();
        if (callback != null) {
            callback.onFailure(errCode, errMessage);
        }
    }

    public final void deliverResult(AccountInfo accountInfo) {
        accountInfo.setSignInType(selectedType);
        if (callback != null) {
            callback.onSuccess(accountInfo);
        }
        // Dismissed only after the callback, so the listener sees the result before the dialog
        // closes.
        dismiss();
    }

    public final void hideContent() {
        // Posted to the main looper, so callers on any thread can use it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
            }
        });
    }

    public final void showContent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    public final void tryAutoSignIn() {
        // The type HgSdk.onSignInSuccess stored along with the first sign-in time; a value of -1
        // stops here and the dialog waits for a click.
        selectedType = PrefsUtils.getInt(getContext(), "hg_sp_sign_in_type");
        if (selectedType == -1) return;
        signInWithType(selectedType);
    }
}
