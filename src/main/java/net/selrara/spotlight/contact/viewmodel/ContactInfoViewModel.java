package net.selrara.spotlight.contact.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;

/**
 * ViewModel for the contact info screen: loads every publisher channel, whose contact cards are
 * listed under the app's own.
 */
public class ContactInfoViewModel extends ViewModel {

    private final String TAG = getClass().getSimpleName();
    private static final int PUBLISHERS_PER_PAGE = 50;

    private MutableLiveData<LiveDataEvent<Result<List<Channel>>>> allPublishersResult = new MutableLiveData<>();

    /**
     * Publishers gathered across the pages of the current load.
     */
    private List<Channel> allPublishers = new ArrayList<>();
    private int pages;

    public LiveData<LiveDataEvent<Result<List<Channel>>>> getAllPublishersResult() {
        return allPublishersResult;
    }

    /**
     * Fetches the pages of all publisher channels one after another, up to the last or an empty
     * page, then publishes everything collected in one result.
     */
    public void getAllPublishersForContactInfo() {
        pages = 0;
        allPublishers.clear();
        loadPublishersPage();
    }

    /**
     * Networks are the channels that group other publishers. They are removed from the given list
     * in place.
     */
    public void removeNetworksFromPublishers(List<Channel> publishers) {
        Iterator<Channel> iterator = publishers.iterator();
        while (iterator.hasNext()) {
            if (!UtilsForCollections.isEmpty(iterator.next().getPublishers())) {
                iterator.remove();
            }
        }
    }

    private void loadPublishersPage() {
        Single<ChannelsCollection> single = RestClient.getInstance().getApiService()
                .getAllPublisherChannels(++pages, PUBLISHERS_PER_PAGE);
        UtilsForData.doNetworkCall(allPublishersResult, single, new SingleObserver<ChannelsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ChannelsCollection channelsCollection) {
                List<Channel> channels = channelsCollection.getData();
                if (!UtilsForCollections.isEmpty(channels)) {
                    allPublishers.addAll(channels);
                    if (pages < channelsCollection.getTotalPages()) {
                        loadPublishersPage();
                        return;
                    }
                }
                allPublishersResult.setValue(new LiveDataEvent<>(new Result.Success<>(new ArrayList<>(allPublishers))));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Contact info publishers load fail", e,
                        " while loading page " + pages + " of all publishers");
                allPublishersResult.postValue(new LiveDataEvent<>(new Result.Error<>(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.contact_info_load_error)))));
            }
        });
    }
}
