package net.selrara.spotlight.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.SingleWriterPublisherElement;
import net.selrara.spotlight.feed.model.WeatherContent;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.view.InterestFeedFragment;
import net.selrara.spotlight.feed.view.WeatherAspect;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.SingleTopicElement;
import net.selrara.spotlight.topic.model.Topic;

public class SpotlightActionUtils {


    /**
     * Displays {@link InterestFeedFragment} and all related UI changes in
     * the UI in addition to binding them to their listeners and behavior.
     *
     * @param context      - used for several functions. It must be the MainActivity context.
     * @param currentTopic - May not be null. The actual {@link Topic} that will set up all other information
     *                     required to create the {@link InterestFeedFragment}
     */
    public static void displayInterestFeed(@NonNull Context context, @NonNull Topic currentTopic, int bottomIconId) {
        // The query is set before the topic is serialized and passed to the view model, so both
        // receive the topic with its query already filled in.
        currentTopic.setQuery(getInterestQueryFromCard(currentTopic.getId()));
        // The cast throws ClassCastException if the context is not a MainActivity, so callers must
        // pass the activity itself, not an application or wrapped context.
        MainActivity mainActivity = (MainActivity) context;

        Bundle args = new Bundle();

        SerializableHelper.writeObject("topicDisplayKey", currentTopic);
        args.putBoolean("reloadRequiredKey", true);
        args.putInt("bottomIconId", bottomIconId);


        InterestFeedFragment interestFeedFragment = new InterestFeedFragment();
        interestFeedFragment.setArguments(args);

        // The action bar is set up only when the view model, binding, toolbar and fab are all
        // present. If any is missing, the fragment is still swapped in below but the toolbar keeps
        // its previous state.
        if (mainActivity.getViewModel() != null && mainActivity.getBinding() != null &&
                mainActivity.getToolbar() != null && mainActivity.getFab() != null) {
            ActivityMainBinding binding = mainActivity.getBinding();
            mainActivity.getViewModel().setTopicToDisplay(currentTopic);

            mainActivity.getViewModel().setActionBarEnum(ActionBarEnum.MAIN_TOPIC);
            // The null checks use getToolbar() and getFab(), but the views handed on here come
            // from the binding. Both sources have to stay in step for the check to protect this
            // call.
            mainActivity.getViewModel().setUpActionBar(binding.fab, binding.toolbar);

        }
        // This runs whether or not the action bar block above ran, so navigation never depends on
        // the view model being ready.
        FragActivityUtils.swapFragments(mainActivity, interestFeedFragment, true,
                0, 0);
    }

    /**
     * Displays a {@link InterestFeedFragment} that is designed
     * to display a specific {@link Writer}'s articles.
     *
     * @param context - current Android context.
     * @param writer  - the {@link Writer} for which articles are to be displayed.
     * @param bottomIconId - relevant bottom nav icon to be displayed on backpress.
     */
    public static void displayAuthorFeed(@NonNull Context context, @NonNull Writer writer,
                                         @Nullable Integer bottomIconId) {
        // Exactly one of writer and writer-publisher is passed to displayWriterFeed. Here it is
        // the writer, with null for the other.
        displayWriterFeed(context, writer, null, bottomIconId);
    }

    /**
     * Displays a {@link InterestFeedFragment} that is designed
     * to display a specific {@link WriterPublisher}'s articles.
     *
     * @param context  - current Android context.
     * @param ap       - the {@link WriterPublisher} for which articles are to be displayed.
     * @param alertDialog - a nullable {@link Dialog alert dialog} that may be dismissed as part of this
     *                    function's action.
     * @param bottomIconId - relevant bottom nav icon to be displayed on backpress.
     */
    public static void displayAuthorPublisherFeed(@Nullable Dialog alertDialog, @NonNull Context context, @NonNull WriterPublisher ap,
                                                  @Nullable Integer bottomIconId) {
        // The dialog is dismissed before navigating, so it does not stay over the new feed. A null
        // dialog is allowed and skipped.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Mirrors displayAuthorFeed with the roles swapped: null writer, non-null
        // writer-publisher.
        displayWriterFeed(context, null, ap, bottomIconId);
    }

    public static void handleCustomTopicNewsFeedClickListener(CardView cardView, final
    Topic topic, int bottomIconId) {
        // The context is captured when the listener is bound, not on click. The card's context
        // must therefore already be the MainActivity that displayInterestFeed casts to.
        final Context context = cardView.getContext();
        cardView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The Runnable is built and run at once. The factory is shared with callers that
                // keep the Runnable to run later.
                displayInterestFeedListener(context, topic, bottomIconId).run();
            }
        });
    }

    public static void handleAuthorNewsFeedClickListener(CardView cardView, final Writer writer, int bottomIconId) {
        final Context context = cardView.getContext();
        cardView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                displayAuthorFeedListener(context, writer, bottomIconId).run();
            }
        });
    }

    public static void handleAuthorPublisherNewsFeedClickListener(final Dialog alertDialog, CardView cardView, final WriterPublisher writerPublisher, int bottomIconId) {
        final Context context = cardView.getContext();
        cardView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                displayAuthorPublisherFeedListener(alertDialog, context, writerPublisher, bottomIconId).run();
            }
        });
    }

    @NonNull
    public static Runnable displayInterestFeedListener(@NonNull final Context context, @NonNull final Topic currentTopic, final int bottomIconId) {
        // The returned Runnable holds the context until it is dropped. Keeping it beyond the
        // activity's life keeps that activity referenced.
        return () -> displayInterestFeed(context, currentTopic, bottomIconId);
    }

    @NonNull
    public static Runnable displayAuthorFeedListener(@NonNull final Context context, @NonNull final Writer writer, final int bottomIconId) {
        return () -> displayAuthorFeed(context, writer, bottomIconId);
    }

    @NonNull
    public static Runnable displayAuthorPublisherFeedListener(@Nullable final Dialog alertDialog,
                                                              @NonNull final Context context, @NonNull final WriterPublisher ap, final int bottomIconId) {
        return () -> displayAuthorPublisherFeed(alertDialog, context, ap, bottomIconId);
    }

    /**
     * Loaded content always wins over the view type. A null view type is shown as an error with a
     * retry action, and any view type not listed below hides the aspect.
     */
    public static void bindWeatherAspect(WeatherAspect weatherAspect, WeatherAspect.ViewType viewType, WeatherContent weatherContent,
                                         Runnable weatherRetryRunnable) {
        if (weatherContent != null) {
            weatherAspect.displayWeatherContent(weatherContent);
        } else if (viewType == WeatherAspect.ViewType.LOADING) {
            weatherAspect.displayLoading();
        } else if (viewType == WeatherAspect.ViewType.ERROR || viewType == null) {
            weatherAspect.displayWeatherError(loadingTapRunnable(weatherAspect, weatherRetryRunnable));
        } else if (viewType == WeatherAspect.ViewType.TAP) {
            weatherAspect.displayTapForWeather(loadingTapRunnable(weatherAspect, weatherRetryRunnable));
        } else {
            weatherAspect.hide();
        }

    }

    public static void handleUpdateClick(BaseActivity baseActivity) {
        final String appPackageName = baseActivity.getPackageName();

        // The market scheme is served by the Play Store app. If no app handles it, the https store
        // page is tried, and a toast is shown only when neither can be opened.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException infiniteLoop) {
                SnackAndToastUtils.showErrorToast(baseActivity,
                        "Your device cannot complete this action. Please go to the Play Store and update the Spotlight app.");
            }

        }
    }



    public static List<String> getPublisherIdsFromSharedPrefs() {
        // The ids come back in whatever order the map's values iterate, so callers must not rely
        // on any ordering.
        Collection<PseudoChannel> pseudoChannels = SharedPrefsUtils.getPseudoPublisherMap().values();
        List<String> pseudoPublisherIds = new ArrayList<>();

        for (PseudoChannel p : pseudoChannels) {
            pseudoPublisherIds.add(p.getId());
        }

        return pseudoPublisherIds;
    }


    public static PseudoTopic getPseudoTopicFromSharedPrefs(Topic topic) {
        // Returns null when no entry has this id. A null topic throws NullPointerException rather
        // than returning null.
        return SharedPrefsUtils.getPseudoTopicMap().get(topic.getId());
    }

    public static PseudoTopic getPseudoTopicFromSharedPrefs(PseudoTopic topic) {
        return SharedPrefsUtils.getPseudoTopicMap().get(topic.getId());
    }

    public static PseudoTopic getPseudoTopicFromSharedPrefs(String topicId) {
        return SharedPrefsUtils.getPseudoTopicMap().get(topicId);
    }

    public static List<PseudoTopic> getPseudoTopicsFromSharedPrefs() {
        Collection<PseudoTopic> pseudoTopics = SharedPrefsUtils.getPseudoTopicMap().values();

        // The values are copied into a new list, so changes to the returned list leave the map's
        // values view untouched.
        return new ArrayList<PseudoTopic>(pseudoTopics);
    }

    public static void removePseudoTopicFromSharedPrefs(PseudoTopic pseudoTopic) {
        SharedPrefsUtils.removeFromPseudoPrefTopicMap(pseudoTopic.getId());
    }

    public static void removePseudoTopicFromSharedPrefs(Topic topic) {
        SharedPrefsUtils.removeFromPseudoPrefTopicMap(topic.getId());
    }

    public static void removePseudoTopicFromSharedPrefs(String topicId) {
        SharedPrefsUtils.removeFromPseudoPrefTopicMap(topicId);
    }

    public static void addPseudoTopicInSharedPrefs(PseudoTopic pseudoTopic) {
        SharedPrefsUtils.saveToPseudoTopicMap(pseudoTopic);
    }

    public static PseudoWriter getPseudoWriterFromSharedPrefs(Writer writer) {
        return SharedPrefsUtils.getPseudoWriterMap().get(writer.getId());
    }

    public static PseudoWriter getPseudoWriterFromSharedPrefs(PseudoWriter writer) {
        return SharedPrefsUtils.getPseudoWriterMap().get(writer.getId());
    }

    public static PseudoWriter getPseudoWriterFromSharedPrefs(String writerId) {
        return SharedPrefsUtils.getPseudoWriterMap().get(writerId);
    }

    public static List<PseudoWriter> getPseudoWritersFromSharedPrefs() {
        Collection<PseudoWriter> pseudoAuthors = SharedPrefsUtils.getPseudoWriterMap().values();

        return new ArrayList<PseudoWriter>(pseudoAuthors);
    }

    public static PseudoWriterPublisher getPseudoWriterPublisherFromSharedPrefs(WriterPublisher writerPublisher) {
        return SharedPrefsUtils.getPseudoWriterPublisherMap().get(writerPublisher.getId());
    }

    public static PseudoWriterPublisher getPseudoWriterPublisherFromSharedPrefs(PseudoWriterPublisher writerPublisher) {
        return SharedPrefsUtils.getPseudoWriterPublisherMap().get(writerPublisher.getId());
    }

    public static PseudoWriterPublisher getPseudoWriterPublisherFromSharedPrefs(String writerPublisherId) {
        return SharedPrefsUtils.getPseudoWriterPublisherMap().get(writerPublisherId);
    }

    public static List<PseudoWriterPublisher> getPseudoWriterPublishersFromSharedPrefs() {
        Collection<PseudoWriterPublisher> pseudoAuthorPublishers =
                SharedPrefsUtils.getPseudoWriterPublisherMap().values();

        return new ArrayList<PseudoWriterPublisher>(pseudoAuthorPublishers);
    }

    public static void removePseudoWriterFromSharedPrefs(PseudoWriter pseudoWriter) {
        SharedPrefsUtils.removeFromPseudoPrefWriterMap(pseudoWriter.getId());
    }

    public static void removePseudoWriterFromSharedPrefs(Writer author) {
        SharedPrefsUtils.removeFromPseudoPrefWriterMap(author.getId());
    }

    public static void removePseudoWriterPublisherFromSharedPrefs(PseudoWriterPublisher pseudoWriterPublisher) {
        SharedPrefsUtils.removeFromPseudoPrefWriterPublisherMap(pseudoWriterPublisher.getId());
    }

    public static void removePseudoWriterPublisherFromSharedPrefs(String pseudoWriterPublisherId) {
        SharedPrefsUtils.removeFromPseudoPrefWriterPublisherMap(pseudoWriterPublisherId);
    }

    public static void removePseudoWriterFromSharedPrefs(String authorId) {
        SharedPrefsUtils.removeFromPseudoPrefWriterMap(authorId);
    }

    public static void addPseudoWriterInSharedPrefs(PseudoWriter pseudoWriter) {
        SharedPrefsUtils.saveToPseudoWriterMap(pseudoWriter);
        // Besides the prefs write, the writer is also registered in GlobalData. The topic and
        // publisher add methods only write to prefs.
        GlobalData.getInstance().addPseudoWriterBase(pseudoWriter);
    }

    public static void addPseudoWriterPublisherInSharedPrefs(PseudoWriterPublisher pseudoWriterPublisher) {
        SharedPrefsUtils.saveToPseudoWriterPublisherMap(pseudoWriterPublisher);
        // Registered in GlobalData through the same addPseudoWriterBase call used for plain
        // writers.
        GlobalData.getInstance().addPseudoWriterBase(pseudoWriterPublisher);
    }

    public static PseudoChannel getPseudoPublisherFromSharedPrefs(Channel publisher) {
        // Unlike the topic and writer lookups, a null argument returns null here instead of
        // throwing.
        return (publisher != null) ? SharedPrefsUtils.getPseudoPublisherMap()
                .get(publisher.getId()) : null;
    }

    public static PseudoChannel getPseudoPublisherFromSharedPrefs(PseudoChannel pseudoPublisher) {
        return (pseudoPublisher != null) ? SharedPrefsUtils.getPseudoPublisherMap()
                .get(pseudoPublisher.getId()) : null;
    }

    public static PseudoChannel getPseudoPublisherFromSharedPrefs(String publisherId) {
        // A null or empty id returns null without touching the map, because TextUtils.isEmpty is
        // true for both.
        return !TextUtils.isEmpty(publisherId) ? SharedPrefsUtils.getPseudoPublisherMap()
                .get(publisherId) : null;
    }

    public static List<PseudoChannel> getPseudoPublishersFromSharedPrefs() {
        Collection<PseudoChannel> pseudoChannels = SharedPrefsUtils.getPseudoPublisherMap().values();

        return new ArrayList<PseudoChannel>(pseudoChannels);
    }

    public static void removePseudoPublisherFromSharedPrefs(PseudoChannel pseudoChannel) {
        SharedPrefsUtils.removeFromPseudoPrefPubMap(pseudoChannel.getId());
    }

    public static void removePseudoPublisherFromSharedPrefs(Channel channel) {
        SharedPrefsUtils.removeFromPseudoPrefPubMap(channel.getId());
    }

    public static void removePseudoPublisherFromSharedPrefs(String pubId) {
        SharedPrefsUtils.removeFromPseudoPrefPubMap(pubId);
    }

    public static void addPseudoPublisherInSharedPrefs(PseudoChannel pseudoChannel) {
        SharedPrefsUtils.saveToPseudoPublisherMap(pseudoChannel);
    }

    public static void setBookmarksInSharedPrefs(List<Article> articles) {
        // The map is cleared first, so afterwards it holds only the given articles. An empty list
        // leaves it empty, and a null list throws after the clear has already happened.
        SharedPrefsUtils.clearBookmarkMap();

        for (Article article : articles) {
            SharedPrefsUtils.saveToBookmarkMap(article);
        }

        // The init flag is set only after every article has been saved, so a failure partway
        // through leaves it unset.
        SharedPrefsUtils.writeLikeMapInitOccurred(true);
    }

    public static Article getBookmarkFromSharedPrefs(Article article) {
        return SharedPrefsUtils.getBookmarkMap().get(article.getId());
    }

    public static List<Article> getBookmarksFromSharedPrefs() {
        Collection<Article> articles = SharedPrefsUtils.getBookmarkMap().values();

        return new ArrayList<Article>(articles);
    }

    public static void addBookmarkedArticleInMainActivity(Activity activity, Article article) {
        // Does nothing unless the activity is a MainActivity with a view model.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;

            if (mainActivity.getViewModel() != null) {
                List<Article> articles = mainActivity.getViewModel().getBookmarkedArticles();
                // The HashSet drops an article equal to one already present by its equals and
                // hashCode. It does not keep the list order, so the stored list order can change
                // after each add.
                Set<Article> articleSet = new HashSet<Article>(articles);

                articleSet.add(article);

                mainActivity.getViewModel().setBookmarkedArticles(new ArrayList<Article>(articleSet));
            }
        }
    }

    public static void removeBookmarkedArticleInMainActivity(Activity activity, Article article) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;

            if (mainActivity.getViewModel() != null) {
                // The list returned by the view model is modified directly. It must therefore be
                // mutable, or iter.remove throws UnsupportedOperationException.
                List<Article> articles = mainActivity.getViewModel().getBookmarkedArticles();

                // On an empty or null list nothing is removed and nothing is set.
                if (!UtilsForCollections.isEmpty(articles)) {
                    // The Iterator removes entries in place during the walk, which a for-each loop
                    // over the same list would reject with ConcurrentModificationException. Every
                    // entry whose id matches is removed, not just the first.
                    Iterator<Article> iter = articles.iterator();

                    while (iter.hasNext()) {
                        Article a = iter.next();

                        // The article's id must be non-null, since equals is called on it.
                        if (article.getId().equals(a.getId())) {
                            iter.remove();
                        }
                    }

                    // A fresh copy is set, so observers receive a new list instance even though
                    // the old one was changed in place.
                    mainActivity.getViewModel().setBookmarkedArticles(new ArrayList<Article>(articles));
                }
            }
        }
    }

    public static void setLikedArticlesInSharedPrefs(List<Article> articles) {
        // The previous contents are cleared before writing, and the init flag is set only once all
        // articles are saved.
        SharedPrefsUtils.clearBookmarkMap();

        for (Article article : articles) {
            SharedPrefsUtils.saveToLikeMap(article);
        }

        SharedPrefsUtils.writeLikeMapInitOccurred(true);
    }

    public static List<Article> getLikedArticlesFromSharedPrefs() {
        Collection<Article> articles = SharedPrefsUtils.getLikeMap().values();

        return new ArrayList<Article>(articles);
    }


    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data             - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                         end goal of turning that data into a {@link Topic}
     * @param interestId       - the ID of the {@link Topic} to load.
     * @param baseFragmentTag: a tag for logging purposes. It will identfy the current
     *                         feed or analytics fragment object. The tag should be unique to this class
     *                         to avoid confusion.
     */
    public static void getUserInterest(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String interestId, final String baseFragmentTag) {
        // Delegates with no publisher share name and no share pair, so no share redirect is
        // flagged.
        getUserInterest(data, interestId, null, baseFragmentTag);
    }

    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data                       - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                                   end goal of turning that data into a {@link Topic}
     * @param interestId                 - the ID of the {@link Topic} to load.
     * @param nullablePublisherShareName - a nullable {@link String} of the name of a publisher to which a {@link Topic} belongs for a share redirect
     * @param baseFragmentTag            : a tag for logging purposes. It will identfy the current
     *                                   feed or analytics fragment object. The tag should be unique to this class
     *                                   to avoid confusion.
     */
    public static void getUserInterest(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String interestId,
                                       @Nullable String nullablePublisherShareName, final String baseFragmentTag) {
        getUserInterestUtilizingQuerySharePair(data, null, interestId, nullablePublisherShareName, baseFragmentTag);
    }

    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data               - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                           end goal of turning that data into a {@link Topic}
     * @param interestId         - the ID of the {@link Topic} to load.
     * @param baseFragmentTag    : a tag for logging purposes. It will identfy the current
     *                           feed or analytics fragment object. The tag should be unique to this class
     *                           to avoid confusion.
     * @param querySharePairPair - if non-null, a share redirect is flagged once the {@link Topic} is loaded.
     */
    public static void getUserInterest(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String interestId,
                                       final String baseFragmentTag, Pair<String, String> querySharePairPair) {
        // Note the argument order: the tag comes before the pair here, unlike in the three-string
        // overload.
        getUserInterestUtilizingQuerySharePair(data, querySharePairPair, interestId, null, baseFragmentTag);
    }

    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data                       - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                                   end goal of turning that data into a {@link Topic}
     * @param querySharePairPair         - if non-null, a share redirect is flagged once the {@link Topic} is loaded.
     * @param interestId                 - the ID of the {@link Topic} to load.
     * @param nullablePublisherShareName - a nullable {@link String} of the name of a publisher to which a {@link Topic} belongs for a share redirect
     * @param baseFragmentTag            : a tag for logging purposes. It will identfy the current
     *                                   feed or analytics fragment object. The tag should be unique to this class
     *                                   to avoid confusion.
     */
    public static void getUserInterestUtilizingQuerySharePair(MutableLiveData<LiveDataEvent<Result<Topic>>> data,
                                                              Pair<String, String> querySharePairPair, String interestId,
                                                              @Nullable String nullablePublisherShareName, final String baseFragmentTag) {
        // The error branch is reported through the same LiveData as success, wrapped in a Result.
        // Callers should observe data for both outcomes.
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getTopic(interestId),
                new SingleObserver<SingleTopicElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleTopicElement singleTopicElement) {
                Topic interest = singleTopicElement.getData();
                // The topic's publisher name is always replaced by the argument. With the
                // overloads that pass null, the name is cleared.
                interest.setPublisherName(nullablePublisherShareName);
                // setValue must run on the main thread or LiveData throws. onError uses postValue
                // instead, which can be called from any thread and delivers on the main thread
                // later.
                data.setValue(new LiveDataEvent<>(new Result.Success<>(interest)));
                // Only the pair's presence matters. Its contents are not read, and the flag is set
                // after the value has been published.
                if (querySharePairPair != null) {
                    GlobalData.getInstance().setShareRedirect(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Log and show error message
                LoggingUtils.logError(baseFragmentTag, "Topic load failed", e,
                        " while loading Topic with id: " + interestId);
                // Only the localized message reaches observers. The original throwable is kept
                // only in the log above.
                data.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.topic_load_err)))));

            }
        });
    }

    /**
     * Loads a {@link Writer} through a network call.
     *
     * @param data             - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                         end goal of turning that data into a {@link Writer}
     * @param writerId         - the ID of the {@link Writer} to load.
     * @param baseFragmentTag: a tag for logging purposes. It will identfy the current
     *                         feed or analytics fragment object. The tag should be unique to this class
     *                         to avoid confusion.
     */
    public static void getWriter(MutableLiveData<LiveDataEvent<Result<Writer>>> data, String writerId, final String
            baseFragmentTag) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getWriterById(writerId),
                new SingleObserver<SingleWriterElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleWriterElement singleWriterElement) {
                Writer writer = singleWriterElement.getData();
                // As with topics, setValue here needs the main thread, while the error path below
                // posts.
                data.setValue(new LiveDataEvent<>(new Result.Success<>(writer)));
            }

            @Override
            public void onError(Throwable e) {
                // Log and show error message
                LoggingUtils.logError(baseFragmentTag, "Writer load failed", e,
                        " while loading Writer with id: " + writerId);
                data.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.writer_load_err)))));

            }
        });

    }

    /**
     * Loads a {@link WriterPublisher} through a network call.
     *
     * @param data             - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                         end goal of turning that data into a {@link WriterPublisher}
     * @param writerPublisherId         - the ID of the {@link WriterPublisher} to load.
     * @param baseFragmentTag: a tag for logging purposes. It will identfy the current
     *                         feed or analytics fragment object. The tag should be unique to this class
     *                         to avoid confusion.
     */
    public static void getWriterPublisher(MutableLiveData<LiveDataEvent<Result<WriterPublisher>>> data, String writerPublisherId, final String
            baseFragmentTag) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getWriterPublisherById(writerPublisherId),
                new SingleObserver<SingleWriterPublisherElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleWriterPublisherElement singleWriterPublisherElement) {
                WriterPublisher writerPublisher = singleWriterPublisherElement.getData();
                // Same delivery split as the other loaders: setValue on success, postValue on
                // error.
                data.setValue(new LiveDataEvent<>(new Result.Success<>(writerPublisher)));
            }

            @Override
            public void onError(Throwable e) {
                // Log and show error message

                LoggingUtils.logError(baseFragmentTag, "Writer publisher load failed", e,
                        " while loading WriterPublisher with id: " + writerPublisherId);
                data.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.writer_load_publisher_err)))));

            }
        });

    }



    public static void getUserInterestForSharing(MutableLiveData<LiveDataEvent<Result<Topic>>> data, Topic topic, ProgressBar progressBar) {
        // A null topic throws NullPointerException here, before any network call.
        getUserInterestForSharing(data, topic.getId(), progressBar);
    }

    public static void getUserInterestForSharing(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String topicId, ProgressBar progressBar) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getTopic(topicId), new SingleObserver<SingleTopicElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleTopicElement singleTopicElement) {
                Topic topic = singleTopicElement.getData();
                // The progress bar is hidden before the share starts. Both outcomes hide it, so it
                // never stays visible after the call ends.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                SpotlightActionUtils.handleTopicShare(progressBar.getContext(),
                        topic.getId(), topic.getTitle(), topic.getShareLink());

            }

            @Override
            public void onError(Throwable e) {
                // The context is read from the progress bar, so the bar must still be attached to
                // a live context when the call fails.
                Context context = progressBar.getContext();
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                SnackAndToastUtils.showToast(context, context.getString(R.string.topic_share_error));
            }
        });
    }


    public static void getPublisherForSharing(MutableLiveData<LiveDataEvent<Result<Channel>>> data, String publisherId,
                                              ProgressBar progressBar) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getPublisher(publisherId),
                new SingleObserver<ChannelElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ChannelElement channelElement) {
                        Channel channel = channelElement.getData();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        // The share result pairs the channel id with its title and share link, in
                        // that order.
                        SpotlightActionUtils.handlePublisherShare(progressBar.getContext(), new SharedEntityResult(channel.getId(),
                                new Pair<>(channel.getTitle(), channel.getShareLink())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Context context = progressBar.getContext();
                        // Hidden before the toast, matching the success path, so the spinner and
                        // the error message never show together.
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        SnackAndToastUtils.showToast(context, context.getString(R.string.publisher_share_error));
                    }
                });
    }
}
