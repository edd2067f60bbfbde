/*
 * Creates a UserAuthViewModel with the UserRepository singleton fetched at creation time; any
 * other requested class is logged and rejected with IllegalArgumentException.
 */
package net.selrara.spotlight.login.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.utils.LoggingUtils;

public class UserAuthViewModelFactory implements ViewModelProvider.Factory {

    private final String TAG = getClass().getSimpleName();

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel.class, which therefore yield
        // a UserAuthViewModel; unlike BaseUserViewModelFactory, this factory cannot build a
        // UserViewModel.
        if (modelClass.isAssignableFrom(UserAuthViewModel.class)) {
            return (T) new UserAuthViewModel(UserRepository.getInstance());
        } else {
            IllegalArgumentException e = new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getSimpleName()
                    +  " in " + getClass().getSimpleName());
            LoggingUtils.logError(TAG, "User Auth ViewModel Factory err", e);
            throw e;
        }
    }
}
