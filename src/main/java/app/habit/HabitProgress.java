/*
 * Holds a mutable int progress value; the Context passed to the constructor is not kept.
 */
package app.habit;

import android.content.Context;

public class HabitProgress {

    public int progress ;

    public HabitProgress(Context context){
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
