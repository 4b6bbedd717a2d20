/*
 * Receives the result of one OUYA purchase request and reports it to native code as 1 for success,
 * 0 for cancel and -1 for any failure.
 */
package com.gallaria.ouya.oth;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

import tv.ouya.console.api.OuyaEncryptionHelper;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;

public class PurchaseListener implements OuyaResponseListener<String>
{
    /**
     * Holds the requested product, which is used only to check unencrypted responses.
     */
    PurchaseListener(Product product)
    {
      m_product  = product;
    }
    
    @Override
    public void onSuccess(String result)
    {
        try
        {
            Product product = null;
            OuyaEncryptionHelper helper = new OuyaEncryptionHelper();
            JSONObject response = new JSONObject(result);
            // Encrypted responses carry key and iv, and their decrypted content is the uuid
            // PurchaseItem stored. Removing it both matches and retires the request, so a repeated
            // response fails.
            if (response.has("key") && response.has("iv"))
            {
                String id = helper.decryptPurchaseResponse(response, OuyaIAPManager.sharedInstance().GetPublicKey() );
                Map<String, Product> opr = OuyaIAPManager.sharedInstance().GetOutstandingPurchaseReq();
                synchronized (opr)
                {
                    product = opr.remove(id);
                }
                if (product == null)
                {
                    // Routed through onFailure so it reports -1 like any other failure.
                    onFailure(3004, "No purchase outstanding for the given purchase request", Bundle.EMPTY);
                    return;
                }
            }
            else
            {
                // Unencrypted responses are parsed as a Product and must match the requested
                // identifier.
                product = new Product(new JSONObject(result));
                try
                {
                    if(!m_product.getIdentifier().equals(product.getIdentifier()))
                    {
                        onFailure(3004, "Purchased product is not the same as purchase request product", Bundle.EMPTY);
                        return;
                    }
                }
                catch (Exception e)
                {
                    AndroidInterface.nativePurchaseDone(-1);
                    return;
                }
            }
            AndroidInterface.nativePurchaseDone(1);
        }
        catch (Exception e)
        {
            // Any parse or decryption error ends as a failure.
            AndroidInterface.nativePurchaseDone(-1);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, Bundle errorBundle)
    {
        AndroidInterface.nativePurchaseDone(-1);
    }
    
    @Override
    public void onCancel()
    {
        AndroidInterface.nativePurchaseDone(0);
    }
    protected Product m_product = null;
}
