/*
 * Loads every invite task from the server, page by page, and publishes the full list once. It also
 * carries a flag that the invite pop-up posts when it closes. loadInitialTasks resets the state
 * and starts at offset 0; each successful page is appended, and the callback requests the next
 * page while the count is below the server's total. getInstance returns one shared instance, so
 * all callers see the same LiveData.
 */
package app.invite;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import com.prirato.strategy.normal.bean.StudentTaskInfo;
import com.prirato.strategy.normal.bean.TaskItem;

import java.util.ArrayList;
import java.util.List;

public class InviteViewModel extends ViewModel {

    private MutableLiveData<List<TaskItem>> taskListLiveData = new MutableLiveData<>();
    private List<TaskItem> tasks = new ArrayList<>();
    private int offset = 0;
    private boolean loading = false;
    /**
     * Created lazily with double-checked locking and shared by every caller of getInstance.
     */
    private static InviteViewModel instance;

    MutableLiveData<Boolean> reportedLiveData = new MutableLiveData<>();

    public static InviteViewModel getInstance() {
        if (instance == null) {
            synchronized (InviteViewModel.class) {
                if (instance == null) {
                    instance = new InviteViewModel();
                }
            }
        }
        return instance;
    }

    public LiveData<Boolean> getReportedLiveData() {
        return reportedLiveData;
    }

    /**
     * 加载任务列表
     */
    public void loadInitialTasks() {
        // A call made while a load is running is dropped, so the list is never reset in the middle
        // of a load.
        if (loading) {
            return;
        }
        loading = true;
        offset = 0;
        tasks.clear();
        fetchTasks(offset, 5);

    }

    /**
     * 这里通过循环加载完所有的服务器的记录
     */
    private void fetchTasks(final int offset, final int limit) {
        PriraToManager.getInstance().queryStudentTask(offset, limit, new ResultCallback<StudentTaskInfo>() {
            @Override
            public void onSuccess(StudentTaskInfo result) {
                // A null result or a failure publishes nothing, and the LiveData keeps its
                // previous list. The load runs until the last page is in.
                if (result == null) {
                    loading = false;
                    return;
                }
                if (result.getTaskList() != null && result.getTaskList().size() > 0) {
                    tasks.addAll(result.getTaskList());
                }
                // Example with pages of 5 and a total of 12: offsets 0, 5 and 10 are requested,
                // the list reaches 12 items, and only then is it posted.
                InviteViewModel.this.offset = tasks.size();
                //如果本地记录小于服务器记录，则继续查询
                if (InviteViewModel.this.offset < result.getTotalStudents()) {
                    fetchTasks(tasks.size(), limit);
                } else {
                    loading = false;
                    // postValue may be called from the callback's thread; observers receive the
                    // value on the main thread.
                    taskListLiveData.postValue(tasks);
                }

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Pages loaded so far stay in tasks but are not published; the next
                // loadInitialTasks clears them.
                loading = false;
            }
        });
    }

    public LiveData<List<TaskItem>> getTaskList() {
        return taskListLiveData;
    }

    public void postReported(boolean value) {
        reportedLiveData.postValue(value);
    }
}
