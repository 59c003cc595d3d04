/*
 * Tests guest sign-in, the online heartbeat and sign-out against the local SDK server. It also
 * covers failure paths from a refusing server, a stopped server and a plain HTTP server. Sign-in
 * must answer on the main thread, save its data to preferences and refuse a second sign-in. Any
 * server or transport failure must reach the callback as code 2. The heartbeat is taken from the
 * SDK's scheduler queue and run by hand rather than waited for.
 */
package com.lorlalia.game.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;

import com.lorlalia.game.opensdk.entity.AccountToken;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.network.try_.ApiClient;
import app.sdk.HgSdk;
import app.sdk.SdkSettings;
import device.this_.PrefsUtils;

public class GuestSignInTest extends SdkTestBase {

    @Test
    public void guestSignInGivesTheServersAccountOnTheMainThread() {
        Result<AccountToken> early = new Result<>();
        // Before init, sign-in fails at once with code 1.
        sdk.guestSignIn(activity, early);
        assertEquals(1, early.code);

        init();
        // The array cell lets the anonymous callback record the thread it runs on.
        final Thread[] answeredOn = new Thread[1];
        Result<AccountToken> result = new Result<AccountToken>() {
            @Override
            public synchronized void onSuccess(AccountToken token) {
                answeredOn[0] = Thread.currentThread();
                super.onSuccess(token);
            }
        };
        sdk.guestSignIn(activity, result);
        await(result::done);

        String deviceId = server.received.get("sdk/user/visitorLogin/").optString("deviceId");
        // The uid must be the one the server stored under "visitor:" plus the device ID that the
        // request carried.
        assertEquals(server.accounts.get("visitor:" + deviceId), result.value.getUid());
        assertEquals(Build.VERSION.RELEASE, server.received.get("sdk/user/visitorLogin/").optString("osVersion"));
        assertTrue(!result.value.getToken().isEmpty());
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        assertEquals("Signed in.", ShadowToast.getTextOfLatestToast());
        // Sign-in saves its data and records sign-in type 1 for this guest sign-in.
        assertTrue(PrefsUtils.contains(app, "hg_sp_sign_in_data"));
        assertEquals(1, PrefsUtils.getInt(app, "hg_sp_sign_in_type"));

        // A second sign-in without signing out is refused with code 1.
        Result<AccountToken> second = guestSignIn();
        assertEquals(1, second.code);
        assertEquals("Already signed in.", second.msg);
    }

    /** A server at the SDK's address that answers every call with body, announcing length bytes. */
    static HttpServer plainServer(String body, int length) throws IOException {
        // Port 0 takes any free loopback port. That port is then written into the API client's
        // base URL, so the SDK's next calls reach this server.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", exchange -> {
            // The announced length may differ from the bytes written, which lets a caller send a
            // body cut short.
            exchange.sendResponseHeaders(200, length);
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        plain.start();
        ApiClient.getInstance().baseUrl = "http://127.0.0.1:" + plain.getAddress().getPort() + "/";
        return plain;
    }

    @Test
    public void serverRefusalUnreachableServerAndUnreadableAnswersFailWithCode2() throws Exception {
        // A server started with another key refuses the request, and its refusal text reaches the
        // callback as msg.
        startServer("another-key");
        init();
        Result<AccountToken> refused = guestSignIn();
        assertEquals(2, refused.code);
        assertEquals("wrong signature", refused.msg);

        // With the server stopped, the connection fails, and the failure still arrives as code 2.
        server.stop();
        Result<AccountToken> unreachable = guestSignIn();
        assertEquals(2, unreachable.code);

        // An HTML error page in place of the expected encoded body must also fail with code 2.
        String notBase64 = "<html lang=\"en\">502 Bad Gateway</html>";
        HttpServer plain = plainServer(notBase64, notBase64.length());
        assertEquals(2, guestSignIn().code);
        plain.stop(0);

        // Announces 100 bytes but sends only these 12, so reading the answer fails before any
        // decoding.
        plain = plainServer("eyJzdGF0ZSI6", 100);
        assertEquals(2, guestSignIn().code);
        plain.stop(0);
    }

    @Test
    public void heartbeatReportsTheCurrentUidEveryTwoMinutes() throws Exception {
        init();
        String uid = guestSignIn().value.getUid();
        // Cast so the queue can be inspected; exactly one periodic task, the heartbeat, is
        // expected after sign-in.
        ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor) HgSdk.getInstance().refreshScheduler;
        assertEquals(1, scheduler.getQueue().size());
        RunnableScheduledFuture<?> heartbeat = (RunnableScheduledFuture<?>) scheduler.getQueue().peek();
        assertTrue(heartbeat.isPeriodic());
        long delay = heartbeat.getDelay(TimeUnit.SECONDS);
        // The first delay must be just under two minutes: above 110 s allows for time passed since
        // scheduling, and at most 120 s matches the two-minute period.
        assertTrue(delay > 110 && delay <= 120);

        // Run directly instead of waited for. The report is asynchronous, so the test awaits the
        // server's record of the uid.
        heartbeat.run();
        await(() -> server.onlineReports.containsKey(uid));
        assertEquals(uid, server.received.get("sdk/game/online/").optString("uId"));
    }

    @Test
    public void refusedOnlineReportReachesTheCallback() {
        init();
        Result<Void> result = new Result<>();
        // Calls the API client directly with a uid the server does not know; the refusal text must
        // reach onFailure exactly once.
        ApiClient.getInstance().reportOnline(app, "no-such-uid", result);
        await(result::done);
        assertEquals(1, result.failures);
        assertEquals("unknown uId: no-such-uid", result.msg);
    }

    @Test
    public void signOutClearsTheAccountAndStopsTheHeartbeat() {
        init();
        Result<Integer> early = new Result<>();
        sdk.signOut(activity, early);
        // Sign-out with no account signed in fails with code 3.
        assertEquals(3, early.code);

        guestSignIn();
        Result<Integer> result = new Result<>();
        sdk.signOut(activity, result);
        await(result::done);
        // Success answers once with the value 4, clears the stored account and shuts down the
        // heartbeat scheduler.
        assertEquals(Integer.valueOf(4), result.value);
        assertEquals(1, result.successes);
        assertNull(SdkSettings.getInstance().getCurrentAccount());
        assertTrue(HgSdk.getInstance().refreshScheduler.isShutdown());

        // After sign-out, a new guest sign-in succeeds again.
        assertEquals(1, guestSignIn().successes);
    }
}
