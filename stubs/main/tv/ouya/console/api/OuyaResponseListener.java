// Stand-in for the console's store API (not served by any registry): the callback of a store request.
package tv.ouya.console.api;

import android.os.Bundle;

public interface OuyaResponseListener<T>
{
    void onSuccess(T result);
    void onFailure(int errorCode, String errorMessage, Bundle errorBundle);
    void onCancel();
}
