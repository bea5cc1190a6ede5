/*
 * Drives one app start end to end and prints each step, asserting nothing, so only an exception
 * fails it. The agreement activity is built from the launcher intent and accepted. The intent that
 * accept starts then builds MainActivity. That activity, read back from AndroidNDKHelper.receiver,
 * is called as the scripts would call it: initialize, login, pay, logout, exit.
 */
package com.platform.main;

import static com.platform.main.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.easyndk.classes.AndroidNDKHelper;
import com.vivo.unionsdk.open.VivoUnionSDK;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's start under Robolectric: Android launches the consent screen, the user accepts, and the
 * game scripts' part is played by the calls below. Logs (SDK calls, messages to the scripts) print.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Runs before ShadowLog.stream is set, so the log from creating the application was never
        // echoed and is read back here instead; get(0) throws if nothing was logged under
        // BTSDK_JAVA.
        System.out.println(">> app created: PayApplication logged SDK_INIT_APPID "
                + ShadowLog.getLogsForTag("BTSDK_JAVA").get(0).msg);
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Binds the port named in the app's game_config.json; "example-key" must equal the
        // platformKey given to initialize below for /checkorder to answer "success".
        GameServer server = new GameServer(app, 1, "1", "example-key");
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SDKAgreementActivity screen = Robolectric.buildActivity(SDKAgreementActivity.class, launcher).setup().get();
            View dialog = screen.findViewById("gamesdk_agreement_dialogview");
            waitFor(() -> dialog.getVisibility() == View.VISIBLE);
            System.out.println(">> screen: agreement dialog shown, accept enabled "
                    + screen.findViewById("gamesdk_agreement_accept").isEnabled());

            screen.findViewById("gamesdk_agreement_accept").performClick();
            // Null if accept started no activity, which would then fail at getComponent().
            Intent next = shadowOf(screen).getNextStartedActivity();
            System.out.println(">> accept opens " + next.getComponent().getClassName());

            Robolectric.buildActivity(MainActivity.class, next).setup();
            // The cast relies on MainActivity having passed itself to
            // AndroidNDKHelper.SetNDKReciever during setup.
            MainActivity game = (MainActivity) AndroidNDKHelper.receiver;
            View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println(">> game screen shows " + content.getClass().getName());

            // Without an account, VivoUnionSDK.login would call onVivoAccountLoginCancel instead
            // of signing in.
            VivoUnionSDK.setAccount("player", "openid-1", "token-1");
            System.out.println(">> scripts: initialize");
            game.initialize(new JSONObject().put("appId", "example-app").put("appKey", "example-app-key")
                    .put("checkOrderUrl", server.host + "/checkorder").put("platformKey", "example-key"));
            System.out.println(">> scripts: login");
            game.login(new JSONObject());
            System.out.println(">> login name " + MainActivity.getLoginName() + ", logged in " + game.isLogined());
            System.out.println(">> scripts: pay 60 coins");
            // setPaid(true) is never called here, so payV2 reports code -1 with an empty
            // transaction number and keeps no missed order.
            game.pay(new JSONObject().put("coins", "60").put("serverTime", "0").put("groupId", "1")
                    .put("appUid", "role-1").put("vivoSignature", "sig").put("vivoOrder", "order-1")
                    .put("payType", "00").put("amount", "6").put("otherInfo", ""));
            // Runs what pay queued on the main looper before logout is called.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(">> scripts: logout");
            game.logout(new JSONObject());
            System.out.println(">> scripts: exit");
            game.exit(new JSONObject());
            AlertDialog exitDialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println(">> screen: exit dialog \"" + shadowOf(exitDialog).getMessage() + "\"; confirm");
            exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(">> game finishing " + game.isFinishing()
                    + ", process killed " + ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            // In finally, so the config port is freed even when a step above throws.
            server.stop();
        }
    }
}
