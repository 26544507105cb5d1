/*
 * Holds three LiveData signals that screens observe. setLoggedIn(boolean) posts the login state
 * and sends the same value to avatarChanged. setLoggedIn(Context, boolean) posts a profile-changed
 * signal to loginChanged.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import android.content.Context;

/**
 * Login and profile change signals for the screens that redraw on them.
 */
public class LoginState {
    private static final LoginState INSTANCE = new LoginState();
    private final MutableLiveData<Boolean> login = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loginChanged = new MutableLiveData<>();
    private final MutableLiveData<Boolean> avatarChanged = new MutableLiveData<>();

    public static LoginState getInstance() {
        return INSTANCE;
    }

    public LiveData<Boolean> getLoginLiveData() {
        return login;
    }

    /** Redraws what depends on the profile (units, names). */
    public LiveData<Boolean> getLoginChanged() {
        return loginChanged;
    }

    public LiveData<Boolean> getAvatarChanged() {
        return avatarChanged;
    }

    public void setLoggedIn(boolean loggedIn) {
        // postValue may be called from any thread; observers get the value on the main thread, and
        // several posts made before delivery reach them only as the last value.
        login.postValue(loggedIn);
        avatarChanged.postValue(loggedIn);
    }

    /** The profile changed; the value is handed to the observers of getLoginChanged. */
    public void setLoggedIn(Context context, boolean value) {
        loginChanged.postValue(value);
    }
}
