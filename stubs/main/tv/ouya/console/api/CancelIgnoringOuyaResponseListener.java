// Stand-in for the console's store API (not served by any registry): a callback that ignores a cancel.
package tv.ouya.console.api;

public abstract class CancelIgnoringOuyaResponseListener<T> implements OuyaResponseListener<T>
{
    @Override
    public void onCancel()
    {
    }
}
