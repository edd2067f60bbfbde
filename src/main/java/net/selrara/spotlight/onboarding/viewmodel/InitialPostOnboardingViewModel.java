/*
 * Loads publisher channel lists for the post-onboarding screen and renders their avatars into a
 * FlowLayout as CircleImageViews. One path fetches a curated list in a single call and publishes
 * it through onboardingPublishersResult. The other fetches the first page of all publishers plus
 * one later page, accumulates them in channels, and publishes them through publishersResult.
 * displayPublishersPreview turns such a list into twelve avatars: matches from a fixed
 * suggested-title list first, the rest filled at random, then shuffled. Every avatar's load
 * callback increments the shared loadedPublisherCircle counter, and reaching the expected total
 * hides the progress bar and reveals the given views.
 */
package net.selrara.spotlight.onboarding.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nex3z.flowlayout.FlowLayout;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.CircleImageView;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

import org.json.JSONException;

public class InitialPostOnboardingViewModel extends ViewModel {

    private final String TAG = getClass().getSimpleName();
    /**
     * Initial capacity for the suggested-title list, which holds eight entries.
     */
    private static final int SUGGESTED_ONBOARDING_SET_SIZE = 8;
    /**
     * Number of avatars displayPublishersPreview aims to show, and the count its load callbacks
     * wait for.
     */
    private static final int DISPLAY_ONBOARDING_SET_SIZE = 12;
    private MutableLiveData<LiveDataEvent<Result<List<Channel>>>> onboardingPublishersResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Channel>>>> publishersResult = new MutableLiveData<>();
    /**
     * Accumulates channels across page fetches; only loadPublishers clears it.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Shared by every runnable from imageLoadedRunnable; displayPublishersPreview resets it to
     * zero before adding its views.
     */
    private int loadedPublisherCircle;

    public MutableLiveData<LiveDataEvent<Result<List<Channel>>>> getOnboardingPublishersResult() {
        return this.onboardingPublishersResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<Channel>>>> getPublishersResult() {
        return this.publishersResult;
    }


    public void displayOnboardingPublishersPreview(FlowLayout flowLayout, List<Channel> channels, ProgressBar pbPublisherCircle, View... greyOutViews) {
        final Context context = flowLayout.getContext();
        for (Channel channel : channels) {
            // Each view gets a callback expecting channels.size() loads, so the progress bar hides
            // after the last avatar of this list reports in.
            flowLayout.addView(new CircleImageView(context, channel.getAvatar(), imageLoadedRunnable(pbPublisherCircle, channels.size(), greyOutViews)));
        }

    }

    public void displayPublishersPreview(List<Channel> channels, FlowLayout flowLayout, ProgressBar pbPublisherCircle, View... greyOutViews) {
        final Context ctx = flowLayout.getContext();
        // Worked example: 50 channels with 3 suggested-title matches put 3 URLs in urlList and 47
        // in the map; the fill adds 9 random ones to reach 12; the final shuffle keeps the
        // suggested avatars from always coming first.
        final ArrayList<String> suggestedPublishers = returnPostOnboardingPublisherTitleSet();
        final ArrayList<String> urlList = new ArrayList<>(DISPLAY_ONBOARDING_SET_SIZE);
        // Keyed by the original-case title, so channels with the same title keep only the last
        // avatar.
        final HashMap<String, String> titleUrlMap = new HashMap<>(channels.size());
        beginBuildOfPublisherMapAndUrls(titleUrlMap, channels, suggestedPublishers, urlList);
        handleRemainingUrlFill(titleUrlMap, urlList);
        Collections.shuffle(urlList);
        loadedPublisherCircle = 0;
        for (String avatar: urlList) {
            flowLayout.addView(new CircleImageView(ctx, avatar, imageLoadedRunnable(pbPublisherCircle, DISPLAY_ONBOARDING_SET_SIZE, greyOutViews)));
        }
    }

    public void loadOnboardingPublishers() {
        getOnboardingPublishersToPreview();
    }

    public void loadPublishers() {
        // Clearing first keeps a reload from appending to earlier results.
        channels.clear();
        getPublishersToPreview(1, false);
    }

    public void getOnboardingPublishersToPreview() {

        final Single<ResponseBody> request = RestClient.getInstance().getApiService().getPostOnboardingPublisherList();
        UtilsForData.doNetworkCall(onboardingPublishersResult, request, new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    // string() reads the whole body; a read or JSON parse failure becomes the
                    // publishers_preview_error message.
                    String response = responseBody.string();
                    // setValue requires the main thread, while both error paths use postValue,
                    // which works from any thread.
                    onboardingPublishersResult.setValue(new LiveDataEvent<>(new Result.Success<>(SpotlightActionUtils.getOnboardingPublishersToPreview(response))));
                } catch (IOException | JSONException e) {
                    onboardingPublishersResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.publishers_preview_error)))));
                }

            }

            @Override
            public void onError(Throwable e) {
                onboardingPublishersResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException("Onboarding publishers preview error", e))));

            }
        });

    }

    public void getPublishersToPreview(int page, boolean randomNumberPage) {
        final int[] pageNum = {page};
        // Pages are requested 50 channels at a time.
        final Single<ChannelsCollection> request = RestClient.getInstance().getApiService().getAllPublisherChannels(pageNum[0], 50);
        UtilsForData.doNetworkCall(publishersResult, request, new SingleObserver<ChannelsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ChannelsCollection channelsCollection) {
                channels.addAll(channelsCollection.getData());
                int currentPage = channelsCollection.getCurrentPage();
                int lastPageNum = channelsCollection.getTotalPages();
                // A result is published after the random-page fetch, or once the last page is reached.
                // Example: 10 pages, first page 1, random page 4 gives 100 channels.
                if (randomNumberPage || currentPage >= lastPageNum) {
                    publishersResult.setValue(new LiveDataEvent<>(new Result.Success<>(channels)));
                } else {
                    // The follow-up call passes true, so its success always publishes; at most two
                    // pages are fetched per load.
                    getPublishersToPreview(SpotlightActionUtils.getRandomNumberWithinRange(currentPage + 1, lastPageNum + 1), true);
                }


            }

            @Override
            public void onError(Throwable e) {
                // Channels already added from an earlier page stay in the list when a later page
                // fails.
                pageNum[0]--;
                LoggingUtils.logError(TAG, "All publishers for onboarding err", e, " while gathering all publishers for onboarding");
                publishersResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.all_channel_load_error)))));
            }
        });

    }

    /**
     * Channels whose lowercased title is suggested go straight into urlList in channel order; all
     * others go into the map for random filling. The returned map is the same one passed in.
     */
    private HashMap<String, String> beginBuildOfPublisherMapAndUrls(HashMap<String, String> titleUrlMap, List<Channel> channels, List<String> suggestedTitles, List<String> urlList) {
        for (Channel channel : channels) {
            String title = channel.getTitle();
            // Lowercasing makes the match case-insensitive against the lowercase suggested titles.
            String titleLowercase = title.toLowerCase();
            if (!suggestedTitles.contains(titleLowercase)) {
                titleUrlMap.put(title, channel.getAvatar());
            } else {
                urlList.add(channel.getAvatar());
            }
        }
        return titleUrlMap;
    }

    /**
     * Fixed list of eight lowercase publisher titles that are always shown first when present in
     * the fetched channels.
     */
    private ArrayList<String> returnPostOnboardingPublisherTitleSet() {
        final ArrayList<String> postOnboardingPublisherTitleSet = new ArrayList<>(SUGGESTED_ONBOARDING_SET_SIZE);
        postOnboardingPublisherTitleSet.add("bloomberg");
        postOnboardingPublisherTitleSet.add("coindesk");
        postOnboardingPublisherTitleSet.add("popular science");
        postOnboardingPublisherTitleSet.add("marie claire");
        postOnboardingPublisherTitleSet.add("the kansas city star");
        postOnboardingPublisherTitleSet.add("howstuffworks");
        postOnboardingPublisherTitleSet.add("benzinga");
        postOnboardingPublisherTitleSet.add("reuters");
        return postOnboardingPublisherTitleSet;
    }

    private void handleRemainingUrlFill(HashMap<String, String> titleUrlMap, List<String> urlList) {
        final List<String> values = new ArrayList<>(titleUrlMap.values());
        // Shuffling the candidates makes taking the first additionalNeeded entries a random pick.
        Collections.shuffle(values);
        // If urlList already has 12 or more entries, nothing is added and the list is not trimmed.
        int additionalNeeded = DISPLAY_ONBOARDING_SET_SIZE - urlList.size();
        if (additionalNeeded > 0) {
            for (int i = 0; i < additionalNeeded; i++) {
                urlList.add(values.get(i));
            }
        }
    }

    private Runnable imageLoadedRunnable(ProgressBar progressBar, int totalSize, View... views) {
        return () -> {
            ++loadedPublisherCircle;
            // An equality check means the reveal fires exactly once, when the count first reaches
            // totalSize.
            if (loadedPublisherCircle == totalSize) {
                UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                UtilsForViews.handleViewDisplays(View.VISIBLE, views);
            }
        };
    }

}
