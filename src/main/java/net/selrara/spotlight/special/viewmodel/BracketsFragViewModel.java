/*
 * Fetches the current user's brackets challenge from the REST API and publishes the outcome
 * through a LiveData that screens read via getBracketsResult. loadBracketsChallenge builds a
 * Single for the stored user id and hands it, with the LiveData and an observer, to
 * UtilsForData.doNetworkCall. On success the observer posts the collection's data as
 * Result.Success. On failure it logs the throwable and posts a Result.Error carrying a localized
 * message.
 */
package net.selrara.spotlight.special.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.special.model.BracketsChallengeCollection;
import net.selrara.spotlight.special.model.BracketsChallengeData;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForData;

public class BracketsFragViewModel extends ViewModel {

    private final String TAG = getClass().getSimpleName();
    /**
     * Each outcome is posted as a new LiveDataEvent wrapper around a Result, never as a bare
     * value.
     */
    private MutableLiveData<LiveDataEvent<Result<BracketsChallengeData>>> bracketsResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<BracketsChallengeData>>> getBracketsResult() {
        return bracketsResult;
    }

    public void loadBracketsChallenge() {
        Single<BracketsChallengeCollection> single = RestClient.getInstance().getApiService().
                getBracketsChallengeCollection(UserRepository.getInstance().getUserId());

        UtilsForData.doNetworkCall(bracketsResult, single, new SingleObserver<BracketsChallengeCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BracketsChallengeCollection bracketsChallengeCollection) {
                // Only the collection's data payload is handed to observers, and the collection
                // wrapper is dropped. postValue is used so this callback may run off the main
                // thread.
                bracketsResult.postValue(new LiveDataEvent<>(new Result.Success<>(bracketsChallengeCollection.getData())));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Brackets Challenge err", e);
                // The raw throwable goes only to the log; observers receive a generic localized
                // message instead of the underlying error.
                bracketsResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.brackets_challenge_err_msg)))));
            }
        });
    }
}
