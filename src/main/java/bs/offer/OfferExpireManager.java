/*
 * A process-wide bus for ended advertisers. Advertiser screens register a listener and unregister
 * when they are done. dispatchFinish calls every registered listener with the ended advertiser's
 * id, and each listener receives every id. showDialog builds the shared notice such a screen
 * shows, with a single button whose handler the caller supplies.
 */
package bs.offer;

import android.app.Activity;
import android.view.View;

import bs.dialog.MessageDialog;

import com.app.meta.sdk.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open advertiser screens that an advertiser is over (expired, or given up by the user),
 * so each screen of that advertiser can say so and close.
 */
public class OfferExpireManager {

    private static final OfferExpireManager instance = new OfferExpireManager();

    /**
     * A copy-on-write list, so a listener may unregister itself inside onExpire; the loop runs
     * over the list as it was when the dispatch began.
     */
    private final List<OfferExpireListener> listeners = new CopyOnWriteArrayList<>();

    public static OfferExpireManager getInstance() {
        return instance;
    }

    public void register(OfferExpireListener listener) {
        listeners.add(listener);
    }

    public void unregister(OfferExpireListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called synchronously on the caller's thread, in registration order.
     */
    public void dispatchFinish(long advertiserId) {
        for (OfferExpireListener listener : listeners) {
            listener.onExpire(advertiserId);
        }
    }

    /**
     * A dialog that the advertiser is over; its button is handed to onClick.
     */
    public void showDialog(Activity activity, View.OnClickListener onClick) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(R.string.meta_sdk_common_tip);
        dialog.setDescription(R.string.meta_sdk_advertiser_over);
        dialog.setRightButtonText(R.string.meta_sdk_comm_sure);
        // Because the dialog is not cancelable, neither back nor an outside tap can close it; only
        // the right button does.
        dialog.setCancelable(false);
        dialog.setDialogListener(new MessageDialog.OptionDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // The dialog is dismissed first, and then the caller's handler receives the right
                // button as its view.
                dialog.dismiss();
                onClick.onClick(dialog.rightButton);
            }
        });
        dialog.show();
    }

    public interface OfferExpireListener {
        void onExpire(long advertiserId);
    }
}
