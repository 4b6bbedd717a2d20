// Stand-in for the console's store API (not served by any registry): a receipt of a bought product.
package tv.ouya.console.api;

public class Receipt
{
    private final String identifier;

    public Receipt(String identifier)
    {
        this.identifier = identifier;
    }

    public String getIdentifier()
    {
        return identifier;
    }
}
