// Stand-in for Apsalar's analytics SDK (not served by any registry): it logs each session and event
// with its parameters through android.util.Log.
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Apsalar
{
    static final String TAG = "Apsalar";

    public static void startSession(Context context, String apiKey, String secret)
    {
        // Only logs; the real SDK opens an analytics session reported to its service.
        Log.i(TAG, "session " + apiKey);
    }

    public static void event(String name)
    {
        Log.i(TAG, "event " + name);
    }

    public static void event(String name, JSONObject params)
    {
        Log.i(TAG, "event " + name + " " + params);
    }
}
