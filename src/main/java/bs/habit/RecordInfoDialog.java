/*
 * Shows a list dialog of today's drink rows, taken from HabitManager at the moment show runs. Each
 * row is labelled with its time and its amount in the user's chosen unit. Tapping a row opens a
 * second dialog, and only that dialog's positive button deletes the row through HabitManager,
 * which then refreshes the shared LiveData.
 */
package bs.habit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.prefs.LuckyHealthPrefs;
import app.track.ClickTracker;
import bs.util.UnitConverter;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Today's drink records; tapping one offers to delete it.
 */
public class RecordInfoDialog {

    private final Activity activity;

    public RecordInfoDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // This list is a snapshot, and both the labels and the tapped index refer to it. A tap
        // therefore maps to the row it shows, even if the records change while the dialog is open.
        final List<HabitItem> items = HabitManager.getInstance().getHabitItems();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.drink_records_dialog_title)
                .setNegativeButton(R.string.common_cancel, null);
        if (items.isEmpty()) {
            builder.setMessage(R.string.drink_records_empty);
        } else {
            // The unit flag picks both the label format and whether the amount is converted; for
            // example, 250 ml shows as 250 in metric and as 8 in ounces.
            boolean metric = LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(activity);
            String format = activity.getString(metric ? R.string.report_drink_capacity_ml : R.string.report_drink_capacity_oz);
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                HabitItem item = items.get(i);
                // Each label is the time in 24-hour form for the device locale, three spaces, then
                // the formatted amount.
                labels[i] = time.format(new Date(item.time)) + "   "
                        + String.format(format, metric ? item.amount : UnitConverter.mlToOz(item.amount));
            }
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.trackDialogClick(dialog, which);
                    // An AlertDialog built with setItems closes when an item is tapped, so the
                    // confirmation dialog appears on its own.
                    confirmDelete(items.get(which));
                }
            });
        }
        builder.show();
    }

    private void confirmDelete(final HabitItem item) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.drink_records_delete_confirm)
                .setPositiveButton(R.string.drink_records_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.trackDialogClick(dialog, which);
                        HabitManager.getInstance().deleteRecord(item);
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
