/*
 * A toolbar that inflates one layout containing every view it can show, then reconfigures itself
 * for each screen through its display methods. Each display method chooses which views stay
 * visible through onlyShow, then sets title text, size and width, colors and click listeners.
 * onlyShow works only on the views registered in init, and each call re-tints the icon views to
 * the theme's iconColor, so any custom tint has to be applied after it. publisherMap keeps the
 * channels passed in, keyed by UUID in insertion order, and getPublisherFromMap reads them back.
 * The static title helpers reset and resize any TextView whose parent is a RelativeLayout.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.FeedFragment;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.publisher.model.PublisherToolbarContext;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class SpotlightToolbar extends Toolbar {

    /**
     * View.setElevation takes pixels, so this is 20 px, not 20 dp, and the visible depth varies
     * with screen density.
     */
    private static final int TOOLBAR_ELEVATION = 20;
    /**
     * Titles of 13 or more characters get the two-line text size in handleTitleTextDownsizing; a
     * 12-character title keeps the normal size.
     */
    private static final int TOOLBAR_TITLE_TOO_LONG_THRESHOLD = 13;
    /**
     * Set as this toolbar's tag by displayWriterFeedToolbar, so other code can read getTag() to
     * see that the writer feed configured the toolbar.
     */
    public static final String BACKING_INTO_PUBLISHER_CONTEXT = "backingIntoPublisherContext";
    public static final int SEARCH_AND_SECOND_MENU_ITEM_TITLE_PADDING = 84;
    public static final int SIMPLE_SEARCH_TITLE_PADDING = 56;

    private LinearLayout llToolbarSearchView;
    private SearchView toolbarSearchView;
    private ImageView ivIconToEndOfSearch;
    private ImageView ivBack;
    private ImageView ivOptions;
    private ImageView ivSubscribe;
    private ImageView ivPublisher;
    private ImageView ivEditCustomInterest;
    private ImageView ivInvite;
    private ProgressBar pbToolbar;
    private ImageView ivBrackets;
    private ImageView ivMenu;
    private FrameLayout flMenu;
    private TextView tvTitle;
    private RelativeLayout rlCancel;
    private LoadingAspect profilePicLoadingAspect;
    /**
     * Icon views in this set are re-tinted to the theme iconColor on every onlyShow call;
     * ivPublisher, ivBrackets and ivIconToEndOfSearch are not in it and keep their own images and
     * tints.
     */
    private Set<ImageView> iconViews;
    /**
     * Every view whose visibility onlyShow controls; a view left out of this set would keep
     * whatever visibility it last had.
     */
    private Set<View> toolbarViews;
    private LoadingAspect reorderLoadingAspect;
    /**
     * Assigned only in displayPublisherActionBar when an activity is given; until then
     * getToolbarIconColor returns 0.
     */
    private int toolbarIconColor;

    /**
     * A LinkedHashMap so that getPublisherFromMap can return the most recently inserted channel.
     */
    private LinkedHashMap<String, Channel> publisherMap;

    public SpotlightToolbar(Context context) {
        super(context);
        init();
    }

    public SpotlightToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpotlightToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. The lookups must follow the inflate call, and both view sets
     * must be registered before displayInitialToolbar. If they are not, onlyShow builds an
     * ArrayList from a null iconViews and throws.
     */
    public void init() {
        View v = inflate(getContext(), R.layout.spotlight_actionbar_view, this);
        setElevation(TOOLBAR_ELEVATION);
        tvTitle = v.findViewById(R.id.tvTitle);
        ivPublisher = v.findViewById(R.id.ivPublisher);
        profilePicLoadingAspect = v.findViewById(R.id.profile_pic_loading_aspect);
        ivBack = v.findViewById(R.id.ivBack);
        reorderLoadingAspect = v.findViewById(R.id.reorder_loading_aspect);
        ivOptions = v.findViewById(R.id.ivOptions);
        ivMenu = v.findViewById(R.id.ivMenu);
        ivSubscribe = v.findViewById(R.id.ivSubscribe);
        ivEditCustomInterest = v.findViewById(R.id.ivEditCustomInterest);
        ivInvite = v.findViewById(R.id.ivInvite);
        flMenu = v.findViewById(R.id.flMenu);
        llToolbarSearchView = v.findViewById(R.id.llToolbarSearchView);
        toolbarSearchView = v.findViewById(R.id.toolbarSearchView);
        ivIconToEndOfSearch = v.findViewById(R.id.ivIconToEndOfSearch);
        ivBrackets = v.findViewById(R.id.ivBrackets);
        rlCancel = v.findViewById(R.id.rlCancel);
        pbToolbar = v.findViewById(R.id.pbToolbar);
        publisherMap = new LinkedHashMap<>();

        UtilsForViews.initSearchView(toolbarSearchView);

        initToolbarViews(tvTitle, ivPublisher, profilePicLoadingAspect, ivBack, reorderLoadingAspect, ivEditCustomInterest, ivOptions,
                ivMenu, ivSubscribe, pbToolbar, ivInvite, flMenu, llToolbarSearchView, toolbarSearchView, rlCancel,
                ivIconToEndOfSearch, ivBrackets);
        initIconViews(ivBack, ivEditCustomInterest, ivOptions, ivMenu, ivSubscribe, ivInvite);

        displayInitialToolbar();
    }

    /**
     * The default state before any screen configures the toolbar: only the title and the reorder
     * loading aspect are visible.
     */
    public void displayInitialToolbar() {
        onlyShow(tvTitle, reorderLoadingAspect);
    }

    /**
     * Sets up the main-feed toolbar only when an activity is given; a null activity leaves the
     * current state as it is.
     */
    public void displayInitialToolbar(final MainActivity activity) {
        if (activity != null) {
            handleSpotlightBrandingInToolbar();
            styleSpotlightFab(activity);
            ivPublisher.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Only the first NewsFeedFragment found is scrolled. The cast expects a
                    // LinearLayoutManager, and requireNonNull throws if the list has no layout
                    // manager.
                    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof NewsFeedFragment) {
                            ((LinearLayoutManager) Objects.requireNonNull(((NewsFeedFragment) fragment).getRvNewsFeed().getLayoutManager())).scrollToPositionWithOffset(0, 0);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Premium status has three states. While it is null (not yet known), the progress bar is shown
     * next to the publisher icon. Once it is known, the branding icon and the menu are shown.
     */
    public void handleSpotlightBrandingInToolbar(){
        Boolean premiumUser = UserRepository.getInstance().isPremiumUser();

        if(premiumUser == null){
            UtilsForViews.handleViewDisplays(8, ivPublisher);
            onlyShow(pbToolbar, reorderLoadingAspect, profilePicLoadingAspect, ivPublisher);
        } else {
            setSpotlightIcon();
            UtilsForViews.handleViewDisplays(VISIBLE, ivPublisher);
            View[] viewsToShow = {reorderLoadingAspect, flMenu, ivPublisher};
            List<View> viewList = new ArrayList<>();
            Collections.addAll(viewList, viewsToShow);
            // The brackets icon joins the visible set only when SpotlightActionUtils allows it;
            // otherwise onlyShow keeps it hidden.
            if(SpotlightActionUtils.displayBracketsIcon()) {
                viewList.add(ivBrackets);
            }
            onlyShow(viewList.toArray(new View[0]));
        }
    }


    /**
     * The same theme color paints both the toolbar and the status bar, so the two always match.
     */
    public void displayMainToolbarColors(MainActivity activity) {
        int color = UtilsForViews.getColorIntFromTheme(activity, R.attr.colorForStatusBar);
        this.setBackgroundColor(color);
        activity.styleStatusBar(color);
    }

    /**
     * The title is reset before the text is set, so padding, size and width left by an earlier
     * screen do not carry over.
     */
    public void displayTitleOnly(int titleResId) {
        onlyShow(tvTitle);
        resetTitlePaddingAndTextSize(tvTitle);
        UtilsForViews.removeTitleViewDrawable(tvTitle);
        tvTitle.setText(titleResId);
    }

    /**
     * The title and its scroll-to-top click are set only when a topic is given. Without a topic
     * the previous title text stays. styleSpotlightFab does nothing if activity is null.
     */
    public void displayInterestFeedToolbar(final MainActivity activity, Topic topic, ProgressBar pbMainLoading) {
        onlyShow(tvTitle, ivOptions, ivEditCustomInterest);
        handleInterestShareClick(topic, pbMainLoading);
        if (topic != null) {
            setInterestFeedTitle(topic);
            if (activity != null) {
                tvTitle.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        handleFeedFragmentTitleClick(activity);
                    }
                });
            }
        }
        styleSpotlightFab(activity);
    }

    /**
     * The writer title gets the wider interest-title width after the reset, so the writer name has
     * more room than a plain action bar title.
     */
    public void displayWriterFeedToolbar(final MainActivity activity, String writerName) {
        Context ctx = tvTitle.getContext();
        onlyShow(tvTitle, ivOptions);
        resetTitlePaddingAndTextSize(tvTitle);
        setTitleWidth(tvTitle, R.dimen.interest_title_text_width);
        UtilsForViews.showWriterTitle(ctx, tvTitle, writerName);

        if (activity != null) {
            tvTitle.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    handleFeedFragmentTitleClick(activity);
                }
            });
        }

        styleSpotlightFab(activity);
        setTag(BACKING_INTO_PUBLISHER_CONTEXT);
    }

    private void handleInterestShareClick(Topic topic, ProgressBar pbMainLoading) {
        // Intentionally a no-op.
    }

    /**
     * The listener captures the activity and topic given here, so it must be set again whenever
     * the displayed topic changes. It does nothing if the activity or its view model is null.
     */
    public void setEditInterestClick(MainActivity activity, Topic topic, MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult){
        ivEditCustomInterest.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (activity != null) {
                    MainViewModel vm = activity.getViewModel();

                    if (vm != null) {
                        vm.displayInterestBottomSheetForEditing(activity, topic);
                    }
                }
            }
        });
    }

    /**
     * ivBack is tinted here, but onlyShow then re-tints all icon views with the same theme color,
     * so the result is the same.
     */
    public void displaySpotlightIconAndBackOnly(MainActivity activity) {
        setSpotlightIcon();
        ivBack.setColorFilter(UtilsForViews.getColorIntFromTheme(activity, R.attr.iconColor));
        onlyShow(ivPublisher, ivBack);
        setBackClick(activity);
    }

    /**
     * Order matters: the reset restores the normal text size, then the text is set, then
     * downsizing measures that text. Without the reset, a two-line size from an earlier long title
     * would remain.
     */
    public void displayTitleAndBackOnly(MainActivity activity, int titleResId) {
        ivBack.setColorFilter(UtilsForViews.getColorIntFromTheme(activity, R.attr.iconColor));
        onlyShow(tvTitle, ivBack);
        resetTitlePaddingAndTextSize(tvTitle);
        tvTitle.setText(titleResId);
        handleTitleTextDownsizing(tvTitle);
        setBackClick(activity);
    }

    /**
     * The trailing search icon image is set before the views are shown, so it never appears
     * briefly with an old image.
     */
    public void displaySearchActionAndBackOnly(MainActivity activity, int titleResId, int toolbarSearchIcon) {
        ivBack.setColorFilter(UtilsForViews.getColorIntFromTheme(activity, R.attr.iconColor));
        List<View> viewList = new ArrayList<>();
        viewList.add(tvTitle);
        viewList.add(ivBack);
        viewList.add(llToolbarSearchView);
        viewList.add(toolbarSearchView);
        ivIconToEndOfSearch.setImageResource(toolbarSearchIcon);
        viewList.add(ivIconToEndOfSearch);
        onlyShow(viewList.toArray(new View[viewList.size()]));
        resetTitlePaddingAndTextSize(tvTitle);
        tvTitle.setText(titleResId);
        handleTitleTextDownsizing(tvTitle);
        setBackClick(activity);
    }

    /**
     * When toolbarSearchIcon is null, the trailing icon is hidden and left out of the visible set.
     * The title padding and size are not reset here, so they carry over from the previous
     * configuration.
     */
    public void displaySearchAction(Context context, int titleText, Integer toolbarSearchIcon) {
        ivBack.setColorFilter(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
        List<View> viewList = new ArrayList<>();
        viewList.add(tvTitle);
        viewList.add(llToolbarSearchView);
        viewList.add(toolbarSearchView);
        if (toolbarSearchIcon != null) {
            ivIconToEndOfSearch.setImageResource(toolbarSearchIcon);
            viewList.add(ivIconToEndOfSearch);
        }
        else {
            UtilsForViews.handleViewDisplays(GONE, ivIconToEndOfSearch);
        }
        onlyShow(viewList.toArray(new View[viewList.size()]));
        tvTitle.setText(titleText);
    }

    /**
     * Same as the three-argument form with no trailing icon, so ivIconToEndOfSearch is hidden.
     */
    public void displaySearchAction(Context context, int titleText) {
        displaySearchAction(context, titleText, null);
    }

    /**
     * Like displaySearchAction without a trailing icon, except that the brackets icon is added
     * when SpotlightActionUtils allows it.
     */
    public void displaySearchActionWithBrackets(Context context, int titleText) {
        ivBack.setColorFilter(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
        List<View> viewList = new ArrayList<>();
        viewList.add(tvTitle);
        if(SpotlightActionUtils.displayBracketsIcon()) {
            viewList.add(ivBrackets);
        }
        viewList.add(llToolbarSearchView);
        viewList.add(toolbarSearchView);

        onlyShow(viewList.toArray(new View[viewList.size()]));
        tvTitle.setText(titleText);
    }

    /**
     * displayTitleOnly sets the left padding to 0, then this adds 16 dp, converted to pixels for
     * the current display.
     */
    public void displaySearchableToolbarWithProfile(int titleText) {
        displayTitleOnly(titleText);
        tvTitle.setPadding((int) UtilsForViews.convertDpToPixels(16, getContext()), 0, 0, 0);
    }

    /**
     * Only the spinner stays visible. With an activity, the toolbar and status bar take the theme
     * status-bar color. The spinner is tinted colorPrimary in both branches.
     */
    public void displayMainLoading(BaseActivity baseActivity) {
        onlyShow(pbToolbar);
        if (baseActivity != null) {
            pbToolbar.setContentDescription(baseActivity.getString(R.string.loading));
        }
        if (baseActivity != null) {
            int color = UtilsForViews.getColorIntFromTheme(pbToolbar.getContext(), R.attr.colorForStatusBar);
            this.setBackgroundColor(color);
            baseActivity.styleStatusBar(color);

            pbToolbar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(pbToolbar.getContext(), R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        else {
            pbToolbar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(pbToolbar.getContext(), R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * A bar color that is null or empty becomes "#FFFFFF"; any other value is trimmed before
     * parsing, with colorPrimary as the fallback if parsing fails. A title color that is absent,
     * or that parses to 0, is treated as not given. In that case the spinner is black on a bar
     * that isToolbarOrFabLightColor judges light, and white otherwise.
     */
    public void displayPublisherLoadingToolbar(BaseActivity baseActivity, String barColorString, String titleColorString) {
        onlyShow(pbToolbar);
        if (baseActivity != null) {
            pbToolbar.setContentDescription(baseActivity.getString(R.string.loading));
        }
        if (baseActivity != null) {
            String trimmedColor = "#FFFFFF";
            int barColor;
            if (!TextUtils.isEmpty(barColorString)) {
                trimmedColor = barColorString.trim();
            }
            barColor = UtilsForViews.returnParsedColorInt(trimmedColor,
                    ContextCompat.getColor(baseActivity, R.color.colorPrimary));
            String trimmedTitleColor = null;
            if (!TextUtils.isEmpty(titleColorString)) {
                trimmedTitleColor = Objects.requireNonNull(titleColorString).trim();
            }
            int titleColor = 0;
            if (trimmedTitleColor != null) {
                titleColor = UtilsForViews.returnParsedColorInt(trimmedTitleColor,
                        ContextCompat.getColor(baseActivity, R.color.colorPrimary));
            }

            this.setBackgroundColor(barColor);
            baseActivity.styleStatusBar(barColor);
            if (titleColor == 0) {
                if (baseActivity.isToolbarOrFabLightColor(UtilsForViews.returnParsedColorInt(trimmedColor,
                        ContextCompat.getColor(pbToolbar.getContext(), R.color.colorPrimary)))) {
                    titleColor = ContextCompat.getColor(baseActivity, android.R.color.black);
                } else {
                    titleColor = ContextCompat.getColor(baseActivity, android.R.color.white);
                }
            }
            pbToolbar.getIndeterminateDrawable().setColorFilter(
                    titleColor,
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        else {
            pbToolbar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(pbToolbar.getContext(), R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    public void displayPublisherActionBar(BaseActivity baseActivity, PublisherToolbarContext context, String channelUuid,
                                          Channel channel, String imageUrl, String barColorString, String titleColorString,
                                          Runnable titleClick) {

        // A bar color string of only spaces passes the isEmpty check but trims to "". The barColor
        // expression below then falls back to the theme status-bar color instead of parsing it.
        String trimmedBarColor = "#FFFFFF";
        trimmedBarColor = (!TextUtils.isEmpty(barColorString)) ? barColorString.trim(): trimmedBarColor;

        String trimmedTitleColor = null;
        if (!TextUtils.isEmpty(titleColorString)) {
            trimmedTitleColor = Objects.requireNonNull(titleColorString).trim();
        }
        // 0 means "no title color given"; displayChannelTitleInToolbar later replaces it with
        // black or white based on the bar color.
        int titleColor = 0;
        if (trimmedTitleColor != null) {
            titleColor = UtilsForViews.returnParsedColorInt(trimmedTitleColor,
                    ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }

        this.setVisibility(View.VISIBLE);
        // Shows the spinner and colors the bar right away; the onlyShow below then adds back,
        // publisher and options while the image or title loads.
        displayPublisherLoadingToolbar(baseActivity, barColorString, titleColorString);

        // The publisher feed itself shows a menu icon in the options slot; every other publisher
        // context shows a horizontal three-dots icon.
        switch(context) {
            case PUBLISHER_FEED:
                ivOptions.setImageResource(R.drawable.ic_menu);
                break;
            default:
                ivOptions.setImageResource(R.drawable.ic_three_dots_horizontal);
                break;
        }

        onlyShow(pbToolbar, ivBack, ivPublisher, ivOptions);
        // A channel UUID already in the map keeps its original position and only has its value
        // replaced.
        publisherMap.put(channelUuid, channel);
        // For example, "  #1A2B3C " is trimmed to "#1A2B3C" and parsed, while "   " trims to ""
        // and uses the theme colorForStatusBar.
        int barColor = (!TextUtils.isEmpty(trimmedBarColor))
                ? UtilsForViews.returnParsedColorInt(trimmedBarColor,
                        ContextCompat.getColor(ivBack.getContext(), R.color.colorPrimary))
                : UtilsForViews.getColorIntFromTheme(ivPublisher.getContext(), R.attr.colorForStatusBar);
        setBackgroundColor(barColor);
        if(baseActivity != null) {
            ivPublisher.setOnClickListener(publisherClickListener(baseActivity, titleClick));
            baseActivity.styleStatusBar(barColor);
            // Icons are white on a bar that isToolbarOrFabLightColor judges dark, and
            // darkSubTitleGray on a light one.
            toolbarIconColor = (!baseActivity.isToolbarOrFabLightColor(barColor))
                    ? ContextCompat.getColor(baseActivity, android.R.color.white)
                    : ContextCompat.getColor(baseActivity, R.color.darkSubTitleGray);

            // channel is dereferenced here, so it must be non-null whenever an activity is given.
            String title = channel.getTitle();
            if (!TextUtils.isEmpty(imageUrl)) {
                // titleColor is reassigned above, so it is not effectively final; this copy lets
                // the lambda capture it.
                int finalTitleColor = titleColor;
                GlideUtils.loadCenterInsideImage(ivPublisher, imageUrl,
                        () -> {
                            UtilsForViews.handleViewDisplays(GONE, pbToolbar, tvTitle);
                        },
                        () -> {
                            displayChannelTitleInToolbar(baseActivity, title, barColor, finalTitleColor, titleClick);
                        });
                ivPublisher.setContentDescription(title);
            } else {
                displayChannelTitleInToolbar(baseActivity, title, barColor, titleColor, titleClick);
            }
            // Runs after every onlyShow call in this method, because onlyShow would otherwise
            // reset back and options to the theme icon color.
            tintImageViews(toolbarIconColor, ivBack, ivOptions);
        }
    }

    /**
     * Shared by the publisher image and the channel title. It runs titleClick, which must be
     * non-null, then sets the theme's selectableItemBackground as the image's foreground.
     */
    private OnOneClickListener publisherClickListener(BaseActivity aBaseActivity, Runnable titleClick) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                titleClick.run();
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                ivPublisher.setForeground(ContextCompat.getDrawable(aBaseActivity, typedValue.resourceId));
            }
        };
    }

    /**
     * The activity is used only when the back icon is tapped, so it must be non-null by then.
     */
    public void setBackClick(MainActivity activity) {
        ivBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                activity.defaultBackAction();
            }
        });
    }


    public SearchView getToolbarSearchView() {
        return toolbarSearchView;
    }

    public ImageView getIconToEndOfSearch() {
        return ivIconToEndOfSearch;
    }

    public RelativeLayout getRlCancel() {
        return rlCancel;
    }

    public ImageView getIvOptions() {
        return ivOptions;
    }

    public ImageView getIvSubscribe() {
        return ivSubscribe;
    }

    public ImageView getIvPublisher() {
        return ivPublisher;
    }

    public ImageView getIvEditCustomInterest(){
        return ivEditCustomInterest;
    }

    /**
     * Copies the values in insertion order and returns the last one, or null for an empty map. For
     * example, after adding A, B and then A again, this returns B.
     */
    public Channel getPublisherFromMap() {
        if (!UtilsForCollections.isEmpty(publisherMap)) {
            ArrayList<Channel> channels = new ArrayList<>(publisherMap.values());
            return channels.get(publisherMap.size() - 1);
        }
        return null;
    }

    public Channel getPublisher(String simplePublisherUuid) {
        return publisherMap.get(simplePublisherUuid);
    }

    public void addPublisher(String simplePublisherUuid, Channel publisher){
        publisherMap.put(simplePublisherUuid, publisher);
    }

    /**
     * Looks the view up inside the profile loading aspect on every call instead of caching it.
     */
    public ImageView getIvProfile() {
        return profilePicLoadingAspect.findViewById(R.id.ivProfile);
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public LoadingAspect getReorderLoadingAspect() {
        return reorderLoadingAspect;
    }

    public ImageView getInviteIcon() {
        return ivInvite;
    }

    public ImageView getIvBrackets() {
        return ivBrackets;
    }

    public FrameLayout getMenuLayout() {
        return flMenu;
    }
    /**
     * padding is in dp. For example, 16 becomes 16 dp converted to pixels, applied as left padding
     * after a full reset, then followed by the long-title size check.
     */
    public static void setTitlePadding(TextView textView, int padding) {
        resetTitlePaddingAndTextSize(textView);
        textView.setPadding((int) UtilsForViews.convertDpToPixels(padding, textView.getContext()), 0, 0, 0);
        handleTitleTextDownsizing(textView);
    }

    /**
     * setTextSize(float) reads the integer resource as sp. The width is reset to the default
     * action bar title width, and callers may widen it afterwards.
     */
    public static void resetTitlePaddingAndTextSize(TextView textView) {
        UtilsForViews.removeTitleViewDrawable(textView);
        textView.setPadding(0, 0, 0, 0);
        textView.setTextColor(UtilsForViews.getColorIntFromTheme(textView.getContext(), R.attr.primaryTextColor));
        textView.setTextSize(textView.getContext().getResources().getInteger(R.integer.actionbar_title_text_size));
        setTitleWidth(textView, R.dimen.actionbar_title_text_width);
    }

    public int getToolbarIconColor() {
        return toolbarIconColor;
    }
    /**
     * Topic and its name must be non-null. A name equal to "<publisher>: " plus the localized
     * "latest" string is shown as the the_latest_from phrase with the publisher name; any other
     * name is shown with its emoji.
     */
    public void setInterestFeedTitle(Topic topic){
        Context ctx = tvTitle.getContext();
        resetTitlePaddingAndTextSize(tvTitle);
        setTitleWidth(tvTitle, R.dimen.interest_title_text_width);
        if (!TextUtils.isEmpty(topic.getPublisherName())
                && topic.getName().equals(topic.getPublisherName()
                + ": " + ctx.getString(R.string.latest))) {
            tvTitle.setText(ctx.getString(R.string.the_latest_from, topic.getPublisherName()));
        } else {
            UtilsForViews.showSpotlightInterestTitleWithEmoji(ctx, tvTitle, topic.getName(), topic.getEmoji());
        }
    }

    /// BEGIN PRIVATE METHODS ///

    private void initToolbarViews(View... views) {
        // Sized to the argument count; each view passed is one that onlyShow can hide or show.
        this.toolbarViews = new HashSet<>(views.length);
        this.toolbarViews.addAll(Arrays.asList(views));
    }

    private void initIconViews(ImageView... iconViews) {
        this.iconViews = new HashSet<>(iconViews.length);
        this.iconViews.addAll(Arrays.asList(iconViews));
    }

    /**
     * Hands the registered views and the ones to keep visible to UtilsForViews.onlyShow, then
     * re-tints every registered icon view with the theme iconColor, whether it is visible or not.
     */
    private void onlyShow(View... viewsThatAreVisible) {
        UtilsForViews.onlyShow(this.toolbarViews, viewsThatAreVisible);
        List<ImageView> iconViewsList = new ArrayList<>(iconViews);
        ImageView[] imageViews = new ImageView[iconViewsList.size()];
        iconViewsList.toArray(imageViews);
        tintImageViews(UtilsForViews.getColorIntFromTheme(getContext(), R.attr.iconColor), imageViews);
    }

    private void tintImageViews(int color, ImageView... iconViews) {
        for (ImageView iconView : iconViews) {
            iconView.setColorFilter(color);
        }
    }

    /**
     * A null or false premium status shows the green S. Standard premium and premium plus each get
     * a wordmark and matching content description. A premium user matching neither keeps the green
     * S and the default description.
     */
    private void setSpotlightIcon() {
        Context ctx = ivPublisher.getContext();
        ivPublisher.setContentDescription(ctx.getString(R.string.spotlight_news));
        int spotlightIconResId;
        Boolean isPremiumUser = UserRepository.getInstance().isPremiumUser();
        if (isPremiumUser == null || isPremiumUser == false) {
            spotlightIconResId = R.drawable.spotlight_green_s;
        } else {
            if (UserRepository.getInstance().isStandardPremiumUser()) {
                ivPublisher.setContentDescription(ctx.getString(R.string.spotlight_news_premium));
                spotlightIconResId = R.drawable.spotlight_wordmark_premium_nav_bar;
            } else if (UserRepository.getInstance().isPremiumPlusUser()) {
                ivPublisher.setContentDescription(ctx.getString(R.string.spotlight_news_premium_plus));
                spotlightIconResId = R.drawable.spotlight_wordmark_premium_plus_nav_bar;
            } else {
                spotlightIconResId = R.drawable.spotlight_green_s;
            }
        }

        ivPublisher.setImageResource(spotlightIconResId);
    }

    /**
     * Scrolls only the first FeedFragment found to its top; the cast and requireNonNull expect a
     * LinearLayoutManager to be attached.
     */
    private void handleFeedFragmentTitleClick(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedFragment) {
                ((LinearLayoutManager) Objects.requireNonNull(((FeedFragment) fragment).getRvFeed().getLayoutManager())).scrollToPositionWithOffset(0, 0);
                break;
            }
        }
    }

    /**
     * Gives the floating button a colorPrimary background and a white icon; it does nothing if the
     * activity or its button is null.
     */
    private void styleSpotlightFab(MainActivity activity) {
        if (activity != null) {
            FloatingActionButton fab = activity.getFab();
            if (fab != null) {
                fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorPrimary)));
                UtilsForViews.changeFabIconTint(fab, ContextCompat.getColor(fab.getContext(), android.R.color.white));
            }
        }
    }

    /**
     * The title's parent must be a RelativeLayout with layout params, or this throws. getDimension
     * returns pixels as a float, which is truncated to an int before requestLayout applies it.
     */
    private static void setTitleWidth(TextView textView, int dimenResId) {
        Context ctx = textView.getContext();
        RelativeLayout titleParentLayout = (RelativeLayout) textView.getParent();
        titleParentLayout.getLayoutParams().width = (int) ctx.getResources().getDimension(dimenResId);
        titleParentLayout.requestLayout();
    }

    /**
     * Hides the spinner and logo so that only the text title remains. A title color of 0 is
     * replaced by black on a light bar and white on a dark one. The title gets the same click
     * listener as the logo.
     */
    private void displayChannelTitleInToolbar(BaseActivity baseActivity, String title, int barColor, int titleColorInt, Runnable titleClick) {
        UtilsForViews.handleViewDisplays(GONE, pbToolbar, ivPublisher);
        resetTitlePaddingAndTextSize(tvTitle);
        UtilsForViews.removeTitleViewDrawable(tvTitle);
        tvTitle.setText(title);
        if (titleColorInt == 0) {
            titleColorInt = (baseActivity.isToolbarOrFabLightColor(barColor))
                    ? ContextCompat.getColor(baseActivity, android.R.color.black)
                    : ContextCompat.getColor(baseActivity, android.R.color.white);
        }
        tvTitle.setTextColor(titleColorInt);
        tvTitle.setOnClickListener(publisherClickListener(baseActivity, titleClick));
        UtilsForViews.handleViewDisplays(VISIBLE, tvTitle);
    }

    /**
     * This only ever shrinks the text and never restores the normal size, so callers reset the
     * title before calling it.
     */
    private static void handleTitleTextDownsizing(TextView textView) {
        //Handle downsizing for title text display of two lines
        Context ctx = textView.getContext();
        int toolbarTitleTextLength = textView.getText().length();
        if (toolbarTitleTextLength >= TOOLBAR_TITLE_TOO_LONG_THRESHOLD) {
            textView.setTextSize(ctx.getResources().getInteger(R.integer.actionbar_title_text_size_for_two_line_title));
        }
    }


}
