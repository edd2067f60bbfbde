/*
 * Shows a ViewPager2 of articles fed by an ArticlePagerAdapter built from this fragment and its
 * ArticleContainerViewModel. setViewModel copies the launch arguments into the view model once,
 * and onCreateView, which reads viewModel and so must run after it, builds the pager, jumps to the
 * stored position and wires the Next button. The view model holds the ids, the current position
 * and the publisher settings, so they outlive view recreation. Action icons, toolbar, pager and
 * adapter are handed to other classes through getters, and each resume hides the host activity's
 * fab and bottom navigation.
 */
package net.selrara.spotlight.article_content.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.viewmodel.ArticleContainerViewModel;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.NoBottomNavView;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ArticleContainerFragment extends BaseFragment implements NoBottomNavView {

    /**
     * Bundle keys for the fragment arguments; setViewModel reads ARTICLE_INDEX, ARTICLES_IDS,
     * IS_PUBLISHER_CONTEXT_KEY and CURRENT_TOOLBAR_PUBLISHER_INDEX_KEY.
     */
    public static final String ARTICLE_INDEX = "articlesIndex";
    public static final String ARTICLES_IDS = "articleIds";
    public static final String ARTICLES_LIST_SIZE_KEY = "articlesListSize";
    public static final String CURRENT_ARTICLE_ID = "currentArticleId";
    public static final String CURRENT_TOOLBAR_PUBLISHER_INDEX_KEY = "currentToolbarPublisherIndexKey";
    public static final String IS_PUBLISHER_CONTEXT_KEY = "isPublisherContextKey";
    public static final String CURRENT_TOOLBAR_PUBLISHER_KEY = "currentToolbarPublisherKey";
    /**
     * Scoped to this fragment through ViewModelProvider, so it survives configuration changes
     * while views are rebuilt.
     */
    private ArticleContainerViewModel viewModel;
    private ViewPager2 articlePager;
    private ArticlePagerAdapter articlePagerAdapter;
    private CoordinatorLayout clView;
    private ImageView ivBookmark;
    private ImageView ivLike;
    private ImageView ivDownload;
    private ImageView ivContact;
    private ImageView ivShare;
    private LinearLayout llNext;
    private ProgressBar progressBar;
    private SpotlightToolbar toolbar;
    private RelativeLayout stickyContainerView;
    private RelativeLayout secondStickyContainerView;
    private TextView tvStickyFeedTitle;

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * travel in the arguments bundle.
     */
    public ArticleContainerFragment() {
        super();
    }

    @Override
    public void setObservables() {

    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(ArticleContainerViewModel.class);

        Bundle arguments = getArguments();
        // Without arguments the view model receives no ids and only an error toast is shown.
        if (arguments != null) {
            /*The arguments are only read once, while the view model holds no article ids yet*/
            if (viewModel.getArticleIds() == null) {
                ArrayList<String> ids = arguments.getStringArrayList(ARTICLES_IDS);
                viewModel.setArticleIds(ids);

                /*Index of the article shown first*/
                int firstArticleIndex = arguments.getInt(ARTICLE_INDEX);
                // getInt returns 0 for a missing key, so without ARTICLE_INDEX the first article
                // opens.
                viewModel.setCurrentArticlePosition(firstArticleIndex);

                /*This boolean indicates whether the article container is called from a
                publisher context*/
                boolean isPublisherContext = arguments.getBoolean(IS_PUBLISHER_CONTEXT_KEY);
                // getBoolean defaults to false, which later lets the toolbar show its main
                // loading.
                viewModel.setPublisherContext(isPublisherContext);

                /*The index, if present, is used to set the toolbar publisher*/
                if (arguments.containsKey(CURRENT_TOOLBAR_PUBLISHER_INDEX_KEY)) {
                    // containsKey is checked because getInt would report 0 for a missing key,
                    // which cannot be told apart from a real index 0; null marks that no publisher
                    // index was given.
                    int currentToolbarPublisherIndex = arguments.getInt(CURRENT_TOOLBAR_PUBLISHER_INDEX_KEY);
                    viewModel.setCurrentToolbarPublisherIndexKey(currentToolbarPublisherIndex);
                } else viewModel.setCurrentToolbarPublisherIndexKey(null);
            }
        } else SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.article_display_error));
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_article_container,
                container,
                false
        );
        // articlePager and llNext are used below, so init(root) must have bound them from root by
        // this point.
        init(root);
        handleToolbarInitialization();
        // A new adapter is built on every view creation, over the same view model.
        articlePagerAdapter = new ArticlePagerAdapter(this, viewModel);
        articlePager.setAdapter(articlePagerAdapter);
        // Called after setAdapter because ViewPager2 ignores setCurrentItem while it has no
        // adapter; with smoothScroll false a stored position of 4 opens the fifth article
        // directly, without scrolling through the first four.
        articlePager.setCurrentItem(viewModel.getCurrentArticlePosition(), false);
        articlePagerAdapter.clearPositionStack();
        articlePagerAdapter.notifyDataSetChanged();
        setClicks();
        return root;
    }

    /**
     * Both null checks make a call before setViewModel or onCreateView do nothing.
     */
    public void goToMostRecentArticleFragment() {
        if (articlePager != null && viewModel != null)
            articlePager.setCurrentItem(viewModel.getCurrentArticlePosition(), false);
    }

    @Override
    public void setViews(ViewGroup root) {
        llNext = root.findViewById(R.id.llNext);
        ivBookmark = root.findViewById(R.id.ivBookmark);
        ivShare = root.findViewById(R.id.ivShare);
        ivLike = root.findViewById(R.id.ivLike);
        ivDownload = root.findViewById(R.id.ivDownload);
        ivContact = root.findViewById(R.id.ivContact);
        clView = root.findViewById(R.id.clView);
        articlePager = root.findViewById(R.id.articlePager);
        stickyContainerView = root.findViewById(R.id.stickyContainerView);
        secondStickyContainerView = root.findViewById(R.id.secondStickyContainerView);
        tvStickyFeedTitle = root.findViewById(R.id.tvStickyFeedTitle);
        progressBar = root.findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host activity's fab and bottom navigation are hidden again
        // when this fragment returns to the front.
        hideFabAndBottomNavView();
        UtilsForViews.handleViewDisplays(View.GONE, tvStickyFeedTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*Hides the sticky feed title and styles the publisher sub banners*/
    public void handleSubBannerDisplay(Channel publisher) {
        UtilsForViews.handleViewDisplays(View.GONE, tvStickyFeedTitle);
        UtilsForViews.stylePublisherSubBanners(publisher, stickyContainerView, secondStickyContainerView);
    }

    /**
     * Applies one visibility to every view passed, in a single call.
     */
    public void handleStatusesVisibility(int visibility, View... views) {
        UtilsForViews.handleViewDisplays(visibility, views);
    }

    /**
     * Stays null until handleToolbarInitialization finds a MainActivity and a toolbar.
     */
    public SpotlightToolbar getSpotlightToolbar() {
        return toolbar;
    }

    public ArticleContainerViewModel getViewModel() {
        return viewModel;
    }

    public ImageView getBookmarkIcon() {
        return ivBookmark;
    }

    public ImageView getLikeIcon() {
        return ivLike;
    }

    public ImageView getDownloadIcon() {
        return ivDownload;
    }

    public ImageView getContactIcon() {
        return ivContact;
    }

    public LinearLayout getNextSpace() {
        return llNext;
    }

    public ImageView getShareIcon() {
        return ivShare;
    }

    public CoordinatorLayout getClView() {
        return clView;
    }

    public ViewPager2 getArticlePager() {
        return articlePager;
    }

    public ArticlePagerAdapter getArticlePagerAdapter() {
        return articlePagerAdapter;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void handleToolbarInitialization() {
        // The host activity must be a MainActivity, otherwise this cast throws.
        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        if (mainActivity != null) {
            toolbar = mainActivity.getToolbar();
            if (toolbar != null) {
                // Read from the view model, so setViewModel must have run before this.
                boolean isPublisherContext = viewModel.isPublisherContext();
                //In a publisher context the toolbar loading is not displayed
                if (!isPublisherContext) toolbar.displayMainLoading(mainActivity);
            }
        }
    }

    /*The bottom nav and the fab are hidden inside the article container fragment*/
    private void hideFabAndBottomNavView() {
        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        if (mainActivity != null) {
            UtilsForViews.handleViewDisplays(
                    View.GONE,
                    mainActivity.getFab(),
                    mainActivity.getBottomNavView()
            );
        }
    }

    private void setClicks() {
        llNext.setOnClickListener(
                new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // Counts from the view model's position, not the pager's; ViewPager2
                        // clamps the target to its last item, so on the last of 5 articles
                        // position 4 asks for 5 and the pager stays on page 4.
                        articlePager.setCurrentItem(
                                viewModel.getCurrentArticlePosition() + 1,
                                false
                        );
                    }
                }
        );
    }
}
