/*
 * One process-wide holder of the form's LiveData. The type picker writes type, and result carries
 * the code of the last send. Both hold no value until they are first set.
 */
package support.state;

import androidx.lifecycle.MutableLiveData;

/**
 * State of the e-mail form: the picked question type and the outcome of the last send (HelpModel.RESULT_*).
 */
public class HelpViewModelHolder {
    private static final HelpViewModelHolder INSTANCE = new HelpViewModelHolder();

    public final MutableLiveData<String> type = new MutableLiveData<>();
    public final MutableLiveData<Integer> result = new MutableLiveData<>();

    public static HelpViewModelHolder getInstance() {
        return INSTANCE;
    }
}
