// Stand-in for the console's store service (a billing service, not rebuilt; not served by any registry).
// It answers the product list with one product per id asked for, every purchase as not paid,
// and the receipts with none.
package tv.ouya.console.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class OuyaFacade
{
    private static OuyaFacade s_instance = null;

    public static OuyaFacade getInstance()
    {
        if (s_instance == null)
            s_instance = new OuyaFacade();
        return s_instance;
    }

    /**
     * Empty here; the real init binds to the console's store service.
     */
    public void init(Context context, String developerId)
    {
    }

    public void requestProductList(List<Purchasable> purchasables, OuyaResponseListener<ArrayList<Product>> listener)
    {
        ArrayList<Product> products = new ArrayList<Product>();
        for (Purchasable p : purchasables)
            products.add(new Product(p.productId, p.productId, 0));
        listener.onSuccess(products);
    }

    public void requestPurchase(Purchasable purchasable, OuyaResponseListener<String> listener)
    {
        listener.onFailure(1, "The stand-in store takes no payment", Bundle.EMPTY);
    }

    public void requestReceipts(OuyaResponseListener<List<Receipt>> listener)
    {
        listener.onSuccess(new ArrayList<Receipt>());
    }
}
