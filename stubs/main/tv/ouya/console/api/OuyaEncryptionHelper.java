// Stand-in for the console's store API (not served by any registry): the stand-in store signs no
// purchase response, so no response can be decrypted as paid.
package tv.ouya.console.api;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import org.json.JSONObject;

public class OuyaEncryptionHelper
{
    public String decryptPurchaseResponse(JSONObject response, PublicKey publicKey) throws GeneralSecurityException
    {
        // The real helper returns the decrypted response here.
        throw new GeneralSecurityException("The stand-in store signs no purchase response");
    }
}
