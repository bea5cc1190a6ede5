/*
 * Base activity for the game screen. Subclasses implement the calls the scripts make (initialize,
 * login, pay, exit and the rest) and the SDK's answers. exitGame is the only shared behaviour.
 */
package com.platform.main.sdk.base;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The calls the game scripts make on the game activity, and the SDK results it answers.
 */
public abstract class InterfaceAndroid extends Cocos2dxActivity {

    public abstract void initialize(JSONObject jsonObject);

    public abstract void login(JSONObject info);

    public abstract void logout();

    public abstract void logoutCallBack();

    public abstract void pay(JSONObject params);

    public abstract void exit(JSONObject parms);

    public abstract void onGotAuthorizationCode(String sid, String username);

    public abstract void onGotError(int errCode);

    public abstract String getPlatform();

    public abstract void receiveInformationFromLua(JSONObject prms);

    public abstract void handleInfonFromLua(JSONObject prms);

    public abstract void preExit();

    public abstract void doExit();

    /**
     * Ends the game: closes this activity and the process.
     */
    public void exitGame() {
        finish();
        // finish is requested first, but the kill follows at once, so onDestroy and any later
        // callbacks may never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
