/*
 * Receives the broadcast sent after the user picks a share target, and sends the shared item's
 * type and id for the current user to the server. It unregisters itself on the first broadcast, so
 * each registration handles one share. The network result goes only to a private LiveData and to
 * the log; nothing is returned to the sender.
 */
package net.selrara.spotlight.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.feed.model.CreatedStatus;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForData;

/**
 * This broadcast receiver is responsible to transmit a user shared content item id to
 * the server once a share target has been chosen.
 */
public class SharedContentReceiver extends BroadcastReceiver {

  public static final String SHARED_TYPE_KEY = "SHARED_TYPE_KEY";
  public static final String SHARED_ID_KEY = "SHARED_ID_KEY";

  private final String TAG = getClass().getSimpleName();

  private MutableLiveData<LiveDataEvent<Result<CreatedStatus>>> savedSharedContentResult = new MutableLiveData<>();

  public SharedContentReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    context.unregisterReceiver(this);

    // A chooser started with a result callback fills this with the picked target. When it is null,
    // nothing is sent.
    ComponentName clickedComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

    if (clickedComponent != null) {
      String sharedId = intent.getStringExtra(SHARED_ID_KEY);
      String sharedType = intent.getStringExtra(SHARED_TYPE_KEY);
      // Both extras must be non-empty; otherwise the share is dropped without any log.
      if (!TextUtils.isEmpty(sharedId) && !TextUtils.isEmpty(sharedType)) {
        String userId = UserRepository.getInstance().getUserId();
        Single<CreatedStatus> sharedContentResponse = RestClient.getInstance().getApiService().setSharedContent(userId, sharedType, sharedId);
        UtilsForData.doNetworkCall(savedSharedContentResult, sharedContentResponse, new SingleObserver<CreatedStatus>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(CreatedStatus createdStatus) {
            LoggingUtils.log(TAG, "Shared " + sharedType + " content with id: " + sharedId + " saved successfully");
          }

          @Override
          public void onError(Throwable e) {
            // A failure is only logged, with the user id, type and id in the message and the
            // cause's message appended.
            String message = "Shared " + sharedType + " content with id: " + sharedId + " was not saved successfully for user with id: " + userId;
            SpotlightAndroidException exception = new SpotlightAndroidException(message);
            LoggingUtils.logError(TAG, exception, " with cause from: " + e.getMessage());
          }
        });
      }
    }
  }
}
