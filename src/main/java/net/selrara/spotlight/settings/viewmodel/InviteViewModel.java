package net.selrara.spotlight.settings.viewmodel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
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
import net.selrara.spotlight.settings.model.InviteAction;
import net.selrara.spotlight.settings.model.ReferralData;
import net.selrara.spotlight.settings.model.ReferralElement;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

/**
 * ViewModel for the invite user flow.
 */
public class InviteViewModel extends ViewModel {

    /**
     * Tag for the error log written when the referral fetch fails.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Send and copy share this one result stream. Observers call getInviteAction to tell which
     * click started the fetch.
     */
    private MutableLiveData<LiveDataEvent<Result<ReferralData>>> referralDataResult = new MutableLiveData<>();

    /**
     * Null until the first send or copy click. A second click before the first fetch returns
     * overwrites it, so both results are read with the later action.
     */
    private InviteAction inviteAction;

    /**
     * Simple getter for the network-returned data regarding the referral data model for this app
     * installation.
     *
     * @return the network-returned data
     */
    public LiveData<LiveDataEvent<Result<ReferralData>>> getReferralDataResult() {
        return referralDataResult;
    }

    /**
     * Factor out the similar parts of invite-send-to-friend and invite-copy-do-clipboard, leaving
     * it saved to the model for later fetching.
     */
    public void handleSendInviteClick() {
        // The action is stored before the fetch starts, so it is already set when the result is
        // delivered.
        inviteAction = InviteAction.SEND;
        handleInviteGathering();
    }

    /**
     * Factor out the similar parts of invite-send-to-friend and invite-copy-do-clipboard, leaving
     * it saved to the model for later fetching.
     */
    public void handleCopyInviteClick() {
        inviteAction = InviteAction.COPY;
        handleInviteGathering();
    }

    /**
     * Opens up the share dialog for the user to choose another app and share the invite text.
     *
     * @param baseActivity the activity
     * @param inviteText   the text to share
     */
    public void handleSendInvite(FragmentActivity baseActivity, String inviteText) {
        // The share sheet is opened only when an activity is present. Otherwise an error toast is
        // shown.
        if (baseActivity != null) {
            //Display the invite
            SpotlightActionUtils.handleInviteShare(baseActivity, inviteText);
        } else {
            //Something's wrong
            SnackAndToastUtils.showErrorToast(baseActivity, ContextUtils.getString(R.string.invite_send_err));
        }
    }

    /**
     * Copies the invite text to the device clipboard.
     *
     * @param baseActivity the activity
     * @param inviteText   the text to share
     */
    public void handleInviteToClipboard(FragmentActivity baseActivity, String inviteText) {
        if (baseActivity != null) {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is the clip's user-visible description. The copied content is inviteText.
            ClipData clip = ClipData.newPlainText(baseActivity.getString(R.string.invite), inviteText);
            clipboard.setPrimaryClip(clip);
            SnackAndToastUtils.showToast(baseActivity, baseActivity.getString(R.string.invite_copied));
        } else {
            SnackAndToastUtils.showErrorToast(baseActivity, ContextUtils.getString(R.string.invite_copied_err));
        }
    }

    /**
     * Returns the action type the user has taken to share Spotlight to a friend.
     *
     * @return the action
     */
    public InviteAction getInviteAction() {
        return inviteAction;
    }

    //PRIVATE

    /**
     * Initiates a network call to gather the info necessary to compose the invite.
     */
    private void handleInviteGathering() {
        // Captured here so the error log can name the user whose referral fetch failed.
        String userId = UserRepository.getInstance().getUserId();
        Single<ReferralElement> referralElement = RestClient.getInstance().getApiService().getReferralElement(userId);
        UtilsForData.doNetworkCall(referralDataResult, referralElement, new SingleObserver<ReferralElement>() {
            @Override
            public void onSubscribe(Disposable d) {
                //no-op
            }

            @Override
            public void onSuccess(ReferralElement referralElement) {
                // setValue must run on the main thread, so this relies on onSuccess being called
                // there.
                referralDataResult.setValue(new LiveDataEvent<>(new Result.Success<>(referralElement.getData())));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Invite err", e, " for user id: " + userId + " while preparing invite");
                // postValue can be called from any thread. The value reaches observers on the main
                // thread.
                referralDataResult.postValue(new LiveDataEvent<>(new Result.Error
                        (new SpotlightAndroidException(ContextUtils.getString(R.string.invite_send_err)))));
            }
        });
    }
}
