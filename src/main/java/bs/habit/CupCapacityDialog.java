/*
 * Builds a single-choice list from the fixed capacities, labelled in ml or oz by the user's unit
 * setting, with the current cup preselected. Picking one saves it to HabitManager at once.
 */
package bs.habit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.prefs.LuckyHealthPrefs;
import app.track.ClickTracker;
import bs.util.UnitConverter;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * Lets the user choose the cup's size; the next drink adds that many ml.
 */
public class CupCapacityDialog {

    /**
     * Always in ml whichever unit is shown; only the labels are converted.
     */
    private static final int[] CAPACITIES = {150, 200, 250, 300, 400, 500, 600, 800};

    private final Activity activity;

    public CupCapacityDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        boolean metric = LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(activity);
        String format = activity.getString(metric ? R.string.report_drink_capacity_ml : R.string.report_drink_capacity_oz);
        String[] labels = new String[CAPACITIES.length];
        // Stays -1 when the current capacity is not in the list, so nothing is preselected.
        int checked = -1;
        int current = HabitManager.getInstance().getCapacityMl();
        for (int i = 0; i < CAPACITIES.length; i++) {
            // Each label uses its unit's format; oz rows show UnitConverter's figure for the same
            // ml amount.
            labels[i] = String.format(format, metric ? CAPACITIES[i] : UnitConverter.mlToOz(CAPACITIES[i]));
            if (CAPACITIES[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.drink_cup_dialog_title)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A choice takes effect immediately and closes the dialog. There is no
                        // confirm step, and Cancel just closes.
                        ClickTracker.trackDialogClick(dialog, which);
                        HabitManager.getInstance().setCupCapacity(CAPACITIES[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
