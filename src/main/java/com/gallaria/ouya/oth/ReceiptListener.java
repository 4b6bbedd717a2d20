/*
 * Receives the store's answer to a receipts request and reports it to the game: 1 for success, -1
 * for failure, 0 for cancel.
 */
package com.gallaria.ouya.oth;

import android.os.Bundle;

import java.util.List;

import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Receipt;

public class ReceiptListener implements OuyaResponseListener<List<Receipt>>
{
    @Override
    public void onSuccess(List<Receipt> receipts)
    {
        // Receipts are stored before the game is told, so a HasItem call made in response to the
        // result already sees them.
        OuyaIAPManager.sharedInstance().RestoreReceipt(receipts);
        AndroidInterface.nativeRestoreIAP(1);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, Bundle errorBundle)
    {
        AndroidInterface.nativeRestoreIAP(-1);
    }
    
    @Override
    public void onCancel()
    {
        AndroidInterface.nativeRestoreIAP(0);
    }
}
