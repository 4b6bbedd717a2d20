/*
 * Checks purchase and restore end to end. The game's AndroidInterface call is handled on the
 * activity's handler by OuyaIAPManager, which asks the facade held in
 * AllegroActivity.Self.ouyaFacade. The result returns to the game through ShadowAndroidInterface.
 * Tests either keep the facade the activity starts with or swap in PaidStore, whose answers they
 * set. A purchase reports 1 for paid, 0 for cancelled and -1 for failed. A restore reports 1 on
 * success, and HasItem then answers from the restored receipts.
 */
package com.gallaria.ouya.oth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.PublicKey;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.Receipt;

/** Purchase, restore and owned items, from the game's call to the result the game receives. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
    static final String COIN = "com_coconutislandstudio_onetaphero_coin4";
    static final String GIFT = "com_coconutislandstudio_onetaphero_giftPack";

    /** A store made paid by the test: it answers a purchase as the product given (null: a cancel). */
    static class PaidStore extends OuyaFacade
    {
        /**
         * Identifier of the product the manager asked for; null until a purchase request reaches
         * the store.
         */
        String asked = null;
        /**
         * Identifier put in the purchase response; null makes the store cancel instead.
         */
        String answer = null;
        /**
         * Passed as is to the restore listener; set only by the test that restores.
         */
        List<Receipt> receipts = null;

        @Override
        public void requestPurchase(Purchasable purchasable, OuyaResponseListener<String> listener)
        {
            // Relies on the manager passing a PurchaseListener that holds its product; any other
            // listener throws ClassCastException.
            asked = ((PurchaseListener) listener).m_product.getIdentifier();
            if (answer == null)
                listener.onCancel();
            else
                listener.onSuccess("{\"identifier\":\"" + answer + "\"}");
        }

        @Override
        public void requestReceipts(OuyaResponseListener<List<Receipt>> listener)
        {
            listener.onSuccess(receipts);
        }
    }

    PaidStore store = new PaidStore();

    @Before
    public void start()
    {
        // Each new activity's onCreate sets Self and resets ouyaFacade to the shared facade, so a
        // PaidStore swapped in by an earlier test does not carry over.
        Robolectric.buildActivity(AllegroActivity.class).setup();
        // These statics outlive each test, so they are cleared so that a missing result (null) can
        // be told apart from an old one.
        ShadowAndroidInterface.lastPurchaseDone = null;
        ShadowAndroidInterface.lastRestoreIAP = null;
    }

    static Integer purchase(String itemId)
    {
        AndroidInterface.PurchaseItem(itemId);
        AllegroActivityTest.idle();
        // Null when no purchase result reached the game.
        return ShadowAndroidInterface.lastPurchaseDone;
    }

    static String dotted(String id)
    {
        // The game names items with dots, while the manager asks the store with underscores, as
        // the asked check shows.
        return id.replace('_', '.');
    }

    @Test
    public void shippedStoreFailsPurchase()
    {
        // The facade the activity starts with answers every purchase with a failure, which reaches
        // the game as -1.
        assertEquals(Integer.valueOf(-1), purchase(dotted(COIN)));
    }

    @Test
    public void paidStoreAnswersPurchase()
    {
        AllegroActivity.Self.ouyaFacade = store;
        store.answer = COIN;
        // Same id back gives 1, a null answer (a cancel) gives 0, and another product's id gives
        // -1.
        assertEquals(Integer.valueOf(1), purchase(dotted(COIN)));
        assertEquals(COIN, store.asked);
        store.answer = null;
        assertEquals(Integer.valueOf(0), purchase(dotted(COIN)));
        store.answer = GIFT;
        assertEquals(Integer.valueOf(-1), purchase(dotted(COIN)));
    }

    @Test
    public void purchaseThatCannotBeEncryptedFails()
    {
        AllegroActivity.Self.ouyaFacade = store;
        store.answer = COIN;
        OuyaIAPManager manager = OuyaIAPManager.sharedInstance();
        PublicKey key = manager.m_publicKey;
        // With no public key the purchase ends at -1 before the store is asked. The key is put
        // back in finally because the manager is a shared instance that later tests reuse.
        manager.m_publicKey = null;
        try
        {
            assertEquals(Integer.valueOf(-1), purchase(dotted(COIN)));
            assertNull(store.asked);
        }
        finally
        {
            manager.m_publicKey = key;
        }
    }

    @Test
    public void shippedStoreRestoresNoItem()
    {
        AndroidInterface.RestoreIAP();
        AllegroActivityTest.idle();
        // An empty receipt list still reports success (1) and leaves no item owned.
        assertEquals(Integer.valueOf(1), ShadowAndroidInterface.lastRestoreIAP);
        assertFalse(AndroidInterface.HasItem(dotted(COIN)));
    }

    @Test
    public void restoredReceiptsAnswerHasItem()
    {
        AllegroActivity.Self.ouyaFacade = store;
        store.receipts = Arrays.asList(new Receipt(COIN), new Receipt(GIFT));
        AndroidInterface.RestoreIAP();
        AllegroActivityTest.idle();
        assertTrue(AndroidInterface.HasItem(dotted(COIN)));
        assertTrue(AndroidInterface.HasItem(dotted(GIFT)));
        // HasItem takes the dotted id and answers from the restored receipts; megaPack has no
        // receipt here.
        assertFalse(AndroidInterface.HasItem("com.coconutislandstudio.onetaphero.megaPack"));
    }
}
