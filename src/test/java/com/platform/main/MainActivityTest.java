/*
 * Drives MainActivity under Robolectric. Before each test VivoUnionSDK is reset and the static pay
 * settings are emptied. The started activity is reached through AndroidNDKHelper.receiver. What it
 * sends to the scripts is read back by scriptMessages as "name json" lines.
 */
package com.platform.main;

import static com.platform.main.AppTestSupport.scriptMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.easyndk.classes.AndroidNDKHelper;
import com.myapplication.PayApplication;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The message the scripts receive after a good login: sid holds the token and state is "0". A
     * failed login sends an empty sid with state "1".
     */
    private static final String LOGGED_IN = "receiveLoginInfo {\"sid\":\"token-1\",\"username\":\"player\",\"state\":\"0\"}";
    private MainActivity game;

    @Before
    public void startGame() {
        VivoUnionSDK.reset();
        // These static fields outlive a test. Emptying them lets a skipped initialize show as an
        // empty URL.
        PayApplication.APPCheckOrderUrl = "";
        PayApplication.platformKey = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        game = (MainActivity) AndroidNDKHelper.receiver;
    }

    /**
     * Complete init parameters. PaymentTest uses them too and replaces checkOrderUrl and
     * platformKey.
     */
    static JSONObject initParams() throws Exception {
        return new JSONObject().put("appId", "app-1").put("appKey", "app-key")
                .put("checkOrderUrl", "http://localhost:1/checkorder").put("platformKey", "pk");
    }

    @Test
    public void gameScreenShowsTheGameViewAndAnswersTheScripts() {
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(game, AndroidNDKHelper.receiver);
    }

    @Test
    public void initializeRegistersWithTheSdkAndHandsOnTheCheckOrderSettings() throws Exception {
        game.initialize(initParams());
        // The test takes privacyAgreed on the SDK as the sign that initialize reached the SDK.
        assertTrue(VivoUnionSDK.privacyAgreed);
        assertEquals("http://localhost:1/checkorder", PayApplication.APPCheckOrderUrl);
        assertEquals("pk", PayApplication.platformKey);
    }

    @Test
    public void initializeWithAKeyMissingSkipsInit() throws Exception {
        JSONObject params = initParams();
        // Without platformKey, initialize does nothing. The SDK is not touched, the static URL
        // stays empty, and a later login sends nothing to the scripts.
        params.remove("platformKey");
        game.initialize(params);
        VivoUnionSDK.setAccount("player", "openid-1", "token-1");
        game.login(new JSONObject());
        assertFalse(VivoUnionSDK.privacyAgreed);
        assertEquals("", PayApplication.APPCheckOrderUrl);
        assertEquals(Collections.emptyList(), scriptMessages());
    }

    @Test
    public void loginSendsTheAccountToTheScripts() throws Exception {
        game.initialize(initParams());
        VivoUnionSDK.setAccount("player", "openid-1", "token-1");
        game.login(new JSONObject());
        assertEquals(Arrays.asList(LOGGED_IN), scriptMessages());
        assertTrue(game.isLogined());
        assertEquals("player", MainActivity.getLoginName());
        // Login also passes the account's openid to the SDK's missed-order query.
        assertEquals("openid-1", VivoUnionSDK.lastMissOrderQuery);
    }

    @Test
    public void loginWithoutTokenOrAccountSendsNothing() throws Exception {
        game.initialize(initParams());
        // With no account set, login fails without any toast.
        game.login(new JSONObject());
        assertNull(ShadowToast.getLatestToast());

        // An account with an empty token shows the failure toast and still sends nothing to the
        // scripts.
        VivoUnionSDK.setAccount("player", "openid-1", "");
        game.login(new JSONObject());
        assertEquals("登陆失败(2-201)", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), scriptMessages());
        assertFalse(game.isLogined());
    }

    @Test
    public void loginErrorAndLogoutAnswerTheScripts() {
        // An SDK error, a plain logout and a logout with parameters each send one message to the
        // scripts, in this order.
        game.onGotError(-1);
        game.logout();
        game.logout(new JSONObject());
        String logout = "receiveCallBack {\"functionName\":\"logout\"}";
        assertEquals(Arrays.asList("receiveLoginInfo {\"sid\":\"\",\"state\":\"1\"}", logout, logout), scriptMessages());
    }

    @Test
    public void exitDialogCancelKeepsPlayingAndConfirmEndsTheGame() throws Exception {
        game.exit(new JSONObject());
        // The negative button only dismisses the dialog. Idling runs any posted work, so an
        // unwanted exit would show up in the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        game.exit(new JSONObject());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // ShadowProcess records killProcess instead of ending the test JVM, which lets the kill be
        // asserted.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void roleReportsGoToTheSdkByType() throws Exception {
        JSONObject role = new JSONObject().put("appUid", "r1").put("appUname", "hero").put("groupId", "g1")
                .put("groupName", "server one").put("level", "9");
        // The same JSONObject is reused, with only "type" changing. Types 1 and 4 are reported to
        // the SDK and type 2 is not, so five calls give three identical reports. The level 9 does
        // not appear in them.
        for (String type : new String[] {"1", "1", "4", "4", "2"}) {
            game.receiveInformationFromLua(role.put("type", type));
        }
        String report = "r1|1|hero|g1|server one";
        assertEquals(Arrays.asList(report, report, report), VivoUnionSDK.roles);
    }
}
