/*
 * Holds LiveData streams for the details screen: a fab ad, feed cards, and publisher, topic and
 * writer lookups. The lookup streams are the targets the row click handler passes to
 * SpotlightActionUtils when a model is not preloaded. It also tracks a notification count.
 * getNotificationCount fills it for the logged-in user, handleNotificationBadge turns it into the
 * bell dot's visibility, and resetNotificationCount zeroes it.
 */
package net.selrara.spotlight.topic.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationCount;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class MainDetailsActivityViewModel extends ViewModel {

    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Private, unlike the other streams, and reachable only through getNotificationCountResult;
     * getNotificationCount passes it to doNetworkCall.
     */
    private MutableLiveData<LiveDataEvent<Result<Integer>>> notificationCountResult = new MutableLiveData<>();
    public MutableLiveData<LiveDataEvent<Result<SpotlightAd>>> spotlightAdResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();

    /**
     * Filled by SpotlightActionUtils.handleGetFullPublisher after a channel row is clicked with no
     * preloaded channel.
     */
    public MutableLiveData<LiveDataEvent<Result<Channel>>> publisherResult = new MutableLiveData<>();
    public MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult = new MutableLiveData<>();
    public MutableLiveData<LiveDataEvent<Result<Writer>>> writerResult = new MutableLiveData<>();

    private int notificationCount;
    /**
     * Separates "not fetched yet" from "fetched as zero"; the badge stays hidden until this is
     * true.
     */
    private boolean notificationCountInitiallyLoaded;


    public MutableLiveData<LiveDataEvent<Result<Integer>>> getNotificationCountResult() {
        return notificationCountResult;
    }


    /**
     * Requests the ad for the "fab" placement, delivered into spotlightAdResult.
     */
    public void getFabAd(Context context) {
        SpotlightActionUtils.handleSpotlightAdDisplay(spotlightAdResult, context, "fab", null, null, TAG);
    }

    public void handleNotificationCount(View mainLayout) {

    }

    public void handleNotificationBadge(View mainLayout) {
        RelativeLayout rlNotificationBellDot = mainLayout.findViewById(R.id.rlNotificationBellDot);
        // The dot shows only when the count is loaded and positive. A loaded count of 3 gives
        // VISIBLE; a loaded count of 0, or any count before loading, gives GONE. mainLayout must
        // contain rlNotificationBellDot.
        UtilsForViews.handleViewDisplays((notificationCountInitiallyLoaded && notificationCount > 0) ? View.VISIBLE : View.GONE, rlNotificationBellDot);
    }

    public void resetNotificationCount() {
        // Marks the count as loaded so the zero is treated as a real value, even if no fetch ever
        // finished.
        notificationCountInitiallyLoaded = true;
        notificationCount = 0;
    }

    /**
     * Does nothing when no user is logged in. successRunnable runs only after the count is stored,
     * so it can safely call handleNotificationBadge.
     */
    public void getNotificationCount(@Nullable final Runnable successRunnable) {
        if (UserRepository.getInstance().isLoggedIn()) {
            final String userId = UserRepository.getInstance().getUserId();
            Single<NotificationCount> notificationCountSingle = RestClient.getInstance().getApiService().getNotificationCount(userId);
            UtilsForData.doNetworkCall(notificationCountResult, notificationCountSingle, new SingleObserver<NotificationCount>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(NotificationCount response) {
                    notificationCount = response.getCount();
                    notificationCountInitiallyLoaded = true;
                    if (successRunnable != null) {
                        successRunnable.run();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure only a log entry is written; the previous count and loaded flag
                    // stay as they were and the runnable is not run.
                    LoggingUtils.logError(TAG, "Notification count err", e, " while getting Notification count for user with id: " + userId);
                }
            });
        }
    }


}
