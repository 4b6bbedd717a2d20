/*
 * Static bridge for native game code. Analytics calls go straight to Flurry and Apsalar on the
 * caller's thread, while share, purchase, restore and URL requests are posted as tagged Messages
 * to the handler of AllegroActivity.Self. Purchase state comes from the OuyaIAPManager singleton.
 * PurchaseListener reports back through nativePurchaseDone with the -1, 0 and 1 that the PURCHASE
 * constants name.
 */
package com.gallaria.ouya.oth;

import android.os.Bundle;
import android.os.Message;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AndroidInterface
{
    /**
     * Implemented in native code; the shown callers pass only PURCHASE_FAIL, PURCHASE_CANCEL or
     * PURCHASE_SUCCESS values.
     */
    protected static native void nativePurchaseDone(int result);
    protected static native void nativeRestoreIAP(int result);
    protected static native void nativeEnableKeyboard(boolean b_enable);
	
    static public final int PURCHASE_FAIL    = -1;
    static public final int PURCHASE_CANCEL  = 0;
	static public final int PURCHASE_SUCCESS = 1;
    
    static public void InitialInterface()
    {
        // This only starts an asynchronous fetch, so a PurchaseItem made before the products
        // arrive finds an empty list.
        OuyaIAPManager.sharedInstance().RequestProductList();
    }
    
    static public void LogEvent(String eventName)
    {
   		FlurryAgent.logEvent(eventName);
   		Apsalar.event(eventName);
    }
    
    static public void LogEventWithParam2(String eventName,String key1,String key2)
    {
    	// Flurry takes string parameters in a Map and Apsalar takes a JSONObject, so the same two
    	// values are packed twice under the same keys.
    	Map<String, String> param_map = new HashMap<String, String>();
    	param_map.put("param1", key1);
    	param_map.put("param2", key2);
    	FlurryAgent.logEvent(eventName,param_map);
        
        JSONObject jsobj = new JSONObject();
        try
        {
            jsobj.put("param1",key1);
            jsobj.put("param2",key2);
        }
        catch (Exception e) { System.out.print(e.toString()); }
        // The event is sent even if a put failed, carrying whatever keys were added.
        Apsalar.event(eventName,jsobj);
    }

    static public void LogEventWithParam(String eventName,int bigLv,int lvNum,int dieRetry,int userRetry,int coin,int star,int clkTimes)
    {
    	// Flurry gets the ints as strings; the JSON copy below keeps them as numbers under
    	// identical keys.
    	Map<String, String> param_map = new HashMap<String, String>();
    	param_map.put("[Episode]", String.valueOf(bigLv));
    	param_map.put("[Level]", String.valueOf(lvNum));
    	param_map.put("[DirRetryTime]", String.valueOf(dieRetry));
    	param_map.put("[UserRetryTime]", String.valueOf(userRetry));
    	param_map.put("[GetCoin]:", String.valueOf(coin));
    	param_map.put("[GetStar]", String.valueOf(star));
    	param_map.put("[ClickTimes]", String.valueOf(clkTimes));
    	FlurryAgent.logEvent(eventName,param_map);    
        
        JSONObject jsobj = new JSONObject();
        try 
        {
            jsobj.put("[Episode]",bigLv);
            jsobj.put("[Level]",lvNum);
            jsobj.put("[DirRetryTime]",dieRetry);
            jsobj.put("[UserRetryTime]",userRetry);
            jsobj.put("[GetCoin]:",coin);
            jsobj.put("[GetStar]",star);
            jsobj.put("[ClickTimes]",clkTimes);
        } 
        catch (Exception e) { System.out.println(e.toString()); }
        
        Apsalar.event(eventName,jsobj);
    }
    
    static public void ShareIntent(String message)
    {
        Message msg = new Message();
        msg.obj = "share_intent";
        
        Bundle bundle = new Bundle();
        bundle.putString("info",message);
        msg.setData(bundle);
        // The obj tag selects the action for the handler's receiver, and the work runs on the
        // handler's thread, not the caller's.
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public void PurchaseItem(String itemId)
    {
        Message msg = new Message();
        msg.obj = "purchase_item";
        
        Bundle bundle = new Bundle();
        bundle.putString("itemId",itemId);
        msg.setData(bundle);
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public void RestoreIAP()
    {
        Message msg = new Message();
        // No bundle is attached; the tag alone identifies the request.
        msg.obj = "restore_iap";
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public void OpenURL(String url)
    {
        Message msg = new Message();
        msg.obj = "open_url";
        
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        msg.setData(bundle);
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public boolean HasItem(String itemId)
    {
        // Dots become underscores, e.g. "a.b" becomes "a_b", to match the underscore form of
        // product identifiers.
        String id = OuyaIAPManager.sharedInstance().convertItemId(itemId);
        // Only RestoreReceipt fills this list, so every item reads as not owned until receipts are
        // restored; the scan is linear.
        ArrayList<String> purchasedItems = OuyaIAPManager.sharedInstance().GetPurchasedItems();
        for (String item : purchasedItems)
        {
            if (item.equals(id))
                return true;
        }
        return false;
    }
    
}
