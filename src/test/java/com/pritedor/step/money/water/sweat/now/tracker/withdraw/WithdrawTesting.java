/*
 * Shared steps for the withdraw tests, all run on Robolectric's paused main looper. user() seeds a
 * logged-in account and its balances on the reward server and fetches the strategy. The tap and
 * entry helpers act as the user and idle the looper afterwards, so their results can be read on
 * the next line. serverMarks and setStatus act as the server's operator. balance, storedValue and
 * records read back state through PriraToManager. Query helpers return a default (0 or "") when
 * their callback has not run by the end of idle().
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.prirato.server.RewardServer;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import ui.widget.ToastHelper;

/** What the withdraw tests do as the user and as the reward server's operator. */
public class WithdrawTesting {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task already queued on the main looper. The helpers call this after each
        // action so its callbacks and dialogs have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (answers may come from other threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 60 rounds, each sleeping 20 ms of real time and then advancing the looper 200 ms.
        // That is about 1.2 s of waiting and 12 s of looper time before the check gives up.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** A logged-in user whose account on the reward server holds these balances. */
    public static void user(int coins, int tickets) {
        // The user is stored and registered before the assets are written, and the strategy is
        // fetched after them. For example, user(20000, 200) writes {"coin":20000,"ticket":200}
        // under "assets".
        HomeTesting.storeUser();
        PriraToManager.getInstance().registerVisitor(app(), null);
        // commit() writes synchronously, so the values are in place before fetchStrategy runs.
        app().getSharedPreferences("prirato_reward_server", 0).edit()
                .putString("assets", "{\"coin\":" + coins + ",\"ticket\":" + tickets + "}").commit();
        PriraToManager.getInstance().fetchStrategy();
        idle(); // the install's attribution arrives too
    }

    /** Lets the next toast show at once (the helper otherwise swallows toasts for 2 s). */
    public static void resetToasts() {
        // Clearing this flag makes the helper treat no toast as showing.
        ToastHelper.getInstance().toastShowing = false;
    }

    /** Types the e-mail into both fields of the open e-mail dialog and confirms. */
    public static void enterEmail(String first, String second) {
        Dialog input = dialog();
        ((TextView) input.findViewById(R.id.withdraw_input_ed)).setText(first);
        ((TextView) input.findViewById(R.id.withdraw_input_ed_confirm)).setText(second);
        // The confirm tap runs validation on the two fields; the idle lets any resulting dialog or
        // toast appear.
        input.findViewById(R.id.withdraw_input_confirm).performClick();
        idle();
    }

    /** The reward server's operator hook: the pay-out of a record failed or succeeded; the app has not asked yet. */
    public static void serverMarks(String recordId, int status) throws Exception {
        // The server instance is held in a private field of PriraToManager, so it is read by
        // reflection.
        Field field = PriraToManager.class.getDeclaredField("server");
        field.setAccessible(true);
        ((RewardServer) field.get(PriraToManager.getInstance())).setWithdrawStatus(recordId, status);
    }

    /** The record's new status, and the app fetches the records again (as at its next start). */
    public static void setStatus(String recordId, int status) throws Exception {
        serverMarks(recordId, status);
        // The fetch is what makes the app see the new status, and with it any refund or change to
        // the grid.
        PriraToManager.getInstance().fetchStrategy();
        idle();
    }

    /** A value of the reward server's key/value store. */
    public static String storedValue(String key) {
        // A one-element array lets the anonymous callback write a result the method can return. It
        // stays "" when the query fails or has not answered by the end of idle().
        String[] out = {""};
        PriraToManager.getInstance().queryPrivacyData(key, new ResultCallback<com.prirato.toolbox.bean.PrivacyInfo>() {
            @Override
            public void onSuccess(com.prirato.toolbox.bean.PrivacyInfo info) {
                out[0] = info.getPrivacyValue();
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        idle();
        return out[0];
    }

    public static List<StrategyWithdrawRecord> records() {
        // The LiveData value is whatever the last fetch posted, and can be null before any fetch.
        return PriraToManager.getInstance().getWithdrawRecordsLiveData().getValue();
    }

    public static double balance(String asset) {
        // Same one-element array pattern as storedValue. The result stays 0 when the asset is
        // absent or the query fails; if several stocks share the name, the last one wins.
        double[] out = new double[1];
        PriraToManager.getInstance().queryAssets(new ResultCallback<com.prirato.strategy.normal.bean.NormalAssetsInfo>() {
            @Override
            public void onSuccess(com.prirato.strategy.normal.bean.NormalAssetsInfo info) {
                for (com.prirato.strategy.normal.bean.NormalAssetStock stock : info.getAssetStockList()) {
                    if (asset.equals(stock.getAssetName())) {
                        out[0] = stock.getAssetAmount();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        idle();
        return out[0];
    }

    /** Opens home and taps the withdraw tab. */
    public static HomeActivity openWithdrawTab() {
        HomeActivity home = HomeTesting.openHome();
        home.findViewById(R.id.menu_withdraw).performClick();
        idle();
        return home;
    }

    /** Taps the row of the grid whose amount reads text (e.g. "$1.00"). */
    public static void tapOption(View root, int gridId, String money) {
        RecyclerView grid = root.findViewById(gridId);
        // A RecyclerView has no child views until it is measured and laid out. The 4000 px height
        // gives room for every row, because only rows that were created can be matched.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // The match is on the exact text of the row's money view, so "$1.00" will not match
            // "$1".
            if (money.equals(((TextView) row.findViewById(R.id.money)).getText().toString())) {
                row.findViewById(R.id.withddraw_item).performClick();
                idle();
                return;
            }
        }
        // Fails the test when no created row shows that amount.
        throw new AssertionError("no option " + money);
    }

    public static Dialog dialog() {
        // The newest dialog Robolectric has seen, so after each tap it is the one that tap opened.
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a view shows, joined. */
    public static String texts(View view) {
        // A TextView, and any subclass such as a button or edit field, gives its text plus a
        // newline. A ViewGroup concatenates its children depth-first, and any other view gives "".
        // A row holding "$1.00" and "Pending" therefore reads "$1.00\nPending\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
