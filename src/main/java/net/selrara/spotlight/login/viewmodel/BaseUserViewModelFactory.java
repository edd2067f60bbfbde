/*
 * Builds the login view models around one UserRepository passed in, returning a UserViewModel or a
 * UserAuthViewModel; any other requested class is logged and rejected with
 * IllegalArgumentException.
 */
package net.selrara.spotlight.login.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.utils.LoggingUtils;

public class BaseUserViewModelFactory implements ViewModelProvider.Factory {

    private final String TAG = getClass().getSimpleName();
    private UserRepository userRepository;

    public BaseUserViewModelFactory(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when the requested class is UserViewModel or one of its
        // supertypes, so because this check comes first, a request for ViewModel.class itself
        // yields a UserViewModel.
        if (modelClass.isAssignableFrom(UserViewModel.class)) {
            return (T) new UserViewModel(userRepository);
        } else if (modelClass.isAssignableFrom(UserAuthViewModel.class)) {
            return (T) new UserAuthViewModel(userRepository);
        } else {
            IllegalArgumentException e = new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getSimpleName()
                    +  " in " + getClass().getSimpleName());
            LoggingUtils.logError(TAG, "Unknown view model err", e);
            // The exception is logged before it is thrown, so the rejected class name reaches the
            // log even if the caller catches it.
            throw e;
        }
    }
}
