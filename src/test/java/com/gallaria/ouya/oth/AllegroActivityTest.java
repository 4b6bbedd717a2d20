/*
 * Drives the activity through Robolectric and checks what the game's static calls into
 * AndroidInterface and AudioInterface produce. Calls that go through the handler are checked only
 * after the main looper has run the queued messages. Each test starts a fresh activity, so
 * onCreate has run and Self points at it before the calls. Results are read back from Robolectric
 * shadows: started intents, the log buffer and the media players' state.
 */
package com.gallaria.ouya.oth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.ouya.console.api.Product;

/** The game's calls after the host has started the activity, run through its handler. */
@RunWith(RobolectricTestRunner.class)
public class AllegroActivityTest
{
    AllegroActivity activity;

    @Before
    public void start()
    {
        // setup() runs onCreate through onResume, so store, analytics and audio are initialised
        // and Self is this activity.
        activity = Robolectric.buildActivity(AllegroActivity.class).setup().get();
    }

    static void idle()
    {
        // Handler messages stay queued until the main looper is idled, so every call routed
        // through the handler needs this before its effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFillsProductListFromStore()
    {
        List<String> ids = new ArrayList<String>();
        for (Product p : OuyaIAPManager.sharedInstance().m_productList)
            ids.add(p.getIdentifier());
        // containsAll lets the list hold further products; the ids are in the store's underscored
        // form.
        assertTrue(ids.containsAll(Arrays.asList(
                "com_coconutislandstudio_onetaphero_coin4",
                "com_coconutislandstudio_onetaphero_giftPack",
                "com_coconutislandstudio_onetaphero_valuePack",
                "com_coconutislandstudio_onetaphero_megaPack",
                "com_coconutislandstudio_onetaphero_smallPack",
                "com_coconutislandstudio_onetaphero_bomb1")));
    }

    @Test
    public void eventsReachApsalarWithTheirParameters()
    {
        AndroidInterface.LogEvent("start");
        AndroidInterface.LogEventWithParam2("share", "a", "b");
        AndroidInterface.LogEventWithParam("level", 1, 2, 3, 4, 5, 6, 7);
        List<String> logged = new ArrayList<String>();
        // Events reach ShadowLog through the Apsalar class's log calls under its tag, so each
        // message is compared as plain text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Apsalar"))
            logged.add(item.msg);
        assertTrue(logged.contains("event start"));
        assertTrue(logged.contains("event share {\"param1\":\"a\",\"param2\":\"b\"}"));
        // The seven ints map to these keys in argument order, and the parameters follow the event
        // name as a JSON object.
        assertTrue(logged.contains("event level {\"[Episode]\":1,\"[Level]\":2,\"[DirRetryTime]\":3,"
                + "\"[UserRetryTime]\":4,\"[GetCoin]:\":5,\"[GetStar]\":6,\"[ClickTimes]\":7}"));
    }

    @Test
    public void shareOpensChooserWithText()
    {
        AndroidInterface.ShareIntent("text");
        idle();
        // The first started activity is the chooser; the send intent is unwrapped from it below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlViewsIt()
    {
        AndroidInterface.OpenURL("https://example.com/news");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void musicPlaysThroughTheHandler()
    {
        // Gives every source a 5000 ms duration, so the shadow player can prepare and seek files
        // that do not exist in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertEquals(0, AudioInterface.Load_music("music.ogg"));
        // Loading the same file twice gives two slots, 0 then 1, each with its own player.
        assertEquals(1, AudioInterface.Load_music("music.ogg"));
        AudioInterface.Play_music(0, false);
        idle();
        assertTrue(AudioInterface.Is_playing(0));
        AudioInterface.Set_volume(0, 0.5f);
        idle();
        assertEquals(0.5f, AudioInterface.Get_volume(0), 0f);
        // 1.5 seconds on slot 1 becomes a player position of 1500 ms, checked directly on that
        // slot's player.
        AudioInterface.Play_music_at_time(1, 1.5, false);
        idle();
        assertEquals(1500, AudioInterface.m_mp3s.get(1)._mp3.getCurrentPosition());
        AudioInterface.Stop_music(0);
        idle();
        assertFalse(AudioInterface.Is_playing(0));
    }
}
