/*
 * Shows a publisher's detail screen, styled from the colours, texts and ids passed as intent
 * extras. onCreate runs a fixed chain of steps: style the root, reveal it in a circle from a
 * tapped point, tint the loaders, request an ad, build the topic pager and build the subscribe,
 * notify, search and share rows. View-model results come back through observers that show a
 * confirmation or error, then update the shared publisher and rebuild the matching row. Topics are
 * kept in GlobalData and network publishers in a serialized file, so displayCategories can be run
 * again once topics arrive. Leaving clears that file and plays the reveal in reverse before
 * finishing.
 */
package net.selrara.spotlight.category.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.SpotlightAdUtils;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.ads.view.SpotlightBannerAd;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.DetailsIconRow;
import net.selrara.spotlight.base.view.SearchDialogFragment;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.VoiceSearchable;
import net.selrara.spotlight.category.model.PublisherDetailsFragType;
import net.selrara.spotlight.category.viewmodel.PublisherDetailsViewModel;
import net.selrara.spotlight.databinding.PublisherDetailsActivityBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class PublisherDetailsActivity extends BaseActivity implements SnackBarContainer {
    /**
     * Alpha prefix for unselected tab text: BF is 191 of 255, so "#BF" + "000000" gives black at
     * about 75% opacity.
     */
    private static final String UNSELECTED_ALPHA_HEX_START = "#BF";
    private static final int ANIMATION_DURATION = 400;
    /**
     * Intent extra keys read throughout this class. PUBLISHER_DISPLAY_CATEGORY_KEY and
     * NETWORK_PUBS_KEY are instead names passed to SerializableHelper, which reads and wipes
     * stored objects under them.
     */
    public static final String PUBLISHER_DISPLAY_CATEGORY_KEY = "publisherDisplayCategoryKey";
    public static final String PUB_ABOUT_KEY = "pubAboutKey";
    public static final String PUB_TITLE_KEY = "pubTitleKey";
    public static final String PUB_COLOR_KEY = "pubColorKey";
    public static final String PUB_COLOR_TINT_KEY = "pubColorTintKey";
    public static final String PUB_EMAIL_KEY = "pubEmailKey";
    public static final String PUB_SITE_KEY = "pubSiteKey";
    public static final String PUB_PHONE_KEY = "pubPhoneKey";
    public static final String PUB_ID_KEY = "pubIdKey";
    public static final String PUB_SLUG_KEY = "pubSlugKey";
    public static final String PUB_SHARE_LINK_KEY = "pubShareLinkKey";
    public static final String NETWORK_PUBS_KEY = "networkPubsKey";
    private PublisherDetailsActivityBinding binding;
    private Context context;
    private PublisherDetailsViewModel viewModel;
    /**
     * Circle centre for both the entry reveal and the exit collapse. Both stay 0 when no fab
     * extras were given, so the exit collapses toward the top-left corner.
     */
    private int revealX;
    private int revealY;
    private View rootLayout;
    /**
     * Black or white foreground picked in setRootLayoutAndStyle from the publisher background. It
     * is read later by the divider and every menu row, so styling must run before setMenuRows.
     */
    private int textColor;
    private PublisherDetailsPagerAdapter publisherDetailsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: later steps dereference binding, viewModel and rootLayout, so init
        // and setRootLayoutAndStyle must come first. setUpAd assigns context before setMenuRows
        // builds drawables from it, because the assignment at the end of this method comes too
        // late for that.
        super.onCreate(savedInstanceState);
        setAppTheme();
        init(savedInstanceState);
        setRootLayoutAndStyle();
        handleTransitionAnimation();
        setCloseClick();
        setLoadingIndicatorColors();
        setUpAd();
        displayCategories();
        setMenuRows();
        handleVoiceSearchIntent(getIntent());
        this.context = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent() calls, such as the row rebuilds in
        // the observers, read the new extras.
        setIntent(intent);
        handleVoiceSearchIntent(intent);
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(PublisherDetailsViewModel.class);
    }

    @Override
    public void setBinding() {
        this.binding = DataBindingUtil.setContentView(this, R.layout.publisher_details_activity);
    }

    @Override
    public void setObservables() {
        // Each result is read once through getContentIfNotHandled. An error, or null content,
        // hides both the banner and its label.
        viewModel.getSpotlightAdResult().observe(this, eventListResult -> {
            Result<SpotlightAd> spotlightAdResult = eventListResult.getContentIfNotHandled();
            if (spotlightAdResult != null) {
                if (spotlightAdResult instanceof Result.Success) {
                    UtilsForViews.handleViewDisplays(View.VISIBLE, binding.adView);
                    final SpotlightAd spotlightAd = ((Result.Success<SpotlightAd>) spotlightAdResult).getData();
                    final SpotlightBannerAd sba = binding.adView;
                    // The label colour is set from the publisher colours before the label is made
                    // visible.
                    binding.tvAdvertisement.setText(SpotlightAdUtils.getAdvertisementLabel(spotlightAd.getLabel()));
                    displayAdvertisementText();
                    sba.setAdImage(spotlightAd.getImageUrl());
                    sba.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            SpotlightActionUtils.showUrlInBrowser(PublisherDetailsActivity.this, spotlightAd.getTargetUrl(), TAG);
                        }
                    });
                } else {
                    hideAd();
                }
            } else {
                hideAd();
            }
        });
        viewModel.getNotificationSettingPairResult().observe(this, channelFollowTypeEventListResult -> {
            Result<Pair<FeedCard, Object>> notificationSettingPairResult = channelFollowTypeEventListResult.getContentIfNotHandled();
            if (notificationSettingPairResult != null) {
                // The progress bar shown by a row click is hidden for any delivered result,
                // success or error.
                UtilsForViews.handleProgressBarDisplay(binding.progressBar, View.GONE);
                if (notificationSettingPairResult instanceof Result.Success) {
                    Pair<FeedCard, Object> result = ((Result.Success<Pair<FeedCard, Object>>) notificationSettingPairResult).getData();
                    //We can safely assume that the following cast is valid because we only use DetailsIconRow to set notifiable
                    //entities and Feedcard is not notifiable and will never be used here
                    boolean notifiable = ((Notifiable) result.second).isNotifiable();
                    DialogUtils.showActionConfirmationDialog(this, notifiable ? DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS, ((Notifiable) result.second).getTitle());
                    // setting of publisher is non null assertive so it is safe
                    Channel publisher = viewModel.getPublisher();
                    // The publisher's notifiable flag is updated and stored back, and the row is
                    // rebuilt, so its text, icon and click listener follow the new state.
                    if (publisher != null) {
                        publisher.setNotifiable(notifiable);
                    }
                    viewModel.setPublisher(publisher);
                    setNotiRow(getIntent().getExtras());
                } else {
                    // A network error shows the network-down snackbar; any other error, for which
                    // that call returns false, falls back to a toast.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error<Pair<FeedCard, Object>>) notificationSettingPairResult).getError(), this)) {
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.notifications_operation_fail));
                    }
                }
            }
        });
        // observe publisher follow operation
        viewModel.getPublisherFollowResult().observe(this, channelFollowEnumEventResult -> {
            Result<Pair<Channel, FollowEnum>> followResult = channelFollowEnumEventResult.getContentIfNotHandled();
            if (followResult != null) {
                UtilsForViews.handleProgressBarDisplay(binding.progressBar, View.GONE);
                if (followResult instanceof Result.Success) {
                    Pair<Channel, FollowEnum> result = ((Result.Success<Pair<Channel, FollowEnum>>) followResult).getData();
                    // setting of publisher is non null assertive so it is safe
                    Channel publisher = viewModel.getPublisher();
                    // Only UNFOLLOWED marks the publisher unfollowed; every other FollowEnum value
                    // is treated as a follow.
                    switch (result.second) {
                        case UNFOLLOWED:
                            DialogUtils.showActionConfirmationDialog(this, DialogActionEnum.UNFOLLOWED, Objects.requireNonNull(result.first).getTitle(), FollowableType.CHANNEL);
                            if (publisher != null) {
                                publisher.setFollowed(false);
                            }
                            break;
                        default:
                            DialogUtils.showActionConfirmationDialog(this, DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(result.first).getTitle(), FollowableType.CHANNEL);
                            if (publisher != null) {
                                publisher.setFollowed(true);
                            }

                    }
                    viewModel.setPublisher(publisher);
                    // setSubRow is called again because its click listener captured the old
                    // publisher state when it was built.
                    setSubRow(getIntent().getExtras());
                } else {
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error<Pair<Channel, FollowEnum>>) followResult).getError(), this)) {
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.publisher_follow_operation_fail));
                    }
                }
            }
        });
        viewModel.getPublisherTopicsResult().observe(this, pubTopicResult -> {
            Result<List<Topic>> publisherTopics = pubTopicResult.getContentIfNotHandled();
            if (publisherTopics != null) {
                if (publisherTopics instanceof Result.Success) {
                    List<Topic> topics = ((Result.Success<List<Topic>>) publisherTopics).getData();
                    // A non-empty list goes through handleTopicsForChildren. An empty or null list
                    // becomes a single "LATEST_ID" topic labelled with R.string.latest, so the
                    // stored list is never empty.
                    if (!UtilsForCollections.isEmpty(topics)) {
                        topics = SpotlightActionUtils.handleTopicsForChildren(topics);
                    } else {
                        topics = new ArrayList<>(1);
                        Topic latestTopic = new Topic("LATEST_ID") {
                            @Override
                            public String getName() {
                                return PublisherDetailsActivity.this.getString(R.string.latest);
                            }
                        };
                        topics.add(latestTopic);
                    }
                    GlobalData.getInstance().setPublisherDetailTopics(topics);
                    // Running this again with topics now in GlobalData takes the pager branch
                    // instead of fetching again, so it does not loop.
                    displayCategories();
                }
            }
        });
        // Result of unfollowing the publisher's "latest" pseudo-topic from the subscribe row. It
        // flips the publisher's followed flag the same way as a channel follow, and names it
        // through the topic's publisher name.
        viewModel.getTopicFollowResult().observe(this, topicFollowEnumEventResult -> {
            Result<Pair<Topic, FollowEnum>> topicFollowEnumPairResult = topicFollowEnumEventResult.getContentIfNotHandled();
            if (topicFollowEnumPairResult != null) {
                UtilsForViews.handleProgressBarDisplay(binding.progressBar, View.GONE);
                if (topicFollowEnumPairResult instanceof Result.Success) {
                    Pair<Topic, FollowEnum> result = ((Result.Success<Pair<Topic, FollowEnum>>) topicFollowEnumPairResult).getData();
                    Topic topic = result.first;
                    // setting of publisher is non null assertive so it is safe
                    Channel publisher = viewModel.getPublisher();
                    DialogActionEnum followActionEnum;
                    switch (result.second) {
                        case UNFOLLOWED:
                            followActionEnum = DialogActionEnum.UNFOLLOWED;
                            publisher.setFollowed(false);
                            break;
                        default:
                            followActionEnum = DialogActionEnum.NOW_FOLLOWING;
                            publisher.setFollowed(true);

                    }
                    DialogUtils.showActionConfirmationDialog(this, followActionEnum, topic.getPublisherName(), FollowableType.DEFAULT);
                    viewModel.setPublisher(publisher);
                    setSubRow(getIntent().getExtras());
                } else {
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error<Pair<Topic, FollowEnum>>) topicFollowEnumPairResult).getError(), this)) {
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.publisher_follow_operation_fail));
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // check if voice search custom back was triggered first
        for (Fragment domainFragment : getSupportFragmentManager().getFragments()) {
            if (domainFragment instanceof VoiceSearchable) {
                VoiceSearchable voiceSearchable = (VoiceSearchable) domainFragment;
                if (voiceSearchable.lastSearchWasVoice()) {
                    // handle special case back performing before stack drop did not restore previous state
                    voiceSearchable.setVoiceSearchQuery(null);
                    voiceSearchable.showPreVoiceSearchDisplay();
                    return;
                }
            }
        }
        // The stored network publishers are removed on exit, so the next opening of this screen
        // cannot read a stale list.
        SerializableHelper.wipeFiles(NETWORK_PUBS_KEY);
        leaveActivity();
    }

    @Override
    public CoordinatorLayout getSnackBarView() {
        return binding.clSnackbar;
    }

    @Override
    public CoordinatorLayout getClView() {
        // Returns null while binding is not yet set.
        return binding != null ? binding.clMain : null;
    }

    public PublisherDetailsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The ad request depends on the intent extras; the publisher id may be null if it was not put
     * in the bundle. The result arrives through the ad observer in setObservables.
     */
    private void setUpAd() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String publisherId = bundle.getString(PUB_ID_KEY);
            context = this;
            viewModel.getFabAd(this, publisherId);
        }
    }

    /**
     * Builds the tabbed pager, or starts loading topics first. The pager is built once topics or
     * network publishers exist. Otherwise the loading view is shown and topics are requested, and
     * the topics observer calls back here.
     */
    private void displayCategories() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Topics come from the GlobalData singleton and the display category from serialized
            // storage, not from the intent.
            List<Topic> topics = GlobalData.getInstance().getPublisherDetailTopics();
            Topic displayCategory = SerializableHelper.readObject(PUBLISHER_DISPLAY_CATEGORY_KEY, Topic.class);
            String about = bundle.getString(PUB_ABOUT_KEY);
            String title = bundle.getString(PUB_TITLE_KEY);
            String pubColor = bundle.getString(PUB_COLOR_KEY);
            String pubColorTint = bundle.getString(PUB_COLOR_TINT_KEY);
            String email = bundle.getString(PUB_EMAIL_KEY);
            String site = bundle.getString(PUB_SITE_KEY);
            String phone = bundle.getString(PUB_PHONE_KEY);
            String publisherId = bundle.getString(PUB_ID_KEY);
            String slug = bundle.getString(PUB_SLUG_KEY);
            String shareLink = bundle.getString(PUB_SHARE_LINK_KEY);
            List<Channel> networkPubs = SerializableHelper.readObject(NETWORK_PUBS_KEY, List.class);
            // Example: topics null and no stored network publishers leads to a fetch. One stored
            // network publisher with no topics is enough to build the pager.
            if ((topics == null || topics.isEmpty()) && (networkPubs == null || networkPubs.isEmpty())) {
                binding.loadingAspect.displayLoading();
                viewModel.callForPubTopics(publisherId);
            } else {
                publisherDetailsPagerAdapter = new PublisherDetailsPagerAdapter(this, topics, displayCategory, about, title, pubColor, pubColorTint, email, site, phone, slug, shareLink, publisherId, networkPubs);
                binding.vpView.setAdapter(publisherDetailsPagerAdapter);
                // Tab titles follow the frag type at each position in the adapter's list; any type
                // other than RECENT, CONTACT or MEMBERS is titled as categories.
                TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(binding.tlView, binding.vpView, (tab, position) -> {
                    PublisherDetailsFragType publisherDetailsFragType = publisherDetailsPagerAdapter.getPublisherDetailsFragTypes().get(position);
                    switch (publisherDetailsFragType) {
                        case RECENT:
                            tab.setText(getString(R.string.recently_read));
                            break;
                        case CONTACT:
                            tab.setText(getString(R.string.contact));
                            break;
                        case MEMBERS:
                            tab.setText(getString(R.string.members));
                            break;
                        default:
                            tab.setText(getString(R.string.categories));
                    }
                });
                UtilsForViews.handleTabMediatorAttachment(tabLayoutMediator);
                binding.loadingAspect.displayContent();
            }
        } else {
            // No extras at all means nothing can be shown, so an error toast is shown and the
            // screen closes through onBackPressed.
            handleDetailsLoadError();
        }
    }

    private void setRootLayoutAndStyle() {
        // pre-code that sets up reveal or other transitions
        rootLayout = binding.rootLayout;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String pubColor = bundle.getString(PUB_COLOR_KEY);
            String defaultPubColorValue = "#FFFFFF";
            // A missing or empty colour falls back to "#FFFFFF". R.color.colorPrimary is the
            // fallback passed for a string returnParsedColorInt cannot parse.
            String toParse = !TextUtils.isEmpty(pubColor) ? pubColor.trim() : defaultPubColorValue;
            int backgroundColor = UtilsForViews.returnParsedColorInt(toParse, ContextCompat.getColor(rootLayout.getContext(), R.color.colorPrimary));
            String pubColorTint = bundle.getString(PUB_COLOR_TINT_KEY);
            int selectedTabIndicatorColor;
            styleStatusBar(backgroundColor);
            rootLayout.setBackgroundColor(backgroundColor);
            setStatusBarColor(backgroundColor);

            // A light background gets black text with #BF000000 for unselected tabs; a dark one
            // gets white text with #BFFFFFFF.
            if (isToolbarOrFabLightColor(backgroundColor)) {
                textColor = ContextCompat.getColor(this, android.R.color.black);
                String hexAlphaAdjustedColor = UNSELECTED_ALPHA_HEX_START + "000000";
                selectedTabIndicatorColor = UtilsForViews.returnParsedColorInt(hexAlphaAdjustedColor, ContextCompat.getColor(this, R.color.colorPrimary));
            } else {
                textColor = ContextCompat.getColor(this, android.R.color.white);
                String hexAlphaAdjustedColor = UNSELECTED_ALPHA_HEX_START + "FFFFFF";
                selectedTabIndicatorColor = UtilsForViews.returnParsedColorInt(hexAlphaAdjustedColor, ContextCompat.getColor(this, R.color.colorPrimary));
            }
            binding.ivClose.setColorFilter(textColor);
            binding.tlView.setSelectedTabIndicatorColor(textColor);
            // setTabTextColors takes the normal colour first, so the 75%-alpha colour applies to
            // unselected tabs and textColor to the selected tab.
            binding.tlView.setTabTextColors(selectedTabIndicatorColor, textColor);
        }
    }

    private void handleTransitionAnimation() {
        Intent intent = getIntent();
        // The reveal runs only on a fresh start with both fab coordinates. After recreation, or
        // without coordinates, the root is simply shown.
        if (savedInstanceState == null && intent.hasExtra("fabX") && intent.hasExtra("fabY")) {
            rootLayout.setVisibility(View.INVISIBLE);
            revealX = intent.getIntExtra("fabX", 0);
            revealY = intent.getIntExtra("fabY", 0);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            // The root stays invisible until its first layout, when its size is known. The
            // listener then removes itself so the reveal plays once.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    private void revealActivity(int x, int y) {
        rootLayout.post(() -> {
            // The radius is 10% past the longer side so the circle covers the corners. Example:
            // 1080x1920 gives 1920 * 1.1 = 2112.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator anim = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            anim.setDuration(ANIMATION_DURATION);
            anim.setInterpolator(new AccelerateInterpolator());
            rootLayout.setVisibility(View.VISIBLE);
            anim.start();
        });
    }

    private void leaveActivity() {
        rootLayout.post(() -> {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            // Same radius as the reveal, run from full size down to 0 at the stored centre.
            // finish() is called only when the animation ends, so the collapse is visible.
            Animator anim = ViewAnimationUtils.createCircularReveal(rootLayout, revealX, revealY, finalRadius, 0);
            anim.setDuration(ANIMATION_DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });
            anim.start();
        });
    }

    private void setCloseClick() {
        binding.ivClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Routed through onBackPressed so the close button gets the same voice-search
                // handling and file wipe as the back key.
                onBackPressed();
            }
        });
    }

    private void handleDetailsLoadError() {
        SnackAndToastUtils.showErrorToast(this, getString(R.string.publisher_details_load_err));
        onBackPressed();
    }

    private void displayAdvertisementText() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String pubColor = bundle.getString(PUB_COLOR_KEY);
            String defaultPubColorValue = "#FFFFFF";
            String toParse = !TextUtils.isEmpty(pubColor) ? pubColor.trim() : defaultPubColorValue;
            int backgroundColor = UtilsForViews.returnParsedColorInt(toParse, ContextCompat.getColor(rootLayout.getContext(), R.color.colorPrimary));
            String pubColorTint = bundle.getString(PUB_COLOR_TINT_KEY);
            String toParseFirst;
            // A tint of 0 means no tint was given. A tint string that parses to 0, such as
            // "#00000000", is treated the same way.
            int tintColor = 0;
            String tintRaw = !TextUtils.isEmpty(pubColorTint) ? Objects.requireNonNull(pubColorTint).trim() : null;
            if (tintRaw != null) {
                toParseFirst = tintRaw;
                tintColor = UtilsForViews.returnParsedColorInt(toParseFirst, ContextCompat.getColor(this, R.color.colorPrimary));
            }
            // The tint wins when present; otherwise the label is black on a light background and
            // white on a dark one.
            if (tintColor != 0) {
                binding.tvAdvertisement.setTextColor(tintColor);
            } else if (UtilsForViews.isToolbarOrFabLightColor(backgroundColor)) {
                binding.tvAdvertisement.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            } else {
                binding.tvAdvertisement.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            }
        }
        // The label is made visible even when there are no extras and it keeps its default colour.
        UtilsForViews.handleViewDisplays(View.VISIBLE, binding.tvAdvertisement);
    }

    private void hideAd() {
        UtilsForViews.handleViewDisplays(View.GONE, binding.adView, binding.tvAdvertisement);
    }

    private void setMenuRows() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            binding.dividerView.setBackgroundColor(textColor);
            // The view model's publisher is seeded from the serialized "publisherKey" extra. The
            // subscribe and notify rows then read it from the view model, and observers replace it
            // after each operation.
            viewModel.setPublisher((Channel) bundle.getSerializable("publisherKey"));
            setSubRow(bundle);
            setNotiRow(bundle);
            setSearchRow(bundle);
            setShareRow(bundle);
        } else {
            // Without extras all four rows and the divider are removed, since each row needs the
            // bundle for its title.
            UtilsForViews.handleViewDisplays(View.GONE, binding.subRow, binding.notiRow, binding.searchRow, binding.shareRow, binding.dividerView);
        }
    }

    private void handleVoiceSearchIntent(Intent intent) {
        SpotlightActionUtils.handleSearchIntent(intent, getSupportFragmentManager().getFragments());
    }

    private void setSubRow(final Bundle bundle) {
        final Channel publisher = viewModel.getPublisher();
        final MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> publisherFollowResult = viewModel.getPublisherFollowResult();
        DetailsIconRow subRow = binding.subRow;
        String pubTitle = bundle.getString(PUB_TITLE_KEY);
        Pair<String, Drawable> rightStringAndRightIconPairForSub;
        // Shown as subscribed when followed directly or through the "latest" topic in GlobalData.
        // Both cases give the unsubscribe text and check icon.
        if (publisher != null && (publisher.isFollowed() || GlobalData.getInstance().isFollowedViaLatest(publisher.getId()))) {
            String text = !TextUtils.isEmpty(pubTitle) ? getString(R.string.unsubscribe_from, pubTitle) : getString(R.string.unsubscribe_from_publisher);
            rightStringAndRightIconPairForSub = new Pair<>(text, ContextCompat.getDrawable(context, R.drawable.ic_check_circle));
        } else {
            rightStringAndRightIconPairForSub = getSubscribeStringAndIconPair(pubTitle);
        }
        subRow.set(rightStringAndRightIconPairForSub.second, rightStringAndRightIconPairForSub.first, textColor, new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (publisher != null) {
                    // A follow through "latest" is undone by unfollowing the pseudo-topic built
                    // from the publisher; its result goes to the topic-follow observer. Only if no
                    // pseudo-topic is found is the channel itself unfollowed.
                    boolean followedByAll = GlobalData.getInstance().isFollowedViaLatest(publisher.getId());
                    UtilsForViews.handleViewDisplays(View.VISIBLE, binding.progressBar);
                    String sessionId = UserRepository.getInstance().getUserId();
                    if (followedByAll) {
                        PseudoChannel pseudoChannel = new PseudoChannel(publisher);
                        PseudoTopic pseudoTopic = SpotlightActionUtils.getLatestPseudoTopicFromPublisher(pseudoChannel);
                        if (pseudoTopic != null) {
                            SpotlightActionUtils.unfollowTopic(viewModel.getTopicFollowResult(), sessionId, pseudoTopic, TAG);
                        } else {
                            unfollowChannel(publisherFollowResult, sessionId, publisher);
                        }
                    } else {
                        // A direct follow is toggled on the channel, and the outcome reaches the
                        // publisher-follow observer through publisherFollowResult.
                        if (publisher.isFollowed()) {
                            unfollowChannel(publisherFollowResult, sessionId, publisher);
                        } else {
                            SpotlightActionUtils.followChannel(publisherFollowResult, UserRepository.getInstance().getUserId(), publisher, TAG);
                        }
                    }
                } else {
                    SnackAndToastUtils.showErrorToast(context, getString(R.string.publisher_follow_operation_fail));
                }
            }
        });
    }

    private void unfollowChannel(final MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> publisherFollowResult, final String userId, final Channel publisher) {
        SpotlightActionUtils.unfollowChannel(publisherFollowResult, userId, publisher, TAG);
    }

    private void setNotiRow(Bundle bundle) {
        final Channel publisher = viewModel.getPublisher();
        final MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = viewModel.getNotificationSettingPairResult();
        DetailsIconRow notiRow = binding.notiRow;
        String pubTitle = bundle.getString(PUB_TITLE_KEY);
        Pair<String, Drawable> rightStringAndRightIconPairForNoti;
        // The row offers to disable notifications when the publisher is notifiable; otherwise it
        // offers to enable them.
        if (publisher != null && publisher.isNotifiable()) {
            String text = !TextUtils.isEmpty(pubTitle) ? getString(R.string.disable_notifications_for, pubTitle) : getString(R.string.disable_notifications_for_publisher);
            rightStringAndRightIconPairForNoti = new Pair<>(text, ContextCompat.getDrawable(context, R.drawable.ic_bell_cancelled));
        } else {
            rightStringAndRightIconPairForNoti = getNotiStringAndIconPair(pubTitle);
        }
        notiRow.set(rightStringAndRightIconPairForNoti.second, rightStringAndRightIconPairForNoti.first, textColor, new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Notifications can be changed only for a followed publisher; otherwise a toast
                // explains why not. The current notifiable flag is passed so the helper knows
                // which way to toggle.
                if (publisher != null && publisher.isFollowed()) {
                    UtilsForViews.handleViewDisplays(View.VISIBLE, binding.progressBar);
                    SpotlightActionUtils.handleNotificationSetting(publisher.isNotifiable(), publisher, notificationSettingPairResult, TAG);
                } else {
                    SnackAndToastUtils.showToast(context, context.getString(R.string.disabled_notification_text));
                }
            }
        });
    }

    private void setSearchRow(Bundle bundle) {
        DetailsIconRow searchRow = binding.searchRow;
        String pubTitle = bundle.getString(PUB_TITLE_KEY);
        final String rightSearchString = !TextUtils.isEmpty(pubTitle) ? getString(R.string.search_articles_in, pubTitle) : getString(R.string.search_articles);
        // The search target is read straight from the extras, not from the view model, so it does
        // not change when follow results replace the view-model publisher.
        final Channel publisher = (Channel) bundle.getSerializable("publisherKey");
        final Context activity = this;
        searchRow.set(ContextCompat.getDrawable(context, R.drawable.ic_search), rightSearchString, textColor, new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (publisher != null) {
                    UtilsForViews.hideKeyboard((BaseActivity) activity);
                    SearchDialogFragment fragment = new SearchDialogFragment();
                    Bundle pubBundle = new Bundle();
                    pubBundle.putSerializable("publisherKey", publisher);
                    // "isPublisherContextKey" is passed with the publisher to the search dialog
                    // fragment.
                    pubBundle.putSerializable("isPublisherContextKey", true);
                    fragment.setArguments(pubBundle);
                    FragActivityUtils.showDialogFragment((BaseActivity) activity, fragment, fragment.getFragTag());
                } else {
                    SnackAndToastUtils.showErrorToast((BaseActivity) activity, getString(R.string.publisher_search_error));
                }
            }
        });
    }

    private void setShareRow(final Bundle bundle) {
        DetailsIconRow shareRow = binding.shareRow;
        String pubTitle = bundle.getString(PUB_TITLE_KEY);
        final String shareString = !TextUtils.isEmpty(pubTitle) ? getString(R.string.options_share_text, pubTitle) : getString(R.string.share_publisher);
        shareRow.set(ContextCompat.getDrawable(context, R.drawable.ic_share), shareString, textColor, new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Title, id and link are read from the bundle at click time and packed as id plus
                // a (title, link) pair.
                String pubTitle = bundle.getString(PUB_TITLE_KEY);
                String pubId = bundle.getString(PUB_ID_KEY);
                String pubLink = bundle.getString(PUB_SHARE_LINK_KEY);
                SpotlightActionUtils.handlePublisherShare(context, new SharedEntityResult(pubId, new Pair<>(pubTitle, pubLink)));
            }
        });
    }

    /**
     * Default row content for a publisher that is not followed: subscribe text, with the title
     * when one is known, and the add icon.
     */
    private Pair<String, Drawable> getSubscribeStringAndIconPair(String pubTitle) {
        String text = !TextUtils.isEmpty(pubTitle) ? getString(R.string.subscribe_to, pubTitle) : getString(R.string.subscribe_to_publisher);
        return new Pair<>(text, ContextCompat.getDrawable(context, R.drawable.ic_add_circle));
    }

    /**
     * Default row content for a publisher that is not notifiable: enable text and the bell icon.
     */
    private Pair<String, Drawable> getNotiStringAndIconPair(String pubTitle) {
        String text = !TextUtils.isEmpty(pubTitle) ? getString(R.string.enable_notifications_for, pubTitle) : getString(R.string.enable_notifications_for_publisher);
        return new Pair<>(text, ContextCompat.getDrawable(context, R.drawable.ic_bell));
    }

    /**
     * Tints three loaders the same way: the ad banner's loading view, the page's loading view and
     * the progress bar. The colour is the parsed tint, or black or white against the background
     * when no tint gives a non-zero colour.
     */
    private void setLoadingIndicatorColors() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String pubColor = bundle.getString(PUB_COLOR_KEY);
            String defaultPubColorValue = "#FFFFFF";
            String pubColorToParse = !TextUtils.isEmpty(pubColor) ? pubColor.trim() : defaultPubColorValue;
            int backgroundColor = UtilsForViews.returnParsedColorInt(pubColorToParse, ContextCompat.getColor(rootLayout.getContext(), R.color.colorPrimary));
            String pubColorTint = bundle.getString(PUB_COLOR_TINT_KEY);
            String toParseSec;
            int tintColor = 0;
            String pubTintToParse = !TextUtils.isEmpty(pubColorTint) ? Objects.requireNonNull(pubColorTint).trim() : null;
            if (pubTintToParse != null) {
                toParseSec = pubTintToParse;
                tintColor = UtilsForViews.returnParsedColorInt(toParseSec, ContextCompat.getColor(this, R.color.colorPrimary));
            }
            if (tintColor == 0) {
                if (isToolbarOrFabLightColor(backgroundColor)) {
                    tintColor = ContextCompat.getColor(this, android.R.color.black);
                } else {
                    tintColor = ContextCompat.getColor(this, android.R.color.white);
                }
            }
            binding.adView.getLoadingAspect().setProgressBarColor(tintColor);
            binding.loadingAspect.setProgressBarColor(tintColor);
            // SRC_IN keeps the spinner's shape and replaces its colour with the tint.
            binding.progressBar.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
