// Stand-in for the EasyNDK bridge to the game scripts: it keeps the receiver of the scripts'
// calls and logs each message to the scripts as "name json" under the tag "AndroidNDKHelper".
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {
    public static Object receiver;

    public static void SetNDKReciever(Object callReceiver) {
        receiver = callReceiver;
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
        // EasyNDK's helper hands this message on to native code; this stub only logs it, so it
        // never reaches the scripts.
        Log.i("AndroidNDKHelper", methodToCall + " " + paramList);
    }
}
