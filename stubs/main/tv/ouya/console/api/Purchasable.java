// Stand-in for the console's store API (not served by any registry): a product id, with an encrypted request when bought.
package tv.ouya.console.api;

public class Purchasable
{
    final String productId;

    public Purchasable(String productId)
    {
        this.productId = productId;
    }

    /**
     * Drops the encrypted fields the real class carries.
     */
    public Purchasable(String productId, String encryptedKey, String iv, String payload)
    {
        this(productId);
    }
}
