// Stand-in for the native game (not rebuilt): a Robolectric shadow of AndroidInterface's native
// result callbacks, keeping and printing the last result of each.
package com.gallaria.ouya.oth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidInterface.class)
public class ShadowAndroidInterface
{
    public static Integer lastPurchaseDone = null;
    public static Integer lastRestoreIAP = null;

    @Implementation
    protected static void nativePurchaseDone(int result)
    {
        lastPurchaseDone = result;
        System.out.println("[native game] nativePurchaseDone(" + result + ")");
    }

    @Implementation
    protected static void nativeRestoreIAP(int result)
    {
        lastRestoreIAP = result;
        System.out.println("[native game] nativeRestoreIAP(" + result + ")");
    }
}
