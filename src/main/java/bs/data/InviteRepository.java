/*
 * Holds two independent feeds. fetchStudents chains page requests to PriraToManager until every
 * student is collected, then posts them together. updateFinishTime starts a main-thread countdown
 * that posts the remaining wait about once a second. Only one countdown runs at a time; a new call
 * replaces the old one.
 */
package bs.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteStudentInfo;
import com.prirato.strategy.normal.bean.StudentTaskInfo;
import com.prirato.strategy.normal.bean.TaskItem;

import java.util.ArrayList;
import java.util.List;

import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;

/**
 * The invited students from the reward server, and the cash-out wait: -1 not started, 0 cash-out
 * open, else the milliseconds left (ticking every second).
 */
public class InviteRepository {
    /** How long a cash-out request waits for review after it was started. */
    private static final long WAIT_MILLIS = 24 * 60 * 60 * 1000L;
    private static final int PAGE = 20;
    private static final InviteRepository INSTANCE = new InviteRepository();

    private final MutableLiveData<List<InviteStudentInfo>> studentsLiveData = new MutableLiveData<>();
    /**
     * Starts at -1, so observers see "not started" before any countdown runs.
     */
    private final MutableLiveData<Long> finishTimeLiveData = new MutableLiveData<>(-1L);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public static InviteRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<List<InviteStudentInfo>> getStudentsLiveData() {
        return studentsLiveData;
    }

    public LiveData<Long> getFinishTimeLiveData() {
        return finishTimeLiveData;
    }

    /** Loads every page of the students and posts them at once. */
    public void fetchStudents(Context context) {
        // Every fetch starts over from an empty list at offset 0.
        fetchPage(new ArrayList<InviteStudentInfo>());
    }

    private void fetchPage(final List<InviteStudentInfo> students) {
        // The list's current size is the next offset, so after two full pages the third request
        // starts at 40.
        PriraToManager.getInstance().queryStudentTask(students.size(), PAGE, new ResultCallback<StudentTaskInfo>() {
            @Override
            public void onSuccess(StudentTaskInfo result) {
                for (TaskItem item : result.getTaskList()) {
                    InviteStudentInfo info = new InviteStudentInfo();
                    info.mStudentId = item.getStudentId();
                    students.add(info);
                }
                // Stops on an empty page as well as at the total, so a total larger than what the
                // server returns cannot loop forever.
                if (!result.getTaskList().isEmpty() && students.size() < result.getTotalStudents()) {
                    fetchPage(students);
                } else {
                    // Posted from the callback's thread with postValue.
                    studentsLiveData.postValue(students);
                }
            }

            // A failed page ends the chain without posting, so observers keep their previous list.
            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    /** startTime: when the wait began (server time); serverTime: the server's clock now. */
    public void updateFinishTime(long startTime, long serverTime) {
        // Turns the server deadline into a local one by adding the local clock to the server's
        // time left. A wait started 10 h ago by server time ends 14 h from the local now, whatever
        // the device clock says.
        final long deadline = startTime + WAIT_MILLIS - serverTime + System.currentTimeMillis();
        if (tick != null) {
            // Cancels the running countdown so two ticks never post over each other.
            handler.removeCallbacks(tick);
        }
        tick = new Runnable() {
            @Override
            public void run() {
                long left = deadline - System.currentTimeMillis();
                // setValue is allowed here because the handler runs on the main looper. A passed
                // deadline posts 0.
                finishTimeLiveData.setValue(Math.max(left, 0L));
                if (left > 0) {
                    // Waits at most a second, and less when under a second is left, so the last
                    // tick lands on the deadline itself.
                    handler.postDelayed(this, Math.min(left, 1000L));
                }
            }
        };
        handler.post(tick);
    }
}
