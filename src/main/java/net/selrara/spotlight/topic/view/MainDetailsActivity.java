package net.selrara.spotlight.topic.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.SpotlightAdUtils;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.ads.view.SpotlightBannerAd;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.DetailsIconRow;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.databinding.MainDetailsActivityBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.viewmodel.MainDetailsActivityViewModel;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * The details activity for interests and publishers
 */
public class MainDetailsActivity extends BaseActivity {
    /**
     * The color reveal animation time
     */
    private static final int ANIMATION_DURATION = 400;
    /**
     * The main activity details view model
     */
    private MainDetailsActivityViewModel viewModel;
    /**
     * The main details activity binding
     */
    private MainDetailsActivityBinding binding;
    /**
     * The activity context
     */
    private Context context;
    /**
     * The currently selected topic of interest
     */
    private Topic selectedTopic;
    /**
     * Get notified if notifications have come in and update the notifications dot accordingly
     */
    private SpotlightNotificationReceiver receiver;
    /**
     * The user tapped topic of interest key
     */
    public static final String SELECTED_USER_TOPIC_KEY = "selectedUserTopicKey";
    /**
     * The result extra telling the main activity to show the notifications
     */
    public static final String VIEW_NOTIFICATIONS_CLICKED = "viewNotificationsClicked";
    /**
     * The root layout wrapper for animation
     */
    private View rootLayout;

    /**
     * The x coordinates of the fab
     */
    private int revealX;

    /**
     * The y coordinates of the fab
     */
    private int revealY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppTheme();
        // Every step below reads binding or viewModel, so init must leave both assigned.
        init(savedInstanceState);
        styleStatusBar(ContextCompat.getColor(this, R.color.colorPrimary));
        // rootLayout must be assigned before the reveal setup below reads it.
        setRootLayout();
        handleFabTransitionAnimation();
        setCloseClick();
        // setUpAd also assigns context, which handleBottomRowClicks reads for its drawables, so it
        // must stay ahead of that call.
        setUpAd();
        displayInterestsAndPublishers();
        handleBottomRowClicks();
        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // activity lifetime, not only while resumed.
        handleSpotlightNotificationReceiver();
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(MainDetailsActivityViewModel.class);
    }

    @Override
    public void setBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.main_details_activity);
    }

    @Override
    public void setObservables() {
        // Unlike the other observers, a null content also hides the ad, so the banner shows only
        // for a success result.
        viewModel.spotlightAdResult.observe(this, new Observer<LiveDataEvent<Result<SpotlightAd>>>() {
            @Override
            public void onChanged(LiveDataEvent<Result<SpotlightAd>> result1) {
                Result<SpotlightAd> result = result1.getContentIfNotHandled();

                if (result != null) {
                    if (result instanceof Result.Success) {
                        UtilsForViews.handleViewDisplays(View.VISIBLE, binding.adView);
                        final SpotlightAd spotlightAd = ((Result.Success<SpotlightAd>) result).getData();
                        final SpotlightBannerAd adView = binding.adView;
                        UtilsForViews.handleViewDisplays(View.VISIBLE, binding.tvAdvertisement);

                        binding.tvAdvertisement.setText(SpotlightAdUtils.getAdvertisementLabel(spotlightAd.getLabel()));
                        adView.setAdImage(spotlightAd.getImageUrl());
                        adView.setOnClickListener(new OnOneClickListener() {
                            @Override
                            public void onOneClick(View view) {
                                SpotlightActionUtils.showUrlInBrowser(MainDetailsActivity.this,
                                        spotlightAd.getTargetUrl(), TAG);
                            }
                        });
                    } else {
                        hideAd();
                    }
                } else {
                    hideAd();
                }
            }
        });
    
        viewModel.feedCardDataResult.observe(this, new Observer<LiveDataEvent<Result<List<FeedCard>>>>() {
            @Override
            public void onChanged(LiveDataEvent<Result<List<FeedCard>>> result1) {
                Result<List<FeedCard>> result = result1.getContentIfNotHandled();

                if (result != null) {
                    if (result instanceof Result.Success) {
                        // results of our inquiry - user channels and topics of interest
                        final ArrayList<PseudoChannel> channelList = new ArrayList<>();
                        final ArrayList<PseudoTopic> topicList = new ArrayList<>();
                        final ArrayList<PseudoWriter> featuredWriters = new ArrayList<>();
                        final ArrayList<PseudoType> pseudoTypes = new ArrayList<>();
    
                        SpotlightActionUtils.handlePseudoData(result, pseudoTypes, channelList,
                                topicList, featuredWriters, new ArrayList<>());
    
                        // The fragment is built from the pseudo types only. selectedTopic is
                        // already set, because displayInterestsAndPublishers reads it before
                        // starting the load.
                        handleInterestsAndPublishersDisplay(pseudoTypes);
                    } else {
                        handleInterestAndPublishersDisplayError();
                    }
                }
            }
        });

        viewModel.publisherResult.observe(this, new Observer<LiveDataEvent<Result<Channel>>>() {
            @Override
            public void onChanged(LiveDataEvent<Result<Channel>> result1) {
                Result<Channel> result = result1.getContentIfNotHandled();

                if (result != null) {
                    if (result instanceof Result.Success) {
                        goToPublisherFeed(((Result.Success<Channel>) result).getData());
                    } else {
                        // Any result that is not a success is cast to Result.Error; another Result
                        // subtype would throw here.
                        SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(MainDetailsActivity.this,
                                ((Result.Error) result).getError(), TAG);
                    }
                }
            }
        });

        viewModel.topicResult.observe(this, new Observer<LiveDataEvent<Result<Topic>>>() {
            @Override
            public void onChanged(LiveDataEvent<Result<Topic>> result1) {
                Result<Topic> result = result1.getContentIfNotHandled();

                if (result != null) {
                    if (result instanceof Result.Success) {
                        goToInterestFeed(((Result.Success<Topic>) result).getData());
                    } else {
                        handleInterestFeedDisplayError();
                    }
                }
            }
        });

        viewModel.writerResult.observe(this, new Observer<LiveDataEvent<Result<Writer>>>() {
            @Override
            public void onChanged(LiveDataEvent<Result<Writer>> result) {
                Result<Writer> result1 = result.getContentIfNotHandled();

                if (result1 != null) {
                    if (result1 instanceof Result.Success) {
                        goToWriterFeed(((Result.Success<Writer>) result1).getData());
                    } else {
                        handleWriterFeedDisplayError();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshes the notifications dot each time the screen returns to the foreground. The
        // receiver covers updates while the screen is showing.
        handleNotificationCount();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (viewModel != null) {
            // Paired with the count refresh in onResume. The null check covers a pause before
            // viewModel is assigned.
            viewModel.resetNotificationCount();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Null only if onCreate stopped before registering. Unregistering a receiver that was
            // never registered throws IllegalArgumentException.
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. The activity finishes at the end of the hide animation instead, so
        // every path through onBackPressed animates first.
        leaveActivity();
    }

    public MainDetailsActivityViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * Returns the main details activity's loading aspect view
     *
     * @return - the loading aspect's view
     */
    public LoadingAspect getLoadingAspect() {
        // Null until setBinding has run.
        if (binding != null) {
            return binding.loadingAspect;
        }

        return null;
    }

    /**
     * Set up ad view settings
     */
    private void setUpAd() {
        binding.adView.getLoadingAspect().setProgressBarColor(ContextCompat.getColor(this, android.R.color.white));
        context = this;
        viewModel.getFabAd(this);
    }

    /**
     * Start the data loading process for the screen
     */
    private void displayInterestsAndPublishers() {
        // the current topic selected from the interests list
        selectedTopic = SerializableHelper.readObject("topicToDisplayKey", Topic.class);

        // selectedTopic is read before the load starts, so it is set by the time
        // feedCardDataResult delivers.
        SpotlightActionUtils.getUserFeedData(viewModel.feedCardDataResult, TAG);
    }

    /**
     * Shows the interests and publishers fragment with the loaded pseudo types
     *
     * @param pseudoTypes - the loaded pseudo types
     */
    private void handleInterestsAndPublishersDisplay(List<PseudoType> pseudoTypes) {
        MainFabFragment fragment = new MainFabFragment();
        // The bundle stays empty. The topic and pseudo types travel through SerializableHelper,
        // and the fragment only checks that arguments are non-null before reading them. Both
        // writes must happen before the fragment's view is created.
        Bundle bundle = new Bundle();
        SerializableHelper.writeObject(SELECTED_USER_TOPIC_KEY, selectedTopic);
        SerializableHelper.writeObject(MainFabFragment.MAIN_FAB_PSEUDOTYPES_KEY, pseudoTypes);
        fragment.setArguments(bundle);
        FragActivityUtils.swapFragments(this, fragment, true, 0, 0);
        // The loading state is dismissed only on success; the error path leaves the screen
        // instead.
        binding.loadingAspect.displayContent();
    }

    /**
     * Handle the display error process
     * <p>
     * Displays an error toast
     */
    private void handleInterestAndPublishersDisplayError() {
        SnackAndToastUtils.showErrorToast(this, getString(R.string.publishers_topics_load_err));
        // Leaving through onBackPressed plays the hide animation before finishing, as do the other
        // two error handlers.
        onBackPressed();
    }

    /**
     * Handle the error for a topic/interest feed
     */
    private void handleInterestFeedDisplayError() {
        SnackAndToastUtils.showErrorToast(this, getString(R.string.topic_feed_load_err));
        onBackPressed();
    }

    /**
     * Handle the error for a featured writer feed
     */
    private void handleWriterFeedDisplayError() {
        SnackAndToastUtils.showErrorToast(this, getString(R.string.writer_feed_load_err));
        onBackPressed();
    }

    /**
     * Hides the advertisement layout
     */
    private void hideAd() {
        // Hides the banner and its label together so no label is left without an ad.
        UtilsForViews.handleViewDisplays(View.GONE,
                binding.adView, binding.tvAdvertisement);
    }

    /**
     * Handle the bottom row clicks
     */
    private void handleBottomRowClicks() {
        int color = ContextCompat.getColor(this, android.R.color.white);

        final DetailsIconRow notiRow = binding.notiRow;
        final DetailsIconRow shareRow = binding.shareRow;
        final DetailsIconRow webPageRow = binding.webPageRow;
        final DetailsIconRow emailRow = binding.emailRow;

        // context comes from setUpAd, which must run before this method.
        notiRow.set(ContextCompat.getDrawable(context, R.drawable.ic_bell),
                getString(R.string.view_notifications), color, new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        // return to the main screen and show the notifications
                        Intent intent = new Intent(MainDetailsActivity.this, MainActivity.class);
                        // The caller reads VIEW_NOTIFICATIONS_CLICKED from this result. This path
                        // finishes at once, without the hide animation.
                        intent.putExtra(VIEW_NOTIFICATIONS_CLICKED, true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        final String shareSpotlightString = getString(R.string.share_spotlight);
        shareRow.set(ContextCompat.getDrawable(context, R.drawable.ic_share),
                shareSpotlightString, color, new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        SpotlightActionUtils.handleShareIntent(MainDetailsActivity.this,
                                getString(R.string.share_spotlight_text, context.getString(R.string.spotlight_news_url)),
                                shareSpotlightString);
                    }
                });

        emailRow.set(ContextCompat.getDrawable(context, R.drawable.ic_email_outline),
                getString(R.string.email_us), color, new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        SpotlightActionUtils.sendEmail(MainDetailsActivity.this, TAG,
                                getString(R.string.spotlight_support_email));
                    }
                });

        webPageRow.set(ContextCompat.getDrawable(context, R.drawable.ic_web),
                getString(R.string.visit_our_homepage), color, new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        SpotlightActionUtils.showUrlInBrowser(MainDetailsActivity.this,
                                getString(R.string.spotlight_news_url), TAG);
                    }
                });
    }

    /**
     * Show the feed from the requested publisher user clicked on
     *
     * @param channel - the requested research channel / publisher user clicked on
     */
    private void goToPublisherFeed(final Channel channel) {
        Intent intent = new Intent(MainDetailsActivity.this, MainActivity.class);

        // Result data goes through SerializableHelper, not the intent, which carries no extras.
        // Clearing topicDisplayKey leaves only the publisher redirect stored.
        SerializableHelper.writeObject("publisherRedirectKey", channel);
        SerializableHelper.writeObject("topicDisplayKey", null);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Set up and navigate to the feed for the current interest tapped
     *
     * @param topic - the current user clicked topic
     */
    private void goToInterestFeed(final Topic topic) {
        // Unlike the publisher and writer paths, nothing is cleared here; only topicDisplayKey is
        // set.
        Intent intent = new Intent(MainDetailsActivity.this, MainActivity.class);

        // the user would like to show this topic/interest selected
        SerializableHelper.writeObject("topicDisplayKey", topic);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sets up and navigates to the feed for the current featured writer tapped
     *
     * @param writer - the current user clicked on featured writer
     */
    private void goToWriterFeed(Writer writer) {
        Intent intent = new Intent(MainDetailsActivity.this, MainActivity.class);

        // As with publishers, the stored topic is cleared so only the writer redirect remains.
        SerializableHelper.writeObject("writerDisplayKey", writer);
        SerializableHelper.writeObject("topicDisplayKey", null);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * This method handles the creation and registration of the broadcast receiver
     */
    private void handleSpotlightNotificationReceiver() {
        receiver = new SpotlightNotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Broadcasts must carry this action and also an extra of the same name; onReceive ignores
        // those without the extra.
        intentFilter.addAction("notification_dot");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Handles the returned count for the notifications dot
     */
    private void handleNotificationCount() {
        if (viewModel != null) {
            // sets up view associated with the notifications dot
            viewModel.handleNotificationCount(binding.notiRow.findViewById(R.id.flNotification));
        }
    }

    /**
     * A broadcast receiver to receive notifications and update the notifications dot accordingly
     */
    private class SpotlightNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("notification_dot")) {
                handleNotificationCount();
            }
        }
    }

    /**
     * Sets up the root layout to be used with the fab reveal animation
     */
    private void setRootLayout() {
        rootLayout = binding.rootLayout;
    }

    /**
     * Reads the extras from the intent and handles the appropriate animations
     */
    private void handleFabTransitionAnimation() {
        final Intent intent = getIntent();

        // The reveal runs only on a fresh start that has both fab coordinates. After recreation,
        // or without the coordinates, the layout is shown at once and revealX and revealY stay 0,
        // so the closing animation shrinks toward the top-left corner.
        if (savedInstanceState == null && intent.hasExtra("fabX") && intent.hasExtra("fabY")) {
            // Kept invisible until the first layout pass, because the reveal needs the view's
            // measured size.
            rootLayout.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra("fabX", 0);
            revealY = intent.getIntExtra("fabY", 0);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        // Removed after the first call so the reveal runs once, not on every later
                        // layout.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the color reveal activity circular animation
     *
     * @param x - the x coordinate for the reveal
     * @param y - the y coordinate for the reveal
     */
    private void revealActivity(int x, int y) {
        // Posted so width and height are read after layout. The radius is the longer side times
        // 1.1; for example, 1080 x 1920 gives 2112.
        rootLayout.post(() -> {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            Animator animator = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new AccelerateInterpolator());
            // Made visible just before start so the view first appears at radius 0.
            rootLayout.setVisibility(View.VISIBLE);
            animator.start();
        });
    }

    /**
     * Handles the circular hide animation back towards the fab and then finishes the activity
     */
    private void leaveActivity() {
        rootLayout.post(() -> {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // Runs the reveal in reverse, from finalRadius down to 0, toward the stored fab point.
            Animator animator = ViewAnimationUtils.createCircularReveal(rootLayout, revealX, revealY, finalRadius, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set invisible before finish so the collapsed view does not show again at
                    // full size before the activity closes.
                    rootLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });
            animator.start();
        });
    }

    /**
     * Sets up the activity's close icon so that the activity can be navigated away from
     */
    private void setCloseClick() {
        binding.ivClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Goes through onBackPressed so closing animates the same way as the back key.
                onBackPressed();
            }
        });
    }
}
