// Stand-in for the console's store API (not served by any registry): a product of the store.
package tv.ouya.console.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Product
{
    private final String identifier;
    private final String name;

    /**
     * priceInCents is dropped; the real Product keeps it for getPriceInCents.
     */
    public Product(String identifier, String name, int priceInCents)
    {
        this.identifier = identifier;
        this.name = name;
    }

    public Product(JSONObject json) throws JSONException
    {
        this(json.getString("identifier"), json.optString("name"), json.optInt("priceInCents"));
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getName()
    {
        return name;
    }
}
