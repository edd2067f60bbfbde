/*
 * Shows one article as a page inside an ArticleContainerFragment: it loads the article through
 * ArticleFragViewModel, then draws the title, linked author names, date, HTML body and a media
 * pager into this page, and draws the toolbar and bottom icons into the parent. LiveData observers
 * react to load, bookmark, like, share, follow, read-status, contact and PDF results. onResume
 * rebuilds toolbar state and bottom-row listeners from the cached article. A self-reposting
 * runnable reports read seconds while polling is on. Media requests run on OkHttp threads and
 * share mediaCallPairs and mediaFragmentPojoSet, so removal and the last-call check happen under a
 * lock.
 */
package net.selrara.spotlight.article_content.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.article_content.model.LikedResultEnum;
import net.selrara.spotlight.article_content.model.MediaFragmentPojo;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.article_content.viewmodel.ArticleContainerViewModel;
import net.selrara.spotlight.article_content.viewmodel.ArticleFragViewModel;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.PreconditionFailedException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.NestedViewPager2;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticleMedium;
import net.selrara.spotlight.feed.model.ArticleMediumSource;
import net.selrara.spotlight.feed.model.ArticleMediumType;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.MonthlyLimitDialogContextEnum;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.view.MonthlyLimitDialogFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.model.PublisherToolbarContext;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.view.ContactFragment;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForDates;
import net.selrara.spotlight.utils.UtilsForFiles;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Every getParentFragment() result is cast to ArticleContainerFragment, and several paths cast the
 * hosting activity to MainActivity. Hosting this fragment in any other parent or activity
 * therefore fails with a ClassCastException at the first such cast.
 */
@SuppressWarnings("Convert2Lambda")
public class ArticleFragment extends BaseFragment {

    /**
     * Saved only when the page was opened in publisher context. After re-creation it sets
     * runActionBarSetup, so setUpActionBar draws the full publisher bar instead of only making the
     * logo act as a back button.
     */
    private static final String RUN_ACTION_BAR_SETUP_KEY = "runActionBarSetupKey";

    /**
     * Built from the runtime class name, so a subclass logs under its own name. It is also passed
     * to SpotlightActionUtils calls as their logging tag.
     */
    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Read from the "currentArticleId" argument and passed to viewModel.loadArticle.
     */
    private String displayArticleId;
    /**
     * Read from the "articlesIndex" argument. It is the key into the view model's display-article
     * map and into the parent's position stack. It stays 0 when there are no arguments.
     */
    private int displayArticleIndex;
    /**
     * From "isPublisherContextKey". It decides whether setUpActionBar only rewires the logo and
     * whether handleToolbarPublisherMapAddition draws the toolbar from the toolbar's publisher
     * map.
     */
    private boolean isPublisherContext;
    private boolean runActionBarSetup;
    /**
     * Working copy of the shown article. setDisplayArticle assigns it, and setBottomClicks
     * refreshes it from the view model map. It stays null until a load succeeds, and the click
     * listeners read it at click time rather than capturing it.
     */
    private Article displayArticle;
    private ArticleFragViewModel viewModel;
    private WebView wvArticle;
    private ScrollView svArticle;
    private TextView tvDate, tvTitle, tvAuthor;
    private RelativeLayout rlBot;
    private ImageView ivBot;
    private ViewPager2 vpArticleMedia;
    private ScrollingPagerIndicator tabDots;
    private NestedViewPager2 nestedViewPager2;
    private ProgressBar progressBar;
    private LoadingAspect loadingAspect, mediaLoadingAspect;
    private CoordinatorLayout clView;
    private View tabDotsTopPadView, tabDotsBottomPadView;
    /**
     * One entry per outstanding media request: the prepared Call, paired with the article's full
     * media list and the medium it fetches. handleMediaCallCompletion removes entries as responses
     * finish, and an empty list means every request is done. The list is synchronized because
     * OkHttp callbacks touch it from worker threads.
     */
    private List<Pair<Call, Pair<List<ArticleMedium>, ArticleMedium>>> mediaCallPairs;
    /**
     * Media that passed the response checks, shared with ArticleMediaViewPagerAdapter. As a
     * LinkedHashSet it keeps the order in which callbacks added items, which follows response
     * arrival and not the article's media order.
     */
    private Set<MediaFragmentPojo> mediaFragmentPojoSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article, container, false);
        init(rootView);

        // Must run before the cache check below, because displayArticleIndex selects which entry
        // of the view model's map is checked.
        setArticleIndexAndIdAndPublisherContext();

        setScrollViewListener();

        // A network load starts only when the fragment-scoped view model has no article for this
        // index. When a cached article exists, no load is made here; onResume redraws from the
        // cached copy instead. The media call list is reset first so a fresh load starts with no
        // stale pairs.
        if(viewModel.getDisplayArticle(displayArticleIndex) == null) {
            mediaCallPairs = Collections.synchronizedList(new ArrayList<>());
            loadArticleContent();
        }

        // True only when state was saved in publisher context, because onSaveInstanceState writes
        // the key only in that case. On first creation it is always false.
        runActionBarSetup = savedInstanceState != null
                && savedInstanceState.getBoolean(RUN_ACTION_BAR_SETUP_KEY, false);

        // Kept for later callbacks that need a Context, such as toasts, theme colour lookups and
        // the read-poll delay.
        context = rootView.getContext();

        return rootView;
    }

    @Override
    public void setViewModel() {
        // Scoping the provider to this fragment gives each article page its own view model and
        // display-article map. progressBar must already be bound by setViews, or null is handed to
        // the view model, which later toggles it through getProgressBar.
        viewModel = new ViewModelProvider(this).get(ArticleFragViewModel.class);
        viewModel.setProgressBar(progressBar);
    }

    @Override
    public void setViews(ViewGroup view) {

        loadingAspect = view.findViewById(R.id.loading_aspect);
        mediaLoadingAspect = view.findViewById(R.id.mediaLoadingAspect);

        nestedViewPager2 = view.findViewById(R.id.nvp2);
        vpArticleMedia = view.findViewById(R.id.vpArticleMedia);
        // The media pager does not save or restore its own state. After re-creation its adapter is
        // rebuilt from the article's media rather than restored.
        vpArticleMedia.setSaveEnabled(false);

        tabDots = view.findViewById(R.id.tabDots);
        tabDotsTopPadView = view.findViewById(R.id.tabDotsTopPadView);
        tabDotsBottomPadView = view.findViewById(R.id.tabDotsBottomPadView);

        tvTitle = view.findViewById(R.id.tvTitle);

        tvAuthor = view.findViewById(R.id.tvAuthor);

        rlBot = view.findViewById(R.id.rlBot);
        ivBot = view.findViewById(R.id.ivBot);

        tvDate = view.findViewById(R.id.tvDate);

        wvArticle = view.findViewById(R.id.wvArticle);

        svArticle = view.findViewById(R.id.svArticle);

        progressBar = view.findViewById(R.id.progressBar);

        // clView belongs to the parent. It stays null when this fragment has no parent at this
        // point.
        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        if(parentFragment != null) {
            clView = parentFragment.getClView();
        }
    }

    @Override
    public void setObservables() {

        // Each LiveDataEvent is consumed once through getContentIfNotHandled. If the same event is
        // delivered again when the observer re-attaches, it returns null and nothing is redrawn.
        viewModel.getArticleResult().observe(this, eventResult -> {

            Result<Article> articleResult = eventResult.getContentIfNotHandled();

            if(articleResult != null) {
                if (articleResult instanceof Result.Success) {
                    Article article = ((Result.Success<Article>) articleResult).getData();

                    //  WRITE TO MAPS AND DISPLAY THE ARTICLE
                    Channel publisher = article.getPublisher();
                    // The followed flag on the article's publisher is taken from local shared
                    // preferences, not from the loaded data. It is true only when a pseudo
                    // publisher for it is stored there.
                    PseudoChannel pseudoPublisher = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(publisher);
                    publisher.setFollowed(pseudoPublisher != null);

                    displayArticle(article);
                } else {

                    Exception e = ((Result.Error) articleResult).getError();

                    // Only PreconditionFailedException carries a type that maps to a dedicated
                    // empty state. Any other exception, a null type, or an unlisted type falls
                    // back to the generic display-error toast.
                    if(e instanceof PreconditionFailedException) {
                        PreconditionFailedException pfe = (PreconditionFailedException) e;

                        PreconditionFailedException.PreconditionFailedExceptionType type = pfe.getType();

                        if(type == null) {
                            handleArticleFallbackErrorDisplay();
                        } else {

                            switch(type) {
                                case EXPIRED:

                                    // For an expired article the empty state shows a clock icon
                                    // tinted with the theme icon colour and an empty sub-message.
                                    // The "no button" variant gives the user no retry.
                                    loadingAspect
                                            .setAndTintEmptyIcon(R.drawable.ic_clock,
                                                    UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                                    loadingAspect.setEmptyMessage(getString(R.string.expired_article));
                                    loadingAspect.setEmptySubMessage("");
                                    loadingAspect.displayEmptyViewNoEmptyButton();

                                    break;
                                case GEOFENCED:

                                    // A geofenced article gets the geofence icon with both a
                                    // restricted message and its description.
                                    loadingAspect
                                            .setAndTintEmptyIcon(R.drawable.ic_geofence,
                                                    UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                                    loadingAspect.setEmptyMessage(getString(R.string.restricted_article));
                                    loadingAspect.setEmptySubMessage(getString(R.string.restricted_article_desc));
                                    loadingAspect.displayEmptyViewNoEmptyButton();

                                    break;
                                case INACTIVE_PUBLISHER:
                                case INACTIVE:

                                    // Both inactive cases look up the publisher that the parent's
                                    // toolbar holds for this fragment, keyed by this fragment's
                                    // toString(). When it is found, its title is put into the
                                    // sub-message; otherwise the basic sub-message is used.
                                    ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();
                                    Channel publisher = null;

                                    if(parentFragment != null) {
                                        SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

                                        if(spotlightToolbar != null) {
                                            publisher = spotlightToolbar.getPublisher(toString());
                                        }
                                    }

                                    loadingAspect
                                            .setAndTintEmptyIcon(R.drawable.ic_error,
                                                    UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                                    loadingAspect.setEmptyMessage(getString(R.string.no_longer_available_article));

                                    if(publisher != null) {
                                        loadingAspect.setEmptySubMessage(getString(R.string.no_longer_available_article_desc,
                                                publisher.getTitle()));
                                    } else {
                                        loadingAspect.setEmptySubMessage(getString(R.string.no_longer_available_article_desc_basic));
                                    }

                                    loadingAspect.displayEmptyViewNoEmptyButton();

                                    break;
                                case PAYMENT_REQUIRED:

                                    // The monthly-limit dialog needs the publisher from the
                                    // toolbar. Each missing link in the chain (parent, toolbar,
                                    // publisher) ends in the generic toast, and the page's loading
                                    // state is left as it is.
                                    ArticleContainerFragment parentFragmentOther = (ArticleContainerFragment) getParentFragment();

                                    if(parentFragmentOther != null) {
                                        SpotlightToolbar spotlightToolbar = parentFragmentOther.getSpotlightToolbar();

                                        if(spotlightToolbar != null) {
                                            Channel publisher2 = spotlightToolbar.getPublisher(toString());

                                            if(publisher2 != null) {
                                                MonthlyLimitDialogFragment monthlyLimitDialogFragment = new MonthlyLimitDialogFragment();
                                                Bundle bundle = new Bundle();
                                                // The dialog reads its context and publisher from
                                                // these two argument keys. setExternalContext hands
                                                // it the hosting activity.
                                                bundle.putSerializable("monthlyLimitContextKey", MonthlyLimitDialogContextEnum.ARTICLE_CONTEXT);
                                                bundle.putSerializable("monthlyLimitPublisherKey", publisher2);
                                                monthlyLimitDialogFragment.setArguments(bundle);
                                                monthlyLimitDialogFragment.setExternalContext(activity);
                                                FragActivityUtils.showDialogFragment(activity,
                                                        monthlyLimitDialogFragment, monthlyLimitDialogFragment.getFragTag());
                                            } else {
                                                handleArticleFallbackErrorDisplay();
                                            }
                                        } else {
                                            handleArticleFallbackErrorDisplay();
                                        }
                                    } else {
                                        handleArticleFallbackErrorDisplay();
                                    }

                                    break;
                                default:

                                    handleArticleFallbackErrorDisplay();

                                    break;
                            }
                        }
                    } else {
                        handleArticleFallbackErrorDisplay();
                    }
                }
            }
        });

        // Any success value other than UNBOOKMARKED is treated as bookmarked. On success, the
        // parent icon, the article's flag, the shared-preferences bookmark map and a confirmation
        // dialog are updated together, so they stay in step. On error, the exception message is
        // toasted.
        viewModel.getBookmarkResult().observe(this, eventResult -> {
            Result<Pair<BookmarkResultEnum, Article>> bookmarkResult = eventResult.getContentIfNotHandled();

            if(bookmarkResult != null) {

                if (bookmarkResult instanceof Result.Success) {
                    Pair<BookmarkResultEnum, Article> pairData
                            = ((Result.Success<Pair<BookmarkResultEnum, Article>>) bookmarkResult).getData();

                    switch(pairData.first) {
                        case UNBOOKMARKED:

                            viewModel.setBookmarkStatus((ArticleContainerFragment) getParentFragment(), false);
                            displayArticle.setBookmarked(false);
                            // The local bookmark map mirrors the server state so other screens can
                            // read bookmark status without a request.
                            SharedPrefsUtils.removeFromBookmarkMap(displayArticle);

                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.UNBOOKMARKED,
                                    displayArticle.getTidyTitle());

                            break;
                        default:

                            viewModel.setBookmarkStatus((ArticleContainerFragment) getParentFragment(), true);
                            displayArticle.setBookmarked(true);
                            SharedPrefsUtils.saveToBookmarkMap(displayArticle);

                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.BOOKMARKED,
                                    displayArticle.getTidyTitle());

                            break;
                    }
                } else {

                    Exception e = ((Result.Error) bookmarkResult).getError();
                    SnackAndToastUtils.showErrorToast(context, e.getMessage());
                }
            }
        });

        // Unlike bookmarks, like state is only kept on the article object and the parent icon;
        // nothing is written to shared preferences. Unlisted enum values are ignored.
        viewModel.getLikedResult().observe(this, eventResult -> {
            Result<LikedResultEnum> likedResult = eventResult.getContentIfNotHandled();

            if(likedResult != null) {

                if (likedResult instanceof Result.Success) {
                    LikedResultEnum likedResultEnum
                            = ((Result.Success<LikedResultEnum>) likedResult).getData();

                    switch(likedResultEnum) {
                        case UNLIKED:

                            viewModel.setLikedStatus((ArticleContainerFragment) getParentFragment(), false);
                            displayArticle.setLiked(false);

                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.UNLIKED,
                                    displayArticle.getTidyTitle());
                            break;
                        case LIKED:

                            viewModel.setLikedStatus((ArticleContainerFragment) getParentFragment(), true);
                            displayArticle.setLiked(true);

                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.LIKED,
                                    displayArticle.getTidyTitle());
                            break;
                        default:
                            break;
                    }
                } else {

                    Exception e = ((Result.Error) likedResult).getError();
                    SnackAndToastUtils.showErrorToast(context, e.getMessage());
                }
            }
        });

        viewModel.getShareResult().observe(this, shareResultEvent -> {
            Result<SharedEntityResult> shareResult = shareResultEvent.getContentIfNotHandled();

            if(shareResult != null) {

                if (shareResult instanceof Result.Success) {
                    SharedEntityResult shareEntityResult
                            = ((Result.Success<SharedEntityResult>) shareResult).getData();

                    // The share payload returned by the view model is handed to
                    // SpotlightActionUtils for the share sheet. A failed share only shows a fixed
                    // error string.
                    SpotlightActionUtils.handleArticleShare(context, shareEntityResult);

                } else {

                    SnackAndToastUtils.showErrorToast(context, getString(R.string.article_share_error));
                }
            }
        });

        viewModel.getPublisherFollowResult().observe(this, publisherDataEvent -> {

            Result<Pair<Channel, FollowEnum>> result = publisherDataEvent.getContentIfNotHandled();

            if(result != null) {
                if (result instanceof Result.Success) {

                    // requireNonNull throws a NullPointerException if a follow result arrives
                    // while this page has no parent.
                    ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();
                    Pair<Channel, FollowEnum> data = ((Result.Success<Pair<Channel, FollowEnum>>) result).getData();
                    MainActivity mainActivity = (MainActivity) Objects.requireNonNull(parentFragment).getBaseFragActivity();
                    // Flags are written onto the cached article's publisher when there is one, so
                    // the toolbar and later article reads see the new follow state. Otherwise they
                    // go onto the channel carried in the result.
                    Channel pcComparisonPublisher
                            = viewModel.getDisplayArticle(displayArticleIndex) != null
                            ? viewModel.getDisplayArticle(displayArticleIndex).getPublisher()
                            : data.first;

                    // Runs after the confirmation dialog. It hides the progress bar, copies the
                    // notifiable flag and sets followed for every result except UNFOLLOWED. If the
                    // page still shows its empty or loading state and the result is FOLLOWED, the
                    // article is reloaded after premiumArticleRefresh's delay.
                    Runnable subscribeSuccessRunnable = () -> {

                        UtilsForViews.handleViewDisplays(View.GONE, progressBar);

                        pcComparisonPublisher.setNotifiable(data.first.isNotifiable());

                        pcComparisonPublisher.setFollowed(!(data.second.equals(FollowEnum.UNFOLLOWED)));

                        SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

                        if(spotlightToolbar != null) {
                            viewModel.updatePopUpAdapter(data.first);
                            handleNotificationBellResult(spotlightToolbar, pcComparisonPublisher);
                        }

                        if((loadingAspect.isEmptyShowing() || loadingAspect.isLoading())
                                && data.second.equals(FollowEnum.FOLLOWED)) {
                            loadingAspect.displayLoading();
                            // Display the article not the publisher's content
                            premiumArticleRefresh();
                        }
                    };

                    // UNFOLLOWED shows the UNSUBSCRIBED confirmation and then runs the shared
                    // runnable. FOLLOWED shows SUBSCRIBED and afterwards also refreshes the
                    // parent's subscription banner for the followed channel.
                    switch (data.second) {
                        case UNFOLLOWED:

                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.UNSUBSCRIBED,
                                    data.first.getTitle(),
                                    subscribeSuccessRunnable);
                            break;
                        case FOLLOWED:

                            Runnable subFinalRunnable = () ->
                                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                            DialogActionEnum.SUBSCRIBED,
                                            data.first.getTitle(),
                                            () -> {
                                                subscribeSuccessRunnable.run();
                                                parentFragment.handleSubBannerDisplay(data.first);
                                            });

                            subFinalRunnable.run();

                            break;
                        default:
                            break;
                    }
                } else {
                    // On error the progress bar is hidden before the publisher-error handler runs,
                    // so the spinner never outlives the failure message.
                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);

                    Exception e = ((Result.Error)result).getError();
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e, TAG);
                }
            }
        });

        // The second value of the read-status pair is a publisher id. When it is non-empty, the
        // full publisher is fetched into the premium publisher LiveData, whose observer below
        // refreshes the subscription banner. Failures are only logged.
        viewModel.getReadStatusResult().observe(this, symmetricPairEvent -> {

            Result<Pair<OkStatus, String>> result = symmetricPairEvent.getContentIfNotHandled();

            if(result != null) {

                if (result instanceof Result.Success) {
                    Pair<OkStatus, String> pair = ((Result.Success<Pair<OkStatus, String>>) result).getData();
                    String publisherId = pair.second;

                    if(!TextUtils.isEmpty(publisherId)) {
                        SpotlightActionUtils.handleGetFullPublisher(viewModel.getPremiumPublisherResult(),
                                publisherId, TAG);
                    }
                } else {
                    LoggingUtils.logError(TAG, new SpotlightAndroidException("Read status error occurred"));
                }
            }
        });

        // Refreshes the parent's subscription banner with the full premium publisher. Nothing
        // happens when the parent is gone or the data is null.
        viewModel.getPremiumPublisherResult().observe(this, publisherDataEvent -> {

            Result<Channel> result = publisherDataEvent.getContentIfNotHandled();

            if(result != null) {

                if (result instanceof Result.Success) {

                    Channel premiumPublisher = ((Result.Success<Channel>) result).getData();
                    ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

                    if(parentFragment != null && premiumPublisher != null) {
                        parentFragment.handleSubBannerDisplay(premiumPublisher);
                    }
                } else {
                    LoggingUtils.logError(TAG,
                            new SpotlightAndroidException("Error occurred when determining premium layout for possible Premium Publisher"));
                }
            }
        });

        viewModel.getNotificationSettingPairResult().observe(this, notificationSettingPairEvent -> {

            Result<Pair<FeedCard, Object>> notificationPairResult = notificationSettingPairEvent.getContentIfNotHandled();

            // The progress bar is hidden before the null check, so it is cleared even when the
            // event was already handled.
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);

            if(notificationPairResult != null) {
                if (notificationPairResult instanceof Result.Success) {

                    Pair<FeedCard, Object> result
                            = ((Result.Success<Pair<FeedCard, Object>>) notificationPairResult).getData();

                    ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

                    if(parentFragment != null) {
                        SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

                        if(spotlightToolbar != null) {
                            Article displayArticle = viewModel.getDisplayArticle(displayArticleIndex);

                            // The cached article's publisher is preferred, so bell state changes
                            // land on the object the toolbar already uses. The title and the
                            // enabled flag, however, always come from the channel in the result.
                            Channel pcComparisonPublisher = displayArticle != null
                                    ? displayArticle.getPublisher()
                                    : (Channel) result.second;

                            handleNotificationBellClickResult(spotlightToolbar, pcComparisonPublisher,
                                    ((Channel) result.second).getTitle(),
                                    ((Channel) result.second).isNotifiable());
                        }
                    }

                } else {

                    Exception e = ((Result.Error) notificationPairResult).getError();
                    SnackAndToastUtils.showErrorToast(getBaseFragActivity(), e.getMessage());
                }
            }
        });

        viewModel.getContactInfoResult().observe(this, parcelableDataEvent -> {

            Result<Channel> contactInfoResult = parcelableDataEvent.getContentIfNotHandled();

            // Hides the progress bar that the contact icon click turned on, whether or not the
            // event is fresh.
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);

            if(contactInfoResult != null) {
                if (contactInfoResult instanceof Result.Success) {

                    Channel data = ((Result.Success<Channel>) contactInfoResult).getData();

                    String about = data.getAbout();
                    String site = data.getUrl();
                    String phone = data.getPhone();
                    String email = data.getEmail();

                    // The contact screen opens only if at least one of about, site, phone or email
                    // is non-empty. When all four are empty, a toast is shown instead.
                    if(TextUtils.isEmpty(about) && TextUtils.isEmpty(site) && TextUtils.isEmpty(phone)
                            && TextUtils.isEmpty(email)) {

                        SnackAndToastUtils.showToast(context, getString(R.string.no_current_contact_information));
                    } else {

                        ContactFragment contactFragment = new ContactFragment();
                        Bundle bundle = new Bundle();

                        // ContactFragment reads these keys. The "calledFromArticleView" flag marks
                        // that it was opened from an article, and the screen is pushed with
                        // up/down slide animations.
                        bundle.putBoolean("calledFromArticleView", true);
                        bundle.putString("pubTitleKey", data.getTitle());
                        bundle.putString("pubIdKey", data.getId());
                        bundle.putString("pubAboutKey", data.getAbout());
                        bundle.putString("pubColorKey", data.getPublisherColorHex());
                        bundle.putString("pubColorTintKey", data.getPublisherColorTintHex());
                        bundle.putString("pubPhoneKey", phone);
                        bundle.putString("pubEmailKey", email);
                        bundle.putString("pubSiteKey", site);
                        bundle.putString("pubSlugKey", data.getSlug());
                        bundle.putString("pubShareLinkKey", data.getShareLink());

                        contactFragment.setArguments(bundle);

                        FragActivityUtils.swapFragments(getBaseFragActivity(),
                                contactFragment, true, R.anim.up_enter, R.anim.down_exit);
                    }
                } else {

                    Exception e = ((Result.Error) contactInfoResult).getError();
                    LoggingUtils.logError(TAG, "Contact Info err", e);
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e,
                            getString(R.string.publisher_contact_info_load_error),
                            TAG);
                }
            }
        });

        viewModel.getPublisherShareChannelResult().observe(this, publisherShareChannelEvent -> {

            UtilsForViews.handleViewDisplays(View.GONE, progressBar);

            Result<Channel> result = publisherShareChannelEvent.getContentIfNotHandled();

            if(result != null) {

                if (result instanceof Result.Success)  {
                    // DONT NULL CHECK HERE
                    Channel publisher = ((Result.Success<Channel>) result).getData();

                    // The share payload pairs the publisher id with its title and share link, and
                    // is then handed to the publisher share handler.
                    SharedEntityResult sharedEntityResult = new SharedEntityResult(
                            publisher.getId(),
                            new Pair<>(publisher.getTitle(), publisher.getShareLink())
                    );

                    SpotlightActionUtils.handlePublisherShare(context, sharedEntityResult);
                } else {
                    Exception e = ((Result.Error) result).getError();
                    LoggingUtils.logError(TAG, "Publisher Share err", e);
                    SnackAndToastUtils.showErrorToast(getBaseFragActivity(), getString(R.string.publisher_share_error));
                }
            }
        });

        viewModel.getArticlePdfResultPair().observe(this, pairEvent -> {

            // A success carries a file-name string and the downloaded ResponseBody. These go to
            // the file chooser, whose result comes back through activityResultLauncher. Loading
            // indicators are cleared for both outcomes, but only for a fresh event.
            Result<Pair<String, ResponseBody>> pdfResultPair = pairEvent.getContentIfNotHandled();

            if(pdfResultPair != null) {

                if (pdfResultPair instanceof Result.Success) {

                    UtilsForFiles.startPdfFileChooser(viewModel, ((Result.Success<Pair<String, ResponseBody>>) pdfResultPair).getData(), activityResultLauncher);
                } else {
                    Exception e = ((Result.Error) pdfResultPair).getError();
                    SnackAndToastUtils.showErrorToast(context, e.getMessage());
                }

                clearPdfLoadingIndicators();
            }
        });
    }

    @Override
    public void onResume() {
        // The steps below run in order on every resume. The toolbar is set up first, then the
        // content is redrawn from the cached article, then banners, the pager position, bottom
        // icons, click handlers and the subscribe icons follow.
        super.onResume();

        // ARTICLE RESUME VIEW SETUP

        viewModel.setNextStatus((ArticleContainerFragment) getParentFragment(), getArguments());

        // 1. Handle ToolBar
        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        // In publisher context the toolbar is redrawn only when its tag is
        // "backingIntoPublisherContext". The tag is then cleared, so the redraw happens once per
        // return. Outside publisher context it is redrawn on every resume.
        if(parentFragment != null) {
            SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

            if(spotlightToolbar != null) {
                ArticleContainerViewModel parentViewModel
                        = parentFragment.getViewModel();

                if(parentViewModel != null &&
                        parentViewModel.isPublisherContext()) {

                    String spotlightToolbarTag = (String) spotlightToolbar.getTag();

                    if(spotlightToolbarTag != null &&
                            spotlightToolbarTag.equalsIgnoreCase("backingIntoPublisherContext")) {

                        displayPublisherToolbar(spotlightToolbar);

                        spotlightToolbar.setTag(null);
                    }
                } else {
                    displayPublisherToolbar(spotlightToolbar);
                }
            }
        }

        // 2. Attempt to restore article fully from scratch
        if(displayArticle != null) {
            // displayArticle is non-null only after a successful load or setBottomClicks in this
            // instance. Redrawing through displayArticle(...) again stores the article, runs
            // metering when the publisher is premium, and restarts read polling.
            setUpActionBar(displayArticle.getPublisherLogoUrl(), displayArticle.getPublisherColorHex(),
                    displayArticle.getPublisherColorTintHex());
            displayArticle(displayArticle);
        }

        // 3. Restore article sub-hints banner or on resume premium refresh of article
        if(parentFragment != null && displayArticle != null) {
            Channel publisher = displayArticle.getPublisher();

            // isPremium was set during displayArticle. Premium pages refetch the full publisher so
            // the observer can show the right banner, and the banner is also refreshed at once
            // from the article's own publisher.
            if(viewModel.isPremium()) {
                SpotlightActionUtils.handleGetFullPublisher(viewModel.getPremiumPublisherResult(),
                        publisher.getId(), TAG);
            }

            parentFragment.handleSubBannerDisplay(publisher);
        }

        // 4. Handle View Pager 2 stuff
        addToPositionStack();

        // 5. Bottom bar icon display
        handleBottomRowIconDisplay();

        // 6. Bottom bar clicks
        setBottomClicks();

        // 7. Handle subscribe icon
        if(parentFragment != null) {
            SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

            if(spotlightToolbar != null) {
                handleSubscribeAndNotificationIcons(spotlightToolbar);
            }
        }

        // Clears any PDF spinner or snackbar that was still showing when the user left for the
        // file chooser.
        clearPdfLoadingIndicators();
    }

    /**
     * The no-argument Handler posts to the calling thread's looper, which is the main thread when
     * called from the follow runnable. After 1000 ms it hides the progress bar, shows the loading
     * state and reloads the article.
     */
    public void premiumArticleRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // Display the article not the publisher's content
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);

            loadingAspect.displayLoading();

            loadArticleContent();
        }, 1000);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only publisher-context pages record the flag. Other pages leave it absent, so it reads
        // as false on restore.
        if(isPublisherContext) {
            outState.putBoolean(RUN_ACTION_BAR_SETUP_KEY, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sets up the poll runnable with the publisher update flag and runs it once while polling
        // is still enabled, so the seconds since the last poll are reported now. Polling is then
        // switched off; the runnable keeps rescheduling itself but no longer reports.
        callAndPollForReadTime(true);

        viewModel.setDoPolling(false);
    }

    /**
     * Shows the toolbar's main loading state first. The publisher bar is drawn only if the toolbar
     * already holds a publisher for this fragment's toString() key; otherwise the loading state
     * remains.
     */
    private void displayPublisherToolbar(SpotlightToolbar spotlightToolbar) {
        BaseActivity baseActivity = (BaseActivity) getBaseFragActivity();
        spotlightToolbar.displayMainLoading(baseActivity);

        Channel publisher = spotlightToolbar.getPublisher(toString());

        if(publisher != null) {
            handleToolbarInit(spotlightToolbar, publisher, baseActivity);
        }
    }

    /**
     * Order matters here. Premium metering runs first, with zero seconds and the publisher id.
     * setDisplayArticle then stores the article and starts polling. setBottomClicks can only
     * install listeners after that, because it reads the article back from the view model map.
     */
    private void displayArticle(Article article) {
        // Handle Subscription
        Channel channel = article.getPublisher();
        boolean premium = channel.isPremium();

        if(premium) {
            // Handle read status metering
            handleArticleReadEventForPremiumMetering(article);
        }

        // Hold the article for redrawing
        setDisplayArticle(article);

        if(TextUtils.isEmpty(displayArticle.getBody())) {
            displayArticle.setBody(article.getBody());
        }

        // Must follow setDisplayArticle, because setBottomClicks returns early when the view model
        // map has no article for this index.
        setBottomClicks();

        displayArticleContent();

        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        if(parentFragment != null) {
            // 1. Alert Bar
            viewModel.setPremium(premium);

            viewModel.displayStatuses(parentFragment);

            // 2. Bottom bar icons
            viewModel.setBookmarkStatus(parentFragment, displayArticle.getBookmarked());
            viewModel.setLikedStatus(parentFragment, displayArticle.getLiked());
            viewModel.setNextStatus(parentFragment, getArguments());

            // Non-premium pages show the banner straight away. Premium pages get it through the
            // read-status and premium-publisher observers once the full publisher arrives.
            if(!premium) {
                parentFragment.handleSubBannerDisplay(displayArticle.getPublisher());
            }
        }
    }

    /**
     * Without arguments the id stays null and the index stays 0, and a display-error toast is
     * shown. Loading then proceeds with a null id.
     */
    private void setArticleIndexAndIdAndPublisherContext() {

        Bundle bundle = getArguments();

        if(bundle != null) {
            displayArticleId = bundle.getString("currentArticleId");
            displayArticleIndex = bundle.getInt("articlesIndex");
            isPublisherContext = bundle.getBoolean("isPublisherContextKey");
        } else {
            SnackAndToastUtils.showErrorToast(context,
                    getString(R.string.article_display_error));
        }
    }

    private void setScrollViewListener() {
        // Fires on every scroll change of the outer ScrollView. The view model recomputes the read
        // percentage from it and the WebView, and later read marks send both the maximum and the
        // current percentage.
        svArticle.getViewTreeObserver().addOnScrollChangedListener(() ->
                viewModel.setArticlePercentageRead(svArticle, wvArticle));
    }

    /**
     * Stores the article under this page's index and resets the last-polled date to now, so the
     * first poll counts from display time. The immediate run sees zero elapsed seconds and so
     * reports nothing.
     */
    private void setDisplayArticle(Article article) {
        viewModel.addToDisplayArticleMap(displayArticleIndex, article);
        this.displayArticle = article;

        // Polling for read time
        viewModel.setDoPolling(true);
        viewModel.setLastPolledDate(new Date());
        callAndPollForReadTime(false);
    }

    private void loadArticleContent() {
        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        // The toolbar publisher must be registered under this fragment's key before loading,
        // because the view model receives the toolbar and the key.
        handleToolbarPublisherMapAddition(parentFragment);

        SpotlightToolbar spotlightToolbar = parentFragment != null
                ? parentFragment.getSpotlightToolbar()
                : null;

        viewModel.loadArticle(displayArticleId, getBaseFragActivity(), toString(), spotlightToolbar);
    }

    private void handleToolbarPublisherMapAddition(ArticleContainerFragment parentFragment) {
        if(parentFragment != null) {
            ArticleContainerViewModel articleContainerViewModel = parentFragment.getViewModel();

            if(articleContainerViewModel != null) {
                SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

                if(spotlightToolbar != null) {

                    // When the container's toolbar-publisher index equals its current article
                    // position, the publisher saved under "currentToolbarPublisherKey" is read and
                    // wiped, so only the first page to match consumes it. Otherwise, in publisher
                    // context, the toolbar's map publisher is registered and the toolbar is drawn
                    // from it.
                    if(articleContainerViewModel.getCurrentToolbarPublisherIndexKey() != null &&
                            articleContainerViewModel.getCurrentToolbarPublisherIndexKey().equals(articleContainerViewModel.getCurrentArticlePosition())) {
                        spotlightToolbar.addPublisher(toString(),
                                SerializableHelper.readThenWipeObject("currentToolbarPublisherKey",
                                        Channel.class));
                    } else {
                        if (isPublisherContext) {
                            Channel publisherFromMap = spotlightToolbar.getPublisherFromMap();

                            if (publisherFromMap != null) {
                                spotlightToolbar.addPublisher(toString(), publisherFromMap);

                                BaseActivity baseActivity = (BaseActivity) getBaseFragActivity();

                                handleToolbarInit(spotlightToolbar, publisherFromMap, baseActivity);
                            }
                        }
                    }

                }
            }
        }
    }

    private void setBottomClicks() {

        // The parent owns the bottom-row icons, so whichever page last ran this method receives
        // their clicks. The user id, article id and slug are captured now. The listeners read the
        // displayArticle field at click time to see the current bookmark and like state.
        displayArticle = viewModel.getDisplayArticle(displayArticleIndex);

        if(displayArticle == null) {
            return;
        }

        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        String userId = UserRepository.getInstance().getUserId();

        String articleId = displayArticle.getId();

        String articleSlug = displayArticle.getSlug();

        if(parentFragment != null) {

            ImageView ivBookmark = parentFragment.getBookmarkIcon();

            if(ivBookmark != null) {
                ivBookmark.setOnClickListener(new OnOneClickListener() {

                    @Override
                    public void onOneClick(View v) {

                        String invalidArticleIdMessage = null;

                        // Bookmark calls need a numeric article id. For a non-numeric id, a
                        // failure is logged and an error event is posted into the bookmark
                        // LiveData, so the same observer shows the fail toast.
                        if(!NumUtils.isNumeric(articleId)) {
                            invalidArticleIdMessage =  "Article id is not an int";
                        }

                        if(displayArticle.getBookmarked()) {

                            if(TextUtils.isEmpty(invalidArticleIdMessage)) {
                                // Delete takes the id as an int, while bookmarking passes the
                                // string. MainActivity's bookmark list is updated right away,
                                // before the server result arrives.
                                viewModel.deleteBookmark(userId,
                                        displayArticle, NumUtils.returnInt(articleId));

                                SpotlightActionUtils
                                        .removeBookmarkedArticleInMainActivity((MainActivity) parentFragment.getBaseFragActivity(),
                                                displayArticle);
                            } else {

                                LoggingUtils.logError(TAG,
                                        new SpotlightAndroidException(invalidArticleIdMessage));

                                viewModel
                                        .getMutableBookmarkResult().setValue(new LiveDataEvent<>(new Result.Error(
                                                new SpotlightAndroidException(ContextUtils.getString(R.string.delete_bookmark_fail)))));
                            }
                        } else {

                            if(TextUtils.isEmpty(invalidArticleIdMessage)) {
                                viewModel.bookmarkArticle(userId,
                                        displayArticle, articleId);

                                SpotlightActionUtils
                                        .addBookmarkedArticleInMainActivity((MainActivity) parentFragment.getBaseFragActivity(),
                                                displayArticle);
                            } else {

                                LoggingUtils.logError(TAG,
                                        new SpotlightAndroidException(invalidArticleIdMessage));

                                viewModel
                                        .getMutableBookmarkResult().setValue(new LiveDataEvent<>(new Result.Error(
                                                new SpotlightAndroidException(ContextUtils.getString(R.string.bookmarked_fail)))));
                            }
                        }
                    }
                });
            }

            ImageView ivLike = parentFragment.getLikeIcon();

            if(ivLike != null) {
                ivLike.setOnClickListener(new OnOneClickListener() {

                    @Override
                    public void onOneClick(View v) {

                        // Like state is read from the article at click time. Unliking sends the
                        // article id captured when the listener was installed.
                        if(displayArticle.getLiked()) {

                            viewModel.unlikeArticle(userId, displayArticle,
                                    articleId);

                        } else {

                            viewModel.likeArticle(userId, displayArticle);
                        }
                    }
                });
            }

            ImageView ivDownload = parentFragment.getDownloadIcon();

            if(ivDownload != null) {
                ivDownload.setOnClickListener(new OnOneClickListener() {

                    @Override
                    public void onOneClick(View v) {

                        // Guests get a toast instead of a download. The snackbar is stored in the
                        // view model so clearPdfLoadingIndicators can dismiss it later, including
                        // after a resume.
                        if(!UserRepository.getInstance().isGuest()) {
                            Snackbar snackbar = UtilsForFiles.createPreparingPdfSnack(parentFragment.getClView());
                            viewModel.setSnackBar(snackbar);
                            snackbar.show();

                            UtilsForViews.handleViewDisplays(View.VISIBLE, viewModel.getProgressBar());
                            SpotlightActionUtils.downloadArticlePdf(true, viewModel.getArticlePdfResultPair(), articleSlug,
                                    articleId, userId, TAG);
                        } else {
                            SnackAndToastUtils.showToast(activity, R.string.non_guest_feature_message);
                        }
                    }
                });
            }

            ImageView ivContact = parentFragment.getContactIcon();

            if(ivContact != null) {
                ivContact.setOnClickListener(new OnOneClickListener() {

                    @Override
                    public void onOneClick(View v) {

                        // The progress bar shown here is hidden by the contact-info observer,
                        // which receives the full publisher fetched for this article.
                        UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);

                        // Route to contact us fragment
                        Channel publisher = displayArticle.getPublisher();
                        SpotlightActionUtils.handleGetFullPublisher(viewModel.getContactInfoResult(),
                                publisher.getId(), TAG);
                    }
                });
            }

            ImageView ivShare = parentFragment.getShareIcon();

            if(ivShare != null) {
                ivShare.setOnClickListener(new OnOneClickListener() {

                    @Override
                    public void onOneClick(View v) {
                        // Sharing goes through the view model; the share observer above handles
                        // the result.
                        viewModel.shareArticle(displayArticle);
                    }
                });
            }
        }
    }

    private void displayArticleContent() {

            // The guard checks the view model map, but the fields below read the displayArticle
            // field, which setDisplayArticle keeps in step with the map.
            if (viewModel.getDisplayArticle(displayArticleIndex) != null) {

                // Setup Author PreConditions
                UtilsForViews.handleViewDisplays(View.VISIBLE, tvAuthor);
                // The AI row starts hidden and the author line starts visible. Each redraw
                // therefore begins from the same state before the writer check decides.
                UtilsForViews.handleViewDisplays(View.GONE, rlBot);

                setUpActionBar(displayArticle.getPublisherLogoUrl(), displayArticle.getPublisherColorHex(),
                        displayArticle.getPublisherColorTintHex());

                setUpMedia(displayArticle.getMedia());

                setUpArticleBodyContent();

                tvTitle.setText(displayArticle.getTidyTitle());

                String writer = displayArticle.getWriter();
                List<Writer> writers = displayArticle.getWriters();

                // Handle the Author switch or compacting the layout
                if(!TextUtils.isEmpty(writer) && !UtilsForCollections.isEmpty(writers)) {
                    handleWriterTextLinking(context, writer, writers);
                } else {
                    UtilsForViews.handleViewDisplays(View.GONE, tvAuthor);
                    if(displayArticle.isAiGenerated()) {
                        int drawableResource;
                        // The dark bot icon is used only when the host is a BaseActivity in dark
                        // mode. Other hosts always get the light icon.
                        if (activity instanceof BaseActivity
                                && ((BaseActivity) activity).isDarkMode()) {
                            drawableResource = R.drawable.ic_bot_dark;
                        } else {
                            drawableResource = R.drawable.ic_bot;
                        }
                        ivBot.setImageResource(drawableResource);
                        UtilsForViews.handleViewDisplays(View.VISIBLE, rlBot);
                    }
                }

                try {
                    // The date line is the posted-at phrase with the read-time estimate appended.
                    // When the published date cannot be parsed, the whole date view is hidden
                    // instead.
                    tvDate.setText(UtilsForDates.returnPostedAtString(getBaseFragActivity(), displayArticle.getPublishedAt())
                            + UtilsForViews.returnReadTimeEstimate(displayArticle.getEstimatedReadingTime()));
                } catch (ParseException pe) {
                    LoggingUtils.logError(TAG, "Article content parse error", pe);
                    tvDate.setVisibility(View.GONE);
                }

                // Reset on every content draw, so the read start time is the time of the latest
                // draw and not of the first load.
                viewModel.setArticleReadStartDate(new Date());
            }
    }

    private void handleWriterTextLinking(Context context, String writer, List<Writer> writers) {

        SpannableString spannableString = null;

        // Each writer found in the text gets a clickable span over its first occurrence. For
        // example, with the text "By AB and CD" and writers AB and CD, spans cover [3,5) and
        // [10,12).
        for(Writer w : writers) {

            Pair<Integer, Integer> writerSpanIndices = getWriterSpanIndices(writer, w);

            if(writerSpanIndices.first > -1) {
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View textView) {

                        // The tap goes to that writer's feed. The fallback navigation id is the
                        // currently selected bottom tab when hosted by MainActivity with a
                        // binding, and otherwise the explore tab.
                        Context context = textView.getContext();

                        int fallbackNavId = R.id.navigation_explore;

                        if(context instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) context;

                            ActivityMainBinding mainActivityBinding = mainActivity.getBinding();

                            if(mainActivityBinding != null) {
                                fallbackNavId = mainActivityBinding.navView.getSelectedItemId();
                            }
                        }

                        SpotlightActionUtils.displayAuthorFeedListener(context,
                                w, fallbackNavId).run();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Overrides the default link look with the theme's link colour and always
                        // underlines.
                        ds.setColor(UtilsForViews.getColorIntFromTheme(context, R.attr.colorForLinks));
                        ds.setUnderlineText(true);
                    }
                };

                // Created lazily, so when no writer matches, the plain text is set and no movement
                // method is attached.
                if(spannableString == null) {
                    spannableString = new SpannableString(writer);
                }

                spannableString
                        .setSpan(clickableSpan, writerSpanIndices.first, writerSpanIndices.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if(spannableString != null) {
            tvAuthor.setText(spannableString);
            // Without LinkMovementMethod, a TextView does not deliver taps to ClickableSpans.
            tvAuthor.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvAuthor.setText(writer);
        }
    }

    private Pair<Integer, Integer> getWriterSpanIndices(String writer, Writer w) {

        Pair<Integer, Integer> writerSpanIndices;

        String name = w.getName();
        // indexOf is case-sensitive and returns the first occurrence. If the primary name misses,
        // the first alternative name found wins. When nothing matches, (-1, 0) is returned, which
        // the caller skips because its start is -1.
        int indexOf = writer.indexOf(name);
        if(indexOf > -1) {
            writerSpanIndices = new Pair<>(indexOf, indexOf + name.length());
        } else {

            writerSpanIndices = null;

            // Try alternatives
            List<String> alternativeNames = w.getAlternativeNames();

            for(String name2 : alternativeNames) {
                int indexOf2 = writer.indexOf(name2);
                if(indexOf2 > -1) {
                    writerSpanIndices = new Pair<>(indexOf2, indexOf2 + name2.length());
                    break;
                }
            }

            if(writerSpanIndices == null) {
                writerSpanIndices = new Pair<>(-1, 0);
            }
        }

        return writerSpanIndices;
    }

    private void handleToolTip() {
        // Called from the body-loaded callback, after the author line's visibility is settled. It
        // shows only when preferences allow it and the author view is visible.
        if(SharedPrefsUtils.getShowWriterTooltip() && UtilsForViews.isVisible(tvAuthor)) {
            ToolTipUtils.showWriterTooltip(tvAuthor);
        }
    }

    private void setUpArticleBodyContent() {

        Context context = wvArticle.getContext();

        // Integer.toHexString on an ARGB int puts alpha first, for example 0xFF212121 becomes
        // "ff212121". A colour with a low alpha byte yields fewer than eight digits.
        String colorHexStr = Integer.toHexString(UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));

        String linkColorHexStr
                = Integer.toHexString(UtilsForViews.getColorIntFromTheme(context, R.attr.colorForLinks));

        // The loading aspect stays in its loading state until the WebView reports the body loaded.
        // That callback then shows the content and tries the writer tooltip.
        UtilsForViews.loadWebViewData(wvArticle,
                UtilsForViews.getColorIntFromTheme(context, R.attr.backgroundColor),
                colorHexStr,
                linkColorHexStr,
                displayArticle.getBody(),
                () -> {
                    loadingAspect.displayContent();
                    handleToolTip();
                });
    }

    private void setUpMedia(List<ArticleMedium> media) {

        // The pager is skipped for a null or empty list, or for a single item of UNKNOWN type. In
        // that case the pager, dots and media loader are hidden and the title gets the no-media
        // padding.
        if(media != null && !media.isEmpty() && !(media.size() == 1
                && media.get(0).getType().equalsIgnoreCase(ArticleMediumType.UNKNOWN.name()))) {

            mediaFragmentPojoSet = Collections.synchronizedSet(new LinkedHashSet<>(media.size()));
            ArticleMediaViewPagerAdapter articleMediaViewPagerAdapter
                    = new ArticleMediaViewPagerAdapter(this,
                    displayArticle.getPublisherLogoUrl(), mediaFragmentPojoSet);

            // Iterates over a copy because response callbacks remove rejected items from media
            // under synchronized(media), possibly while this loop still runs.
            List<ArticleMedium> mediaInput = new ArrayList<>(media);
            for(ArticleMedium articleMedium : mediaInput) {
                String type = articleMedium.getType();

                if(!type.equalsIgnoreCase(ArticleMediumType.UNKNOWN.name())) {
                    createMediaCallPairs(media, articleMedium);
                }
            }

            // Iterates over a snapshot because completion callbacks remove entries from
            // mediaCallPairs on OkHttp threads while calls are still being enqueued.
            List<Pair<Call, Pair<List<ArticleMedium>, ArticleMedium>>> mediaCallPairsCloned
                    = new ArrayList<>(mediaCallPairs);

            for(Pair<Call, Pair<List<ArticleMedium>, ArticleMedium>> mediaCall : mediaCallPairsCloned) {

                handleMediaCallPair(articleMediaViewPagerAdapter, mediaCall);
            }
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, nestedViewPager2, tabDots, mediaLoadingAspect);

            adjustTitlePaddingForSingleOrNoMedia();
        }
    }

    private void createMediaCallPairs(List<ArticleMedium> media, ArticleMedium articleMedium) {

        // The request is a plain GET on the medium's src. OkHttp's url() throws
        // IllegalArgumentException for a string it cannot parse as an HTTP or HTTPS URL.
        String requestUrl = articleMedium.getSrc();

        Request request = new Request.Builder()
                .url(requestUrl)
                .build();

        if(mediaCallPairs == null) {
            mediaCallPairs = Collections.synchronizedList(new ArrayList<>());
        }

        // The shared media list travels with each call so the callback can drop items that fail.
        // The Call object itself serves as the identity of this entry when it is removed on
        // completion.
        mediaCallPairs.add(new Pair<>(UtilsForData.INSTANCE.newCall(request),
                new Pair<>(media, articleMedium)));
    }

    private void handleMediaCallPair(ArticleMediaViewPagerAdapter articleMediaViewPagerAdapter,
                                     Pair<Call, Pair<List<ArticleMedium>, ArticleMedium>> mediaCallPair) {

        // An OkHttp Call can run only once, so a clone is enqueued. The stored pair stays
        // unchanged and can still be matched for removal in handleMediaCallCompletion.
        mediaCallPair.first.clone().enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {

                // Failures are logged with the source URL and still count toward completion. A
                // failed medium stays in the list but never reaches the adapter.
                LoggingUtils.logError(TAG,
                        "Media GET err", exception, " while executing GET on url: "
                                + mediaCallPair.second.second.getSrc());

                call.cancel();

                // Handle completion
                handleMediaCallCompletion(articleMediaViewPagerAdapter, mediaCallPair);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {

                List<ArticleMedium> media = mediaCallPair.second.first;
                ArticleMedium articleMedium = mediaCallPair.second.second;

                ArticleMediumType articleMediumType = getMediumType(articleMedium.getType());

                int statusCode = response.code();

                // If the response is successful process
                if(statusCode >= 200 && statusCode <= 299) {

                    // Add on the screen
                    if(articleMediumType == ArticleMediumType.IMAGE) {

                        List<ArticleMediumSource> sources = articleMedium.getSources();

                        boolean imageThatWouldBeSquashedOrStretched = false;

                        // An image is rejected if any of its sources reports an unacceptable
                        // aspect ratio. An image with an empty sources list passes.
                        for(ArticleMediumSource source : sources) {
                            boolean sourceAcceptableAspectRatio = source.isAcceptableAspectRatio();

                            if(!sourceAcceptableAspectRatio) {
                                imageThatWouldBeSquashedOrStretched = true;
                                break;
                            }
                        }

                        if(imageThatWouldBeSquashedOrStretched) {
                            // Several callbacks may remove from the same ArrayList at once.
                            // Locking on the list itself keeps these removals from corrupting it.
                            synchronized (media) {
                                media.remove(articleMedium);
                            }
                        } else {
                            // The item is added on the OkHttp thread; notifyAdapter posts the
                            // refresh to the UI thread.
                            mediaFragmentPojoSet.add(new MediaFragmentPojo(getArticleMediumSrc(articleMedium), articleMediumType,
                                    articleMedium.getCredit(), articleMedium.getDescription()));
                            notifyAdapter(articleMediaViewPagerAdapter);
                        }
                    } else {
                        mediaFragmentPojoSet.add(new MediaFragmentPojo(getArticleMediumSrc(articleMedium), articleMediumType,
                                articleMedium.getCredit(), articleMedium.getDescription()));
                        notifyAdapter(articleMediaViewPagerAdapter);
                    }

                } else {
                    synchronized (media) {
                        media.remove(articleMedium);
                    }
                }

                // Closing the response releases its connection even though the body was not
                // consumed.
                response.close();
                call.cancel();

                // Extraction done ! - Close everything
                handleMediaCallCompletion(articleMediaViewPagerAdapter, mediaCallPair);
            }
        });
    }

    private void notifyAdapter(ArticleMediaViewPagerAdapter articleMediaViewPagerAdapter) {
        //noinspection Convert2MethodRef
        UtilsForViews.runOnUiThread(() -> articleMediaViewPagerAdapter.notifyDataSetChanged());
    }

    private String getArticleMediumSrc(ArticleMedium articleMedium) {

        List<ArticleMediumSource> sources = articleMedium.getSources();

        // Picks the source whose height-to-container ratio is smallest while still at least 1,
        // meaning the smallest image that fills the container height. For example, with a 300 px
        // container and heights 200, 450 and 900, the ratios 0.67, 1.5 and 3.0 select the 450 one.
        // If no source qualifies, src is used.
        if(!UtilsForCollections.isEmpty(sources)) {

            Resources resources = obtainResources();

            float targetHeight = resources.getDimension(R.dimen.media_total_container_height);

            float chosenAspectRatio = 0.0f;
            String chosenSrc = null;

            for(ArticleMediumSource source : sources) {

                float aspectRatio = source.getHeight() / targetHeight;

                boolean ideallyDisplayed = aspectRatio >= 1;

                if(ideallyDisplayed) {

                    // Initial set
                    if(chosenAspectRatio == 0) {
                        chosenSrc = source.getSourceUrl();
                        chosenAspectRatio = aspectRatio;

                    } else {
                        // If chosen is larger than this aspect ratio, set to smaller
                        if(aspectRatio < chosenAspectRatio) {
                            chosenSrc = source.getSourceUrl();
                            chosenAspectRatio = aspectRatio;
                        }
                    }
                }
            }

            if(!TextUtils.isEmpty(chosenSrc)) {
                return chosenSrc;
            }
        }

        return articleMedium.getSrc();
    }

    private void handleMediaCallCompletion(ArticleMediaViewPagerAdapter articleMediaViewPagerAdapter,
                                           Pair<Call, Pair<List<ArticleMedium>, ArticleMedium>> mediaCallPair) {
        boolean allMediaCallsDone;
        // Removing the entry and testing for emptiness under one lock means exactly one callback
        // sees the list become empty and runs the UI step below.
        synchronized (mediaCallPairs) {
            mediaCallPairs.remove(mediaCallPair);
            allMediaCallsDone = UtilsForCollections.isEmpty(mediaCallPairs);
        }

        if(allMediaCallsDone) {
            UtilsForViews.runOnUiThread(() -> {
                mediaLoadingAspect.displayContent();
                // The adapter is attached once, after every call has finished. With more than one
                // item, dots are attached; with one or none, only the dots and their padding are
                // hidden, while the pager remains.
                if(vpArticleMedia.getAdapter() == null) {
                    vpArticleMedia.setAdapter(articleMediaViewPagerAdapter);
                }

                if(articleMediaViewPagerAdapter.getItemCount() > 1) {
                    adjustTitlePaddingForMultimedia();
                    tabDots.attachToPager(vpArticleMedia);
                } else {
                    // Media Success considered, but no media can be sanely shown
                    showNoMedia();
                }
            });
        }
    }

    private void showNoMedia() {
        UtilsForViews.handleViewDisplays(View.GONE, tabDots, tabDotsBottomPadView, tabDotsTopPadView);
        adjustTitlePaddingForSingleOrNoMedia();
    }

    private ArticleMediumType getMediumType(String mediumType) {
        // Case-insensitive match on the enum names; any other string, including an empty one, maps
        // to UNKNOWN.
        if(mediumType.equalsIgnoreCase(ArticleMediumType.IMAGE.name())) {
            return ArticleMediumType.IMAGE;
        } else if(mediumType.equalsIgnoreCase(ArticleMediumType.VIDEO.name())) {
            return ArticleMediumType.VIDEO;
        } else if(mediumType.equalsIgnoreCase(ArticleMediumType.AUDIO.name())) {
            return ArticleMediumType.AUDIO;
        } else {
            return ArticleMediumType.UNKNOWN;
        }
    }

    private void adjustTitlePaddingForSingleOrNoMedia() {
        Resources resources = obtainResources();

        // Single or no media uses its own top padding dimension. Horizontal margins and zero
        // bottom padding are the same in both padding variants.
        tvTitle.setPadding(resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                resources.getDimensionPixelSize(R.dimen.article_title_top_pad_when_one_or_no_media),
                resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
    }

    private void adjustTitlePaddingForMultimedia() {
        Resources resources = obtainResources();

        tvTitle.setPadding(resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                resources.getDimensionPixelSize(R.dimen.article_title_top_pad_when_multimedia),
                resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
    }

    private void setUpActionBar(String publisherLogoUrl, String publisherColorHex, String publisherColorTintHex) {
        // Route to correct article title and article for publisher selected
        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        if(parentFragment != null) {
            SpotlightToolbar spotlightToolbar = parentFragment.getSpotlightToolbar();

            if (spotlightToolbar != null) {
                MainActivity mainActivity = (MainActivity) parentFragment.getBaseFragActivity();

                // A first-time publisher-context page already shows the publisher in the toolbar,
                // so the logo only triggers the back button. Otherwise the full publisher bar is
                // drawn, and a tap on it opens the publisher screen in a stack-aware way.
                if (isPublisherContext && !runActionBarSetup) {

                    // If this person came from the Publisher Context, handle back button
                    spotlightToolbar.getIvPublisher().setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            spotlightToolbar.getIvBack().performClick();
                        }
                    });

                } else {
                    spotlightToolbar.displayPublisherActionBar(mainActivity,
                            PublisherToolbarContext.ARTICLE_FRAG, toString(),
                            displayArticle.getPublisher(),
                            publisherLogoUrl,
                            publisherColorHex, publisherColorTintHex,
                            () -> SpotlightActionUtils.displayPublisherFragmentStackAware(mainActivity,
                                    displayArticle.getPublisher()));
                }

                spotlightToolbar.setBackClick(mainActivity);

                // Must be set before handleSubscribeAndNotificationIcons, which reads the current
                // article from the view model.
                viewModel.setCurrentArticle(viewModel.getDisplayArticle(displayArticleIndex));

                // Allow working with the correct publisher for this article
                handleSubscribeAndNotificationIcons(spotlightToolbar);
            }
        }
    }

    private void handleSubscribeAndNotificationIcons(SpotlightToolbar spotlightToolbar) {
        Article currentArticle = viewModel.getCurrentArticle();

        if(currentArticle != null) {
            Channel publisher = currentArticle.getPublisher();

            // The follow flag is again derived from whether a pseudo publisher is stored locally.
            // The options pop-up is then rebuilt for this publisher.
            PseudoChannel pseudoPublisher = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(publisher);
            publisher.setFollowed(pseudoPublisher != null);

            handleNotificationsClickHandling(spotlightToolbar, publisher);

            if(spotlightToolbar != null) {
                viewModel.setPublisher(publisher);
                viewModel.handleOptionsPopUp(getBaseFragActivity(), spotlightToolbar.getIvOptions());
            }
        }
    }

    private void addToPositionStack() {
        ArticleContainerFragment parentFragment = (ArticleContainerFragment) getParentFragment();

        if(parentFragment != null) {
            Bundle bundle = getArguments();

            if(bundle != null) {
                // The index is re-read from arguments before being pushed onto the parent pager
                // adapter's position stack on each resume.
                displayArticleIndex = bundle.getInt("articlesIndex");
                parentFragment.getArticlePagerAdapter().addToPositionStack(displayArticleIndex);
            }
        }
    }

    private void handleBottomRowIconDisplay() {
        Article displayArticle = viewModel.getDisplayArticle(displayArticleIndex);

        if(displayArticle != null) {
            // Restores both bottom icons from the cached article on resume. When nothing is
            // cached, they are left untouched.
            viewModel.setLikedStatus((ArticleContainerFragment) getParentFragment(),
                    displayArticle.getLiked());

            viewModel.setBookmarkStatus((ArticleContainerFragment) getParentFragment(),
                    displayArticle.getBookmarked());
        }
    }

    private void handleArticleReadEventForPremiumMetering(Article article) {
        // Metering marks the article read with zero seconds and passes the publisher id, so the
        // read-status result can trigger the premium publisher fetch.
        handleMarkArticleAsRead(article, 0, article.getPublisher().getId(), false);
    }

    private void markArticleAsRead(Article article, int readSeconds, boolean updatePublisher) {
        // Poll marks pass a null publisher id, so this path does not send a publisher id;
        // updatePublisher is true only for the onPause poll.
        handleMarkArticleAsRead(article, readSeconds, null, updatePublisher);
    }

    private void handleMarkArticleAsRead(Article article, int readSeconds, String publisherId,
                                         boolean updatePublisherRead) {
        // Needed for subscription handling
        String userId = UserRepository.getInstance().getUserId();

        // Only numeric article ids are sent, together with the view model's max and current read
        // percentages and the read token. Other ids are logged and skipped.
        if(NumUtils.isNumeric(article.getId())) {
            SpotlightActionUtils.markArticleAsRead(viewModel.getReadStatusResult(),
                    userId, readSeconds, viewModel.getArticleMaxPercentageRead(),
                    viewModel.getArticleCurrentPercentageRead(),
                    article.getInstanceId(), article.getId(), publisherId,
                    article.getReadArticleToken(), updatePublisherRead, getFragTag());
        } else {
            LoggingUtils.logError(getFragTag(),
                    new SpotlightAndroidException("User id is not an int"),
                    " for user id: " + userId
                            + " while setting article as read with id: " + article.getId());
        }
    }

    private void handleNotificationBellClickResult(SpotlightToolbar spotlightToolbar,
                                                   Notifiable notifiable,
                                                   String title,
                                                   boolean notificationsEnabled) {
        handleNotificationBellResult(spotlightToolbar, notifiable, notificationsEnabled);

        // The confirmation dialog reflects the final enabled flag and names the followable type
        // and title.
        DialogActionEnum dialogActionEnum = notificationsEnabled
                ? DialogActionEnum.ENABLED_NOTIFICATIONS
                : DialogActionEnum.DISABLED_NOTIFICATIONS;
        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                dialogActionEnum,
                SpotlightActionUtils.getFollowableType(notifiable),
                title);
    }

    private void handleToolbarInit(SpotlightToolbar spotlightToolbar, Channel publisher, BaseActivity baseActivity) {
        // Draws the publisher bar from the channel's own logo and colours, wires back navigation,
        // sets the follow flag from shared preferences and rebuilds the options pop-up for this
        // publisher.
        spotlightToolbar.displayPublisherActionBar(baseActivity,
                PublisherToolbarContext.ARTICLE_FRAG,
                toString(),
                publisher,
                publisher.getPublisherLogoUrl(), publisher.getPublisherColorHex(),
                publisher.getPublisherColorTintHex(),
                () -> SpotlightActionUtils.displayPublisherFragmentStackAware(baseActivity, publisher));
        spotlightToolbar.setBackClick((MainActivity) baseActivity);

        PseudoChannel pseudoPublisher = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(publisher);
        publisher.setFollowed(pseudoPublisher != null);

        handleNotificationsClickHandling(spotlightToolbar, publisher);

        viewModel.getPublisherFollowResult();

        viewModel.setPublisher(publisher);
        viewModel.handleOptionsPopUp(getBaseFragActivity(),
                spotlightToolbar.getIvOptions());
    }

    private void handleFollowAction(Channel notifiable,
                                    MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>>
                                            publisherFollowResult) {
        Runnable runnable = () -> SpotlightActionUtils.followChannel(publisherFollowResult,
                UserRepository.getInstance().getUserId(),
                notifiable,
                TAG);

        runnable.run();
    }

    private void handleNotificationsClickHandling(SpotlightToolbar spotlightToolbar,
                                                  Channel notifiable) {

    }

    private void handleNotificationBellResult(SpotlightToolbar spotlightToolbar,
                                              Notifiable notifiable) {
        handleNotificationBellResult(spotlightToolbar, notifiable, null);
    }

    private void handleNotificationBellResult(SpotlightToolbar spotlightToolbar,
                                              Notifiable notifiable,
                                              Boolean notificationsEnabledOverride) {
    }

    private void handleArticleFallbackErrorDisplay() {
        // Shows a toast only; the loading aspect is left in whatever state it had.
        SnackAndToastUtils.showErrorToast(context, getString(R.string.article_display_error));
    }

    private void clearPdfLoadingIndicators() {
        UtilsForViews.handleViewDisplays(View.GONE, progressBar);

        // The PDF snackbar lives in the view model, so it is cleared here and the reference is
        // nulled, which stops a later clear from dismissing it again.
        Snackbar snackBar = viewModel.getSnackBar();

        if(snackBar != null) {
            snackBar.dismiss();
            viewModel.setSnackBar(null);
        }
    }

    private void callAndPollForReadTime(boolean updatePublisher) {

        long articleReadHandlerDelay = viewModel.getArticleReadHandlerDelay(context);
        // toSeconds truncates, so a 2500 ms delay gives a cap of 2 seconds. The cap limits how
        // much read time one poll can report.
        int totalAllowedSecondsPerReadPollingPeriod = (int) TimeUnit.MILLISECONDS.toSeconds(articleReadHandlerDelay);

        if(viewModel != null) {

            // The previous runnable is cleared before a new one is installed, so that repeated
            // calls (on display and on pause) each start from a freshly built runnable.
            viewModel.clearArticleReadRunnable();

            viewModel.setArticleReadRunnable(() -> {

                try  {

                    if(displayArticle != null && viewModel.doPolling()) {
                        int secondsBetweenDates = UtilsForDates
                                .returnSecondsFromDateTimes(viewModel.getLastPolledDate(), new Date());

                        // For example, with a 30000 ms delay the cap is 30, so if 75 s passed
                        // since the last poll, only 30 s are reported. Runs within the same second
                        // report nothing.
                        if(secondsBetweenDates > 0) {

                            if(secondsBetweenDates > totalAllowedSecondsPerReadPollingPeriod) {
                                // Clamp
                                secondsBetweenDates = totalAllowedSecondsPerReadPollingPeriod;
                            }

                            markArticleAsRead(displayArticle, secondsBetweenDates, updatePublisher);
                        }

                        // The last-polled date moves forward only while polling is active and an
                        // article is shown.
                        viewModel.setLastPolledDate(new Date());
                    }
                } finally {
                    // Reposting in finally keeps the loop alive even if marking throws or polling
                    // is off. The runnable is fetched from the view model, so it always reposts
                    // whichever runnable is current.
                    viewModel.getArticleReadHandler().postDelayed(
                            viewModel.getArticleReadRunnable(), articleReadHandlerDelay);
                }
            });

            viewModel.getArticleReadRunnable().run();
        }
    }

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires. The PDF chooser started by the PDF observer reports back
     * here, and the result is handed on with the view model for the download step.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    UtilsForFiles.handlePdfDownloading(context, result, viewModel);
                }
            });
}
