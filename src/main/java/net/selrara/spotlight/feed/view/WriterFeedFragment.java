/*
 * Shows the article feed of a single writer or writer publisher. setViewModel reads the Writer or
 * WriterPublisher from the fragment arguments into the view model's writer base, which every later
 * step reads and rewrites. handleFeedContent either asks for the full writer, whose result
 * observer then loads the feed, or loads the feed directly. Follow and unfollow results recompute
 * the follow flag from shared prefs, show a confirmation dialog and refresh the options pop-up.
 * initToolbar builds the activity toolbar for the writer's type, and handleToolTip relies on the
 * toolbar that initToolbar stores, so it must run after it.
 */
package net.selrara.spotlight.feed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.feed.model.FeedFragment;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.viewmodel.WriterFeedViewModel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Display fixed Writer and Writer.Publisher feed
 */
public class WriterFeedFragment extends FeedFragment implements FeedAdapterListener {

    /**
     * Argument keys for the Serializable Writer and WriterPublisher read in setViewModel and
     * handleFeedContent.
     */
    public static final String WRITER_DISPLAY_KEY = "writerDisplayKey";
    public static final String WRITER_PUBLISHER_KEY = "writerPublisherKey";

    private WriterFeedViewModel viewModel;
    private EditText etAlternateNames; // display alt names
    private NonNewsFeedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        // view is null only on the first creation. When the fragment is shown again, the inflated
        // layout is reused, but the toolbar and tooltip below are set up again because the toolbar
        // belongs to the activity.
        if (view == null) {
            initFeedFragment(inflater, container);
            loadingAspect.setAllowContentDisplay(true); // once loaded, allow content views to display
            hideNewsFeedFragmentOnlyViews();
        }
        initToolbar();
        handleToolTip();
        if (fab != null) fab.hide();
        return view;
    }

    @Override
    public void setViews(ViewGroup view) {
        super.setViews(view);
        etAlternateNames = view.findViewById(R.id.etAlternateNames);
    }


    /**
     * Initializes {@link WriterFeedViewModel} with fragment specific data.
     */
    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the same view model, with its writer base and feed data, is
        // returned after a configuration change.
        viewModel = new ViewModelProvider(this).get(WriterFeedViewModel.class);
        viewModel.setProgressBar(progressBar);
        viewModel.setFragTag(getFragTag());

        if (GlobalData.getInstance().allDataLoaded()) {
            viewModel.setFabIsReady(true);
        }

        Bundle bundle = getArguments();
        if (null != bundle) {
            Writer writerData = (Writer) bundle.getSerializable(WRITER_DISPLAY_KEY);
            WriterPublisher writerPublisherData = (WriterPublisher) bundle.getSerializable(WRITER_PUBLISHER_KEY);

            // A WriterPublisher takes precedence when both keys are present. The plain writer
            // branch dereferences writerData, so the bundle must hold a Writer whenever no
            // publisher is given.
            if (null != writerPublisherData) {
                viewModel.setWriterBase(writerPublisherData);

            } else {
                viewModel.setWriterBase(writerData);

                //noinspection ConstantConditions
                UtilsForViews.handleAlternateNameDisplay(etAlternateNames, writerData.getAlternativeNames());
            }
        }

        // Registers the view model with the base FeedFragment, which then drives the common feed
        // behaviour through it.
        super.setViewModelInterface(viewModel);
    }

    /**
     * Sets observables, waiting for
     * {@link WriterFeedViewModel#getWriterResult()} and
     * {@link WriterFeedViewModel#getWriterFollowResult()}
     * LiveData. Behavior based on Result from data request.
     */
    @Override
    public void setObservables() {

        viewModel.getWriterResult().observe(this, result -> {
            // getContentIfNotHandled returns null once an event has been consumed, so a
            // re-attached observer does not load the feed or show the toast a second time.
            Result<Writer> response = result.getContentIfNotHandled();

            if (null != response) {
                if (response instanceof Result.Success) {
                    // Replaces the partial writer with the fetched full one before loading, so the
                    // feed request and toolbar use complete data.
                    viewModel.setWriterBase((Writer) ((Result.Success) response).getData());
                    handleFeedLoad();
                } else {
                    SnackAndToastUtils.showErrorToast(context, getString(R.string.writer_load_err));
                }
            }
        });

        viewModel.getWriterFollowResult().observe(this, actionResult -> {

            Result<Pair<WriterBase, FollowEnum>> response = actionResult.getContentIfNotHandled();
            MainActivity activity = (MainActivity) getBaseFragActivity();

            if (null != response) {

                if (response instanceof Result.Success) {

                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                    // The result is declared with WriterBase but read as PseudoWriterBase, so the
                    // view model must post pseudo objects in the pair.
                    Pair<PseudoWriterBase, FollowEnum> data = (Pair<PseudoWriterBase, FollowEnum>) ((Result.Success) response).getData();

                    // Every FollowEnum value other than UNFOLLOWED falls to default and is treated
                    // as a new follow.
                    switch (data.second) {

                        default:
                            if (activity.getViewModel() != null) {
                                PseudoWriterBase writerBase = data.first;
                                FollowableType followableType = writerBase.getType();
                                // The dialog and state update run only once the toolbar has been
                                // set by initToolbar.
                                if (null != toolbar) {
                                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(data.first).getTitle(), FollowableType.WRITER);

                                    // The pseudo object is converted back to the full Writer or
                                    // WriterPublisher. The follow flag is true only if shared
                                    // prefs now hold a matching entry. The updated object is then
                                    // stored and pushed to the pop-up so its follow/unfollow
                                    // option matches.
                                    if (followableType.equals(FollowableType.WRITER)) {
                                        PseudoWriter pseudoWriter = (PseudoWriter) writerBase;
                                        Writer writer = pseudoWriter.getWriter();
                                        writer.setFollowed(SpotlightActionUtils.getPseudoWriterFromSharedPrefs(pseudoWriter) != null);
                                        viewModel.setWriterBase(writer);
                                        viewModel.updatePopUpAdapter(writer); // update pop up


                                    } else {

                                        PseudoWriterPublisher pseudoWriterPublisher = (PseudoWriterPublisher) writerBase;
                                        WriterPublisher writerPublisher = pseudoWriterPublisher.getWriterPublisher();
                                        writerPublisher.setFollowed(SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs(pseudoWriterPublisher) != null);
                                        viewModel.setWriterBase(writerPublisher);
                                        viewModel.updatePopUpAdapter(writerPublisher); // update pop up
                                    }
                                }
                            } else {
                                SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.writer_operation_fail));
                            }
                            break;
                        case UNFOLLOWED:
                            if (activity.getViewModel() != null) {
                                // Unlike the follow branch, this uses the view model's current
                                // writer base, not data.first. Only the dialog title comes from
                                // data.first.
                                WriterBase writerBase = viewModel.getWriterBase();
                                FollowableType followableType = writerBase.getType();
                                if (null != toolbar) {
                                    if (followableType.equals(FollowableType.WRITER)) {
                                        // Rechecking shared prefs after the unfollow normally
                                        // finds no entry, so the flag becomes false.
                                        writerBase.setFollowed(SpotlightActionUtils.getPseudoWriterFromSharedPrefs((Writer) writerBase) != null);
                                    } else {
                                        writerBase.setFollowed(SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs((WriterPublisher) writerBase) != null);
                                    }
                                    viewModel.setWriterBase(writerBase);
                                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED, Objects.requireNonNull(data.first).getTitle(), FollowableType.WRITER);
                                    viewModel.updatePopUpAdapter(writerBase); // update pop up
                                }
                            } else {
                                SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.writer_operation_fail));
                            }
                            break;
                    }
                } else { // display network err if any
                    // displayNetworkDownSnackBar returns false when the error is not a network
                    // failure, and only then is the generic failure toast shown. The activity must
                    // implement SnackBarContainer for this cast.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error) response).getError(), (SnackBarContainer) getBaseFragActivity())) { // no network err
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.writer_operation_fail));
                    }
                }
            }
        });
    }

    @Override
    protected void setUpRecyclerView() {
        rvFeed.setHasFixedSize(true);
        rvFeed.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NonNewsFeedAdapter(rvFeed, viewModel, progressBar, fab);
        rvFeed.setAdapter(adapter);
        // A pull to refresh reloads the feed through the view model, which also receives the fab.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh(fab));
        // The view model gets the loading aspect, progress bar and refresh layout together, so it
        // can drive every loading indicator from its own observers.
        viewModel.setRecyclerViewAdapterAndObservables(this, adapter, new LoadingPojo(loadingAspect, progressBar, refreshLayout), tvFeedTitle);
    }


    /**
     * Determines if the full {@link Writer} needs to be fetched, or if the feed can be loaded.
     */
    @Override
    protected void handleFeedContent() {
        Bundle bundle = getArguments();
        WriterBase writerBase = viewModel.getWriterBase();

        if (null != bundle) {
            // getInt would return 0 for a missing key, so a missing bottomIconId is stored as null
            // instead.
            Integer bottomIconId = bundle.containsKey("bottomIconId") ? bundle.getInt("bottomIconId") : null;
            viewModel.setBottomIconId(bottomIconId);

            // A Writer with an empty share link holds only partial data. getFullWriter fetches it,
            // and the writer result observer calls handleFeedLoad when it arrives. A
            // WriterPublisher is never refetched.
            if (writerBase instanceof Writer && TextUtils.isEmpty(((Writer) writerBase).getShareLink())) { // fetch data
                viewModel.getFullWriter(writerBase.getId());
            } else {
                handleFeedLoad();
            }
        } else {
            LoggingUtils.logError(TAG, new SpotlightAndroidException("No Topic Feed Topic to show"));
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.topic_feed_none_fail_msg));
        }
    }

    @Override
    public void updateFollowUi() {
        // Rebuilding the toolbar re-reads the follow state from shared prefs and resets the
        // options pop-up.
        initToolbar();
    }

    /**
     * Saves the recycler view's current state and data.
     */
    @Override
    public void saveRecyclerViewState() {
        // Nothing is saved if the list, view model or layout manager is missing. Otherwise the
        // scroll state is paired with the adapter's current articles, so both can be restored
        // together.
        if (null != rvFeed && null != viewModel) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvFeed.getLayoutManager();
            if (null != layoutManager) {
                viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(),
                        adapter.getArticleData()));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter is handed back on every resume, because a reused fragment keeps its adapter
        // while the view model may not point to it.
        viewModel.setAdapter(adapter);
        MainActivity baseFragActivity = (MainActivity) getBaseFragActivity();
        ActivityMainBinding binding = baseFragActivity.getBinding();
        MainViewModel mainViewModel = baseFragActivity.getViewModel();

        if (null != binding && null != viewModel) {
            UtilsForViews.setBottomNav(baseFragActivity, viewModel.getBottomIconId());
        }

        if (null != mainViewModel && null != viewModel) {
            WriterBase writerBase = viewModel.getWriterBase();
            if (null != writerBase) {
                // The action bar type follows the writer base's class: WRITER_PUBLISHER for a
                // WriterPublisher, WRITER for anything else.
                ActionBarEnum type = writerBase instanceof WriterPublisher ? ActionBarEnum.WRITER_PUBLISHER : ActionBarEnum.WRITER;
                UtilsForViews.setScreenToolbarAndBottomNav(baseFragActivity, type, viewModel.getBottomIconId());
            }
            mainViewModel.setUpActionBar(baseFragActivity, toolbar);

            resumeFab();
            // Runs only when both view models exist, together with the toolbar and fab setup
            // above.
            SpotlightActionUtils.handleUserInfoSetting(view.getContext(), viewModel.getUserResult(), false);
        }
    }


    /**
     * Clears {@link #viewModel} article disposables
     */
    @Override
    public void onDestroy() {
        // Disposables are cleared before super.onDestroy so article requests stop before the
        // fragment is torn down.
        if (null != viewModel) {
            viewModel.clearArticleDisposables();
        }
        super.onDestroy();
    }


    /**
     * Sets up toolbar, based on if object is a {@link Writer} or
     * {@link WriterPublisher}
     */
    private void initToolbar() {
        MainActivity activity = (MainActivity) getBaseFragActivity();
        // Stores the activity's toolbar in the shared field. handleToolTip, the follow observer
        // and setToolbar all read it afterwards.
        toolbar = activity.getBinding().toolbar;
        // Only WRITER and WRITERS_PUBLISHER set up the toolbar. Any other type leaves the toolbar
        // without writer options.
        switch (viewModel.getWriterBase().getType()) {
            case WRITER:
                setWriterToolbar();
                break;
            case WRITERS_PUBLISHER:
                setWriterPublisherToolbar();
                break;
            default:
                break;
        }
    }

    /**
     * Shows tool tip on the options icon, if enabled in shared prefs
     */
    private void handleToolTip() {
        ImageView ivOptions = toolbar.getIvOptions();
        // The tooltip needs the options icon, so it appears only after the toolbar is set and when
        // the shared pref flag allows it.
        if (null != ivOptions && SharedPrefsUtils.getShowWriterFeedTooltip()) {
            ToolTipUtils.showWriterFeedTooltip(ivOptions);
        }
    }

    private void handleFeedLoad() {
        // The adapter type is set before resetAndClear and loadFeedContent, so the cleared list
        // and newly loaded articles are shown as article cards.
        adapter.setType(BaseArticleCardAdapterType.ARTICLE_CARDS);
        viewModel.resetAndClear();
        viewModel.loadFeedContent();
    }


    /**
     * Sets toolbar with {@link Writer} data. Insures writer follow data is
     * accurate.
     */
    private void setWriterToolbar() {
        Writer writerData = (Writer) viewModel.getWriterBase();
        // The follow flag is recomputed from shared prefs before building the toolbar, since the
        // stored object may be out of date after a follow elsewhere.
        writerData.setFollowed(SpotlightActionUtils.getPseudoWriterFromSharedPrefs(writerData) != null);
        setToolbar(writerData);
    }

    /**
     * Sets toolbar with {@link WriterPublisher} data. Insures writer follow data is
     * accurate.
     */
    private void setWriterPublisherToolbar() {
        WriterPublisher writerPublisherData = (WriterPublisher) viewModel.getWriterBase();
        writerPublisherData.setFollowed(SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs(writerPublisherData) != null);
        setToolbar(writerPublisherData);
    }

    /**
     * Sets toolbar and options.
     *
     * @param data {@link WriterBase} to follow or unfollow
     */
    private void setToolbar(WriterBase data) {
        // The recomputed object is stored back in the view model before the options pop-up is
        // built from it on the toolbar's options icon.
        viewModel.setWriterBase(data);
        viewModel.handleOptionsPopUp(getBaseFragActivity(), toolbar.getIvOptions());
    }

}
