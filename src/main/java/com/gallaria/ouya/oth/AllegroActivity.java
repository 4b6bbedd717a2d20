/*
 * Hosts the native game on the console. onCreate sets up the store facade, analytics, and the
 * audio and native interfaces, then publishes the instance in Self. Work that must run on the main
 * thread arrives as messages on m_handler. Each message is keyed by a String in msg.obj and
 * carries its arguments in the message Bundle. The handler passes each request to an intent, the
 * store manager or AudioInterface, and turns a failed purchase request into a PURCHASE_FAIL result
 * for the game.
 */
package com.gallaria.ouya.oth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;

import tv.ouya.console.api.OuyaFacade;

public class AllegroActivity extends Activity
{
    /**
     * Set in onCreate to the most recently created activity; tests reach the activity and its
     * store through it.
     */
    static public AllegroActivity Self = null;
    /**
     * Tests replace this field with their own facade, and purchase and restore then use it, so it
     * is read on each request rather than copied at start.
     */
    public OuyaFacade ouyaFacade = null;
    
    /**
     * Bound to the main looper, so messages posted from any thread run on the UI thread. Under
     * Robolectric they run only once that looper is idled.
     */
    protected final Handler m_handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            // msg.obj must be a non-null String: null throws NullPointerException in the switch,
            // and another type throws ClassCastException. An unknown key is ignored, and a missing
            // Bundle key reads as null, 0, false or 0.0.
            switch ((String) msg.obj)
            {
                case "share_intent":
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, data.getString("info"));
                    // With a null title the chooser shows its default title, and the send intent
                    // travels inside it as EXTRA_INTENT.
                    startActivity(Intent.createChooser(share, null));
                    break;
                case "open_url":
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))));
                    break;
                case "purchase_item":
                    try
                    {
                        OuyaIAPManager.sharedInstance().PurchaseItem(data.getString("itemId"));
                    }
                    catch (Exception e)
                    {
                        // Any exception from the purchase request becomes a PURCHASE_FAIL result,
                        // so the native game still gets an answer for this purchase.
                        System.out.println("[Ouya IAP Error]: " + e.toString());
                        AndroidInterface.nativePurchaseDone(AndroidInterface.PURCHASE_FAIL);
                    }
                    break;
                case "restore_iap":
                    // Not wrapped like the purchase case, so an exception here propagates out of
                    // handleMessage.
                    OuyaIAPManager.sharedInstance().RestoreIAP();
                    break;
                case "play_music":
                    AudioInterface.play_music(data.getInt("music"), data.getBoolean("loop"));
                    break;
                case "play_music_ontime":
                    // time is in seconds: in the tests, 1.5 leaves the player at 1500 ms.
                    AudioInterface.play_music_at_time(data.getInt("music"), data.getDouble("time"), data.getBoolean("loop"));
                    break;
                case "stop_music":
                    AudioInterface.stop_music(data.getInt("music"));
                    break;
                case "set_volume":
                    AudioInterface.set_volume(data.getInt("music"), data.getFloat("volume"));
                    break;
            }
        }
    };
    
    public Handler getHandler()
    {
        return m_handler;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Self = this;
        // The facade is set and initialised before the interfaces below start, because the store
        // paths work through this field.
        ouyaFacade = OuyaFacade.getInstance();
        ouyaFacade.init(this, GlobalInfo.OUYA_DEV_ID);
        new FlurryAgent.Builder().build(this, GlobalInfo.FLURRY_ID);
        Apsalar.startSession(this, GlobalInfo.APSALAR_KEY, GlobalInfo.APSALAR_SECRET);
        AudioInterface.InitialAudioInterface();
        AndroidInterface.InitialInterface();
    }
}
