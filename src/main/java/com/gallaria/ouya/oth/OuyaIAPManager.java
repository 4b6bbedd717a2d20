/*
 * Manages OUYA in-app purchases through one lazily created instance. It loads an RSA public key
 * from the key.der asset, fetches the product list, builds encrypted purchase requests and keeps
 * the identifiers restored from receipts. PurchaseItem records each request's random uuid in
 * mOutstandingPurchaseRequests before handing it to the facade, and PurchaseListener later removes
 * that uuid to match the response. Facade calls go through AllegroActivity.Self.ouyaFacade, so
 * that activity must exist before the first sharedInstance call.
 */
package com.gallaria.ouya.oth;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Base64;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ouya.console.api.CancelIgnoringOuyaResponseListener;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.Receipt;

public class OuyaIAPManager
{
    /**
     * Set only while sharedInstance runs the constructor, so a direct new sees false and throws.
     */
    static protected boolean m_safeFlag = false;
    static protected OuyaIAPManager m_instance = null;
    
    static public OuyaIAPManager sharedInstance()
    {
        if (m_instance == null)
        {
            m_safeFlag = true;
            m_instance = new OuyaIAPManager();
            m_safeFlag = false;
        }
        return m_instance;
    }
    public OuyaIAPManager()
    {
        if (!m_safeFlag)
            throw new Error("[Singleton Error]: OuyaIAPManager is a singleton , can not be new directly !");
        
        // The stream is read once into a fixed 162-byte buffer, and the whole buffer is then
        // parsed as an X.509 DER public key.
        APPLICATION_KEY = new byte[162];
        AssetManager manager = AllegroActivity.Self.getAssets();
        try
        {
            InputStream is = manager.open("key.der");
            int cnt = is.read(APPLICATION_KEY, 0, 162);
            System.out.println("[key size]: "+cnt);
        }
        catch (Exception e) { System.out.println(e.toString()); }
        try
        {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(APPLICATION_KEY);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Any failure leaves m_publicKey null, and both PurchaseItem and PurchaseListener
            // depend on it.
            m_publicKey = keyFactory.generatePublic(keySpec);
        }
        catch (Exception e) { System.out.println("Unable to create encryption key: " + e.toString()); }
    }
    
    /**
     * Returns the live map, not a copy, so callers synchronize on it, as PurchaseItem and
     * PurchaseListener do.
     */
    Map<String, Product> GetOutstandingPurchaseReq()
    {
        return mOutstandingPurchaseRequests;
    }
    
    public PublicKey GetPublicKey()
    {
        return m_publicKey;
    }
    
    /* List Request Begin */
    protected final static List<Purchasable> PRODUCT_ID_LIST = Arrays.asList(
            new Purchasable("com_coconutislandstudio_onetaphero_coin4"),
            new Purchasable("com_coconutislandstudio_onetaphero_giftPack"),
            new Purchasable("com_coconutislandstudio_onetaphero_valuePack"),
            new Purchasable("com_coconutislandstudio_onetaphero_megaPack"),
            new Purchasable("com_coconutislandstudio_onetaphero_smallPack"),
            new Purchasable("com_coconutislandstudio_onetaphero_bomb1")
            );
    protected ArrayList<Product> m_productList = new ArrayList<Product>();
    public void RequestProductList()
    {
        OuyaResponseListener<ArrayList<Product>> productListListener = new CancelIgnoringOuyaResponseListener<ArrayList<Product>>()
        {
            @Override
            public void onSuccess(ArrayList<Product> products)
            {
                // Products are appended without clearing, so every call to RequestProductList adds
                // another copy of each returned product.
                for (Product p : products)
                {
                    System.out.println("[Ouya IAP]: Product "+p.getName() );
                    m_productList.add(p);
                }
            }
            
            @Override
            public void onFailure(int errorcode, String errorMessage, Bundle bundle)
            {
                System.out.println("[Ouya IAP Error]: Fetch product list fail.");
            }
        };
        AllegroActivity.Self.ouyaFacade.requestProductList(PRODUCT_ID_LIST , productListListener);
    }
    /* List Request End */
    
    /* Purchase Request Begin */
    protected final Map<String, Product> mOutstandingPurchaseRequests = new HashMap<String, Product>();
    protected PublicKey m_publicKey = null;
    protected byte[] APPLICATION_KEY = null;
    
    public void PurchaseItem(String productId) throws GeneralSecurityException, UnsupportedEncodingException, JSONException
    {
        // A dotted id is converted before matching, e.g. "a.b" matches the identifier "a_b".
        String id = convertItemId(productId);
        Product product = null;
        for (Product p : m_productList)
        {
            if (p.getIdentifier().equals(id))
            {
                product = p;
                break;
            }
        }
        if (product == null)
            product = new Product("id","",0);
        
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        // The random 64-bit value, as unsigned hex without leading zeros, becomes the request
        // uuid; e.g. -1 gives "ffffffffffffffff".
        String uniqueId = Long.toHexString(sr.nextLong());
         
        JSONObject purchaseRequest = new JSONObject();
        purchaseRequest.put("uuid"      , uniqueId);
        purchaseRequest.put("identifier", product.getIdentifier());
        String purchaseRequestJson = purchaseRequest.toString();
        
        // A fresh 128-bit AES key and 16-byte IV per purchase encrypt the JSON request in CBC
        // mode. Only the short key is then RSA-encrypted with the public key.
        byte[] keyBytes = new byte[16];
        sr.nextBytes(keyBytes);
        SecretKey key = new SecretKeySpec(keyBytes,"AES");
        
        byte[] ivBytes = new byte[16];
        sr.nextBytes(ivBytes);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding","BC");
        cipher.init(Cipher.ENCRYPT_MODE , key, iv);
        byte[] payload = cipher.doFinal(purchaseRequestJson.getBytes("UTF-8"));
        
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding","BC");
        cipher.init(Cipher.ENCRYPT_MODE , m_publicKey);
        byte[] encryptedKey = cipher.doFinal(keyBytes); 
        
        // NO_WRAP keeps each Base64 string on one line; the facade receives the identifier plus
        // the encrypted key, the IV and the payload.
        Purchasable purchasable = new Purchasable(
                product.getIdentifier(),
                Base64.encodeToString(encryptedKey, Base64.NO_WRAP),
                Base64.encodeToString(ivBytes, Base64.NO_WRAP),
                Base64.encodeToString(payload, Base64.NO_WRAP) );
        
        // The request is recorded before requestPurchase so a response on another thread can
        // already find the uuid. The lock is the same one PurchaseListener takes when it removes
        // the entry.
        synchronized (mOutstandingPurchaseRequests)
        {
            mOutstandingPurchaseRequests.put(uniqueId, product);
        }
        
        AllegroActivity.Self.ouyaFacade.requestPurchase(purchasable, new PurchaseListener(product));
    }
    /* Purchase Request End */
    
    public void RestoreIAP()
    {
        AllegroActivity.Self.ouyaFacade.requestReceipts(new ReceiptListener());
    }
    
    protected ArrayList<String> m_purchasedItem = new ArrayList<String>();
    public void RestoreReceipt(List<Receipt> receipts)
    {
        // Replaces rather than merges: afterwards the list holds exactly the receipt identifiers,
        // duplicates included, and an empty receipt list clears all ownership.
        m_purchasedItem.clear();
        for (Receipt r : receipts)
            m_purchasedItem.add(r.getIdentifier());
    }
    
    public ArrayList<String> GetPurchasedItems()
    {
        // This is the live list, not a copy; HasItem scans it directly.
        return m_purchasedItem;
    }
    
    /* Convert Item Id( . to _ )*/
    public String convertItemId(String itemId)
    {
        // A null itemId throws NullPointerException here.
        String id = itemId.replace('.', '_');
        return id;
    }
    
}
