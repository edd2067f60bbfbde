/*
 * Shows a bottom-sheet dialog where the user types keywords and a name to create a custom topic,
 * or edits an existing one, with preview articles listed below the form. Submitting keywords goes
 * to CreateEditInterestViewModel, and its LiveData events come back through the observers in
 * setObservables. Those results drive a chain: match a Spotlight topic by name, else match a saved
 * custom topic from shared prefs, else search preview articles. Save either follows a new
 * TempUserTopic or updates the edited one. Dismissing by a row or article tap first stores state
 * through SerializableHelper and a Bundle in GlobalData, so a later instance built with false can
 * restore it. onDismiss then pushes the outcome to whichever host fragment is attached.
 */
package net.selrara.spotlight.interests.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.AppFragInterface;
import net.selrara.spotlight.base.view.BaseBottomSheetDialogFragment;
import net.selrara.spotlight.base.view.CustomInterestHandler;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.explore.view.ExploreResultAdapter;
import net.selrara.spotlight.explore.view.ExploreResultFragment;
import net.selrara.spotlight.explore.view.InterestRow;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.view.InterestFeedFragment;
import net.selrara.spotlight.interests.model.PreviewArticleType;
import net.selrara.spotlight.interests.viewmodel.CreateEditInterestViewModel;
import net.selrara.spotlight.interests.viewmodel.ExploreInterestsViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Form and preview state live in the activity-scoped view model, while view state survives a
 * dismissal only through the persisted objects and the dismissal Bundle.
 */
public class CreateEditInterestDialogFragment extends BaseBottomSheetDialogFragment implements AppFragInterface, ProgressBarContainer {

    /**
     * This key, CREATE_EDIT_SPOTLIGHT_TOPIC_KEY, PREVIEW_ARTICLES_KEY and
     * NON_SPOTLIGHT_INTEREST_ROW_KEY name objects written and read through SerializableHelper.
     * They are the same four that the constructor can wipe.
     */
    public static final String CREATE_EDIT_DIALOG_TOPIC_KEY = "createEditDialogTopic";
    public static final String CREATE_EDIT_SPOTLIGHT_TOPIC_KEY = "createEditSpotlightTopic";
    public static final String PREVIEW_ARTICLES_KEY = "previewArticles";
    public static final String NON_SPOTLIGHT_INTEREST_ROW_KEY = "nonSpotlightInterestRowKey";
    /**
     * This key and the five after it are entries of the dismissal Bundle filled by
     * prepBundleForDismissal and read back in setUpViews through getArguments.
     */
    public static final String PREVIEW_ARTICLES_STATE_KEY = "previewArticlesState";
    public static final String CREATE_EDIT_TITLE_KEY = "createEditTitle";
    public static final String IS_NEW_INTEREST_CONTEXT_KEY = "isNewInterestContext";
    public static final String KEYWORDS_KEY = "keywords";
    public static final String CREATE_EDIT_NAME_KEY = "createEditName";
    public static final String NAME_DISPLAYING_KEY = "nameDisplaying";
    public static final String MOST_RECENTLY_SAVED_USER_INTEREST_KEY = "mostRecentlySavedUserInterest";
    private final String TAG = getClass().getSimpleName();

    /**
     * Inflated once and cached, so a repeated onCreateView returns the same hierarchy without
     * running setup again.
     */
    private ViewGroup view;
    private RecyclerView rvResults;
    private ProgressBar progressBar;
    /**
     * Created once in setUpRecyclerView; the guard there keeps the second call from replacing it.
     */
    private CreateEditInterestAdapter adapter;
    /**
     * Set in onCreateDialog and again from the inflated view; handleLoadingAspectSize and the
     * theme color lookups depend on it being non-null.
     */
    private Context context;
    private EditText etInterestName, etInterestDescription;
    private ImageView ivInterestDescription;
    private CreateEditInterestViewModel viewModel;
    private TextView tvInterestInfo, tvInterestName, tvInterestDescription, tvCancel, tvTitle, tvAction, tvArticlePreview;
    private InterestRow interestRow;
    private LinearLayout llInterestName, llInterestDescription;
    /**
     * Covers the whole form area, while rvLoadingAspect below covers only the preview article
     * list.
     */
    private LoadingAspect loadingAspect;
    private LoadingAspect rvLoadingAspect;
    private RelativeLayout rlInterestDescription;

    /**
     * Passing false keeps the four persisted objects so setUpViews can restore the previous dialog
     * state; true clears them before any view exists.
     */
    public CreateEditInterestDialogFragment(boolean shouldClearSerializedDataSet) {
        // drop dialog state persisted by an earlier instance
        if (shouldClearSerializedDataSet) {
            SerializableHelper.wipeFiles(PREVIEW_ARTICLES_KEY, CREATE_EDIT_SPOTLIGHT_TOPIC_KEY, NON_SPOTLIGHT_INTEREST_ROW_KEY, CREATE_EDIT_DIALOG_TOPIC_KEY);
        }
    }

    /**
     * Android re-creates fragments through the no-arg constructor, so a re-created instance always
     * starts with the persisted state cleared.
     */
    public CreateEditInterestDialogFragment() {
        this(true);
    }

    @Override
    public View onCreateView(LayoutInflater lInflater, ViewGroup container, Bundle savedInstanceState) {

        // The null check makes initialization run only on the first call. initTopic must precede
        // setUpViews, because setUpStockView reads viewModel.getTopic().
        if (view == null) {

            view = (ViewGroup) lInflater.inflate(R.layout.custom_interest_view, container, false);

            init(view);
            context = view.getContext();

            initTopic();
            setUpViews();
            setUpRecyclerView();
        }

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The context is captured here because DialogFragment builds the dialog before
        // onCreateView, and setViews needs it for the resource lookup in handleLoadingAspectSize.
        context = requireContext();
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        dialog.setOnShowListener((di) -> {
            // The peek height is taken from the inflated view's full height, so the sheet opens
            // showing the whole form instead of a partial peek. This needs the view to have been
            // laid out by the time the dialog shows.
            dialog.getBehavior().setPeekHeight(view.getHeight());
            UtilsForViews.handleBottomSheetDragDismiss(dialog, this::dismiss);
        });

        return dialog;
    }

    @Override
    public void setViewModel() {

        // Scoping to the activity keeps the topic, save flags and matched topics alive after the
        // dialog goes away, which onDismiss and a restored instance depend on.
        viewModel = new ViewModelProvider(getBaseFragActivity()).get(CreateEditInterestViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {

        rlInterestDescription = view.findViewById(R.id.rlInterestDescription);
        tvTitle = view.findViewById(R.id.tvTitle);
        loadingAspect = view.findViewById(R.id.loading_aspect);
        etInterestName = view.findViewById(R.id.etInterestName);
        llInterestDescription = view.findViewById(R.id.llInterestDescription);
        tvInterestDescription = view.findViewById(R.id.tvInterestDescription);
        etInterestDescription = view.findViewById(R.id.etInterestDescription);
        tvAction = view.findViewById(R.id.tvAction);
        tvCancel = view.findViewById(R.id.tvCancel);
        ivInterestDescription = view.findViewById(R.id.ivInterestDescription);
        tvInterestInfo = view.findViewById(R.id.tvInterestInfo);
        interestRow = view.findViewById(R.id.interestRow);
        llInterestName = view.findViewById(R.id.llInterestName);
        tvInterestName = view.findViewById(R.id.tvInterestName);
        tvArticlePreview = view.findViewById(R.id.tvArticlePreview);
        rvResults = view.findViewById(R.id.previewRvResults);
        progressBar = view.findViewById(R.id.pbView);
        rvLoadingAspect = view.findViewById(R.id.rvLoadingAspect);

        // shrink the loading aspect on short screens
        handleLoadingAspectSize();
    }

    @Override
    public void setObservables() {

        viewModel.getTopicResult().observe(this, event -> {

            // getContentIfNotHandled returns null once an event has been consumed, so re-attached
            // observers do not replay an old follow result.
            Result<Pair<Topic, FollowEnum>> topicResult = event.getContentIfNotHandled();

            if (topicResult != null) {

                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);

                if (topicResult instanceof Result.Success) {

                    Pair<Topic, FollowEnum> topicPair = ((Result.Success<Pair<Topic, FollowEnum>>) topicResult).getData();

                    if (isCreateInterestDialog()) {

                        // UNFOLLOWED shows the unfollowed confirmation; every other FollowEnum
                        // value falls to the default branch and shows the now-following
                        // confirmation.
                        switch (topicPair.second) {

                            case UNFOLLOWED:
                                DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                        DialogActionEnum.UNFOLLOWED, Objects.requireNonNull(topicPair.first).getName(), FollowableType.TOPIC);
                                break;
                            default:
                                DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                        DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(topicPair.first).getName(), FollowableType.TOPIC);
                        }
                    }

                    // isSave separates a follow toggled from the interest row, which only
                    // refreshes the row, from the Save button path, which stores the result and
                    // closes the dialog.
                    if (!viewModel.isSave()) {

                        interestRow.setWithTopicData(this, viewModel.getTopicResult(), topicPair.first);

                    } else {

                        // use the topic as stored in shared prefs
                        Topic spotlightTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topicPair.first).getTopic();
                        // The stored copy lacks the live follow state, so it is set from the enum
                        // before the topic becomes the view model's result for onDismiss.
                        spotlightTopic.setFollowed(topicPair.second == FollowEnum.FOLLOWED);
                        viewModel.setTopic(spotlightTopic);
                        // Dismissing here reaches onDismiss with wasSaveDismiss already true from
                        // the save listener, so the host fragments get the new topic.
                        dismiss();
                    }

                } else {

                    if (viewModel.isSave()) {
                        // Clearing the flag stops a later follow from the interest row from being
                        // taken as a save after this failed one.
                        viewModel.setIsSave(false);
                    }

                    Exception e = ((Result.Error<Pair<Topic, FollowEnum>>) topicResult).getError();

                    // A network-down snackbar takes priority; only when none was shown does the
                    // publisher-precondition error handling run.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {

                        SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e, getString(R.string.topic_follow_fail), TAG);
                    }
                }
            }
        });

        viewModel.getEditTopicResult().observe(this, event -> {

            Result<Topic> editTopicResult = event.getContentIfNotHandled();

            if (editTopicResult != null) {

                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);

                if (editTopicResult instanceof Result.Success) {

                    Topic topic = ((Result.Success<Topic>)editTopicResult).getData();
                    PseudoTopic pseudoSavedTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
                    // The edited topic is swapped for its shared-prefs copy before dismissing, so
                    // onDismiss hands the stored version to
                    // InterestFeedFragment.handleEditFromCreateEditDialogFragment.
                    viewModel.setTopic(pseudoSavedTopic.getTopic());
                    dismiss();

                } else {

                    Exception e = ((Result.Error<Topic>)editTopicResult).getError();
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(loadingAspect.getContext(), getString(R.string.edit_topic_err));
                    }
                }
            }
        });

        viewModel.getArticlesResult().observe(this, event -> {

            Result<Pair<PreviewArticleType, List<Article>>> articleResult = event.getContentIfNotHandled();

            if (articleResult != null) {

                // Pages reset on every delivered result, success or error, so the next keyword
                // search starts from the first page.
                viewModel.resetArticlePages();

                if (articleResult instanceof Result.Success) {

                    Pair<PreviewArticleType, List<Article>> articlePair = ((Result.Success<Pair<PreviewArticleType, List<Article>>>) articleResult).getData();

                    // view display stuff
                    handlePreviewArticleTypeViewDisplayCases(articlePair.first);

                    List<Article> articles = articlePair.second;

                    if (!UtilsForCollections.isEmpty(articles)) {

                        adapter.swapData(articles);
                        // Scrolling to the top keeps a new search from opening at the old list's
                        // scroll offset.
                        rvResults.scrollToPosition(0);

                        rvLoadingAspect.displayContent();

                    } else {

                        rvLoadingAspect.setEmptyMessage(R.string.currently_no_articles);
                        rvLoadingAspect.setAndTintEmptyIcon(R.drawable.ic_news, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                        rvLoadingAspect.setEmptyMessageTint(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                        rvLoadingAspect.displaySimpleEmptyView();
                    }

                    loadingAspect.displayContent();
                    // Once previews arrive the action button stops meaning "next" and becomes
                    // Save, replacing the listener set in setUpStockView.
                    setActionToSave();

                } else {

                    // On error, the first error object is expected to be the PreviewArticleType of
                    // the failed request, so the same view cases still apply before the error view
                    // is shown.
                    handlePreviewArticleTypeViewDisplayCases((PreviewArticleType) ((Result.Error<Pair<PreviewArticleType, List<Article>>>) articleResult).getErrorObjects()[0]);

                    // rv display stuff
                    rvLoadingAspect.setEmptyMessage(R.string.error_fetching_article_previews);
                    rvLoadingAspect.setAndTintEmptyIcon(R.drawable.ic_error, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                    rvLoadingAspect.setEmptyMessageTint(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                    rvLoadingAspect.displaySimpleEmptyView();

                    // log error
                    SpotlightAndroidException e = new SpotlightAndroidException("Error getting preview articles for Create/Edit Topic");
                    LoggingUtils.logError(TAG, e);
                }
            }
        });

        viewModel.getSearchedTopicsResult().observe(this, event -> {

            Result<List<Topic>> topicResult = event.getContentIfNotHandled();

            if (topicResult != null) {

                if (topicResult instanceof Result.Success) {

                    List<Topic> topics = ((Result.Success<List<Topic>>) topicResult).getData();

                    handleAfterInterestSearch(topics);

                } else {

                    // log error
                    SpotlightAndroidException e = new SpotlightAndroidException("Error searching for Spotlight Topics");
                    LoggingUtils.logError(TAG, e);

                    // A failed search is passed on as null, which handleAfterInterestSearch treats
                    // like an empty result. The flow therefore still checks saved custom topics
                    // and falls back to article search.
                    handleAfterInterestSearch(null);
                }
            }
        });
    }

    @Override
    public String getFragTag() {
        return TAG;
    }

    @Override
    public FragmentActivity getBaseFragActivity() {
        return activity;
    }

    // skipped while the fragment is being removed
    @Override
    public void onDismiss(DialogInterface dialog) {

        if (!isRemoving()) {

            FragmentActivity activity = getBaseFragActivity();

            // Hosts are updated only after a save or when a Spotlight topic was matched; a plain
            // cancel with no match skips the loop and only resets state.
            if (viewModel.wasSaveDismiss() || viewModel.getSpotlightTopic() != null) {

                // Every fragment attached to the activity is checked, so each of the three host
                // kinds that is present gets updated.
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {

                    if (fragment instanceof InterestsFragment) {

                        Fragment currentFrag = ((InterestsFragment) fragment).getCurrentFrag();

                        if (currentFrag != null) {

                            // Any current child other than ExploreInterestsFragment is cast to
                            // MyInterestsFragment, so InterestsFragment must show only those two
                            // kinds.
                            if (currentFrag instanceof ExploreInterestsFragment) {

                                ExploreInterestsFragment exploreInterestsFrag = (ExploreInterestsFragment) currentFrag;

                                ExploreInterestsViewModel exploreInterestsViewModel = exploreInterestsFrag.getViewModel();
                                if (exploreInterestsViewModel != null) {
                                    // The explore grid is rebuilt before the follow state is
                                    // pushed, so the new or followed topic appears in it.
                                    exploreInterestsViewModel.updateFlowLayout(exploreInterestsFrag.getInterestsFlowLayout());
                                }

                                handleCustomInterestDismiss(exploreInterestsFrag);

                            } else {

                                MyInterestsFragment myInterestsFrag = (MyInterestsFragment) currentFrag;
                                handleCustomInterestDismiss(myInterestsFrag, myInterestsFrag.getAdapter());
                            }
                        }

                    } else if (fragment instanceof ExploreFragment) {

                        ExploreResultFragment exploreResultFrag = ((ExploreFragment) fragment).getCurrentFrag();

                        if (exploreResultFrag != null) {

                            ExploreResultAdapter exploreResultAdapter = exploreResultFrag.getAdapter();
                            handleCustomInterestDismiss(exploreResultFrag, exploreResultAdapter);
                            SpotlightActionUtils.notifyAdapters(exploreResultAdapter);
                        }

                    } else if (fragment instanceof InterestFeedFragment) {

                        Topic viewModelTopic = viewModel.getTopic();

                        // temporary topics are not handed to the feed
                        if (viewModelTopic != null && !(viewModelTopic instanceof TempUserTopic)) {

                            // In create mode the feed subscribes to the topic. In edit mode the
                            // feed gets the edited topic only when no Spotlight topic matched.
                            if (isCreateInterestDialog()) {

                                ((InterestFeedFragment) fragment).handleSubscribeFromCreateEditDialogFragment(viewModelTopic);

                            } else {

                                if (viewModel.getSpotlightTopic() == null) {

                                    String originalQuery = viewModel.getOriginalKeywords();
                                    String originalName = viewModel.getOriginalName();

                                    String etInterestQueryDisplayedStr = etInterestDescription.getText().toString();
                                    String etInterestNameDisplayedStr = etInterestName.getText().toString();

                                    // Content counts as unchanged only when both originals are
                                    // non-empty and both fields match them exactly. For example,
                                    // originals "Chess"/"chess openings" against fields
                                    // "Chess"/"chess openings" show the toast and skip the edit.
                                    // An empty original always counts as changed.
                                    boolean isUnchangedContent = !TextUtils.isEmpty(originalName) && !TextUtils.isEmpty(originalQuery)
                                            && originalQuery.equals(etInterestQueryDisplayedStr) && originalName.equals(etInterestNameDisplayedStr);

                                    if (isUnchangedContent) {

                                        SnackAndToastUtils.showToast(context, R.string.no_changes_detected_for_topic);

                                    } else {

                                        ((InterestFeedFragment) fragment).handleEditFromCreateEditDialogFragment(viewModelTopic);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // These resets run on every non-removing dismissal, so the next open of the dialog
            // starts with no match and no pending save flag.
            viewModel.setWasSaveDismiss(false);
            viewModel.setSpotlightTopic(null);
            viewModel.setExistingCustomTopic(null);

            // Removing by tag after the dialog closes keeps a dismissed instance out of the
            // fragment manager; the isRemoving check above then skips the second pass this
            // triggers.
            FragActivityUtils.removeFragmentByTag(activity, TAG);
        }
    }

    public void dismissFromInterestRowTap(Bundle interestRowDismissalBundle) {

        // State is captured before dismiss, because onDismiss clears the Spotlight and custom
        // topic from the view model.
        prepBundleForDismissal(interestRowDismissalBundle);
        // Runs the row's own click action, which opens the tapped topic, before the dialog closes.
        interestRow.getClickRunnable().run();
        dismiss();
    }

    public void dismissFromInterestRowTap() {

        dismissFromInterestRowTap(null);
    }

    /**
     * An article tap saves the same state, with a fresh Bundle, so the dialog can be rebuilt when
     * the user comes back.
     */
    public void dismissFromArticleTap() {

        prepBundleForDismissal(null);
        dismiss();
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void initTopic() {

        // A topic persisted by an earlier instance is restored first; a fresh constructor call has
        // already wiped it, which leads to the fallback.
        Topic intentTopic = SerializableHelper.readObject(CREATE_EDIT_DIALOG_TOPIC_KEY, Topic.class);

        // fall back to a new temporary topic when none was persisted
        viewModel.setTopic(intentTopic != null ? intentTopic : new TempUserTopic(true));
    }

    private void setUpViews() {

        // The stock listeners and initial name go in before either branch, so both the restore
        // path and the plain create path share them.
        setUpStockView();

        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();

        // Any one of the four persisted objects being present selects the restore path; otherwise
        // the dialog starts as an empty create form.
        if (containsRelevantSerializedData()) {

            UtilsForViews.handleProgressBarDisplay(progressBar, View.INVISIBLE);

            // The adapter must exist before previewArticles are swapped in below; the later call
            // from onCreateView then does nothing.
            setUpRecyclerView();

            List<Article> previewArticles = SerializableHelper.readObject(PREVIEW_ARTICLES_KEY, List.class);
            Topic spotlightTopic = SerializableHelper.readObject(CREATE_EDIT_SPOTLIGHT_TOPIC_KEY, Topic.class);
            Topic existingCustomTopic = SerializableHelper.readObject(NON_SPOTLIGHT_INTEREST_ROW_KEY, Topic.class);
            Topic editTopic = SerializableHelper.readObject(CREATE_EDIT_DIALOG_TOPIC_KEY, Topic.class);

            String createEditTitle = bundle.getString(CREATE_EDIT_TITLE_KEY);
            boolean isNewInterestContext = bundle.getBoolean(IS_NEW_INTEREST_CONTEXT_KEY, false);
            viewModel.setNewInterestContext(isNewInterestContext);

            // A title containing the edit string turns on edit mode. A non-empty title without it
            // leaves the mode as it was, and only a missing title forces create mode.
            if (!TextUtils.isEmpty(createEditTitle)) {

                tvTitle.setText(createEditTitle);

                if (createEditTitle.contains(getString(R.string.edit_topic))) {
                    viewModel.setEditMode(true);
                }

            } else {

                viewModel.setEditMode(false);
            }

            UtilsForViews.handleViewDisplays(View.VISIBLE, rlInterestDescription, loadingAspect);
            // The name row stays hidden unless it was visible when the state was saved, as
            // recorded by NAME_DISPLAYING_KEY.
            UtilsForViews.handleViewDisplays(bundle.getBoolean(NAME_DISPLAYING_KEY) ? View.VISIBLE : View.GONE, tvInterestName, llInterestName);

            String savedKeywords = bundle.getString(KEYWORDS_KEY);
            if (!TextUtils.isEmpty(savedKeywords)) etInterestDescription.setText(savedKeywords);

            boolean isSpotlightTopic = spotlightTopic != null;

            if (isSpotlightTopic) {

                viewModel.setSpotlightTopic(spotlightTopic);
                tvInterestInfo.setText(getString(R.string.this_is_spotlight_topic));
                UtilsForViews.handleViewDisplays(View.VISIBLE, interestRow, tvInterestInfo);
                interestRow.setWithTopicData(this, viewModel.getTopicResult(), viewModel.getSpotlightTopic());

                // Tapping the row's add icon follows the topic through the same topicResult
                // LiveData, so isSave is cleared first to keep the observer on its refresh branch.
                interestRow.setAddClickRunnable(() -> viewModel.setIsSave(false));

                interestRow.setClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        dismissFromInterestRowTap(bundle);
                    }
                });

                interestRow.handleAddIconDisplay(true);
                UtilsForViews.handleViewDisplays(View.VISIBLE, tvAction);
                UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.llInterestsRow));
                UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.rlInterestRow), false, true);

                Topic viewModelTopic = viewModel.getSpotlightTopic();

                if (!TextUtils.isEmpty(viewModelTopic.getName())) {
                    etInterestName.setText(viewModelTopic.getName());
                }

            } else {

                viewModel.setTopic(editTopic);

                Topic topic = viewModel.getTopic();

                // an already followed custom topic is shown in the interest row
                if (existingCustomTopic != null) {

                    viewModel.setExistingCustomTopic(existingCustomTopic);
                    tvInterestInfo.setText(getString(R.string.already_follow_this_topic));
                    UtilsForViews.handleViewDisplays(View.VISIBLE, interestRow, tvInterestInfo);
                    interestRow.setWithTopicData(this, viewModel.getTopicResult(), viewModel.getExistingCustomTopic());

                    interestRow.setClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            dismissFromInterestRowTap(bundle);
                        }
                    });

                    interestRow.handleAddIconDisplay(false);
                    UtilsForViews.handleViewDisplays(View.GONE, tvAction);
                    UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.llInterestsRow));
                    UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.rlInterestRow), false, true);
                }

                String topicName = topic.getName();

                // The restored topic's own name wins; the name typed before dismissal is used only
                // when the topic has none.
                if (!TextUtils.isEmpty(topicName)) {

                    etInterestName.setText(topicName);

                } else {

                    String savedCreateEditName = bundle.getString(CREATE_EDIT_NAME_KEY);
                    if (!TextUtils.isEmpty(savedCreateEditName)) {
                        etInterestName.setText(savedCreateEditName);
                    }
                }

                String topicDescription = topic.getQuery();

                if (!TextUtils.isEmpty(topicDescription)) {

                    etInterestDescription.setText(topicDescription);

                } else {

                    // For a new-interest context with no query, the topic's name doubles as the
                    // keywords, and the previews for it load right away with the name fields
                    // shown.
                    if (viewModel.isNewInterestContext()) {

                        UtilsForViews.handleViewDisplays(View.VISIBLE, rvLoadingAspect, tvInterestName, llInterestName);

                        String savedCreateEditName = bundle.getString(CREATE_EDIT_NAME_KEY);

                        etInterestName.setText(TextUtils.isEmpty(savedCreateEditName) ? "" : savedCreateEditName);
                        etInterestDescription.setText(topicName);
                        viewModel.loadPreviewArticles(topicName);
                    }
                }
            }

            if (!UtilsForCollections.isEmpty(previewArticles)) {

                UtilsForViews.handleViewDisplays(View.VISIBLE, tvArticlePreview, rvLoadingAspect);

                UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.llInterestsRow));
                UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.rlInterestRow), false, true);

                adapter.swapData(previewArticles);
                rvLoadingAspect.displayContent();
                // The saved LinearLayoutManager state brings the preview list back to the scroll
                // position it had at dismissal.
                Parcelable savedPreviewArticlesState = bundle.getParcelable(PREVIEW_ARTICLES_STATE_KEY);

                if (savedPreviewArticlesState != null) {

                    RecyclerView.LayoutManager rvLayoutManager = rvResults.getLayoutManager();

                    if (rvLayoutManager != null) {
                        rvLayoutManager.onRestoreInstanceState(savedPreviewArticlesState);
                    }
                }

            } else {

                // prioritize usage of data stored within bundle for keywords if present,
                // otherwise use the stored topic's query
                String topicQuery = TextUtils.isEmpty(savedKeywords) ? editTopic != null ? editTopic.getQuery() : null : savedKeywords;

                // Reached only when no previews were persisted, so the previews are fetched again
                // from the best available keywords.
                if (UtilsForCollections.isEmpty(previewArticles) && !TextUtils.isEmpty(topicQuery)) {

                    // A match is re-seeded only if neither kind is set yet. It prefers the
                    // persisted custom topic and otherwise uses the topic being edited, so preview
                    // display can show the row.
                    if (viewModel.getSpotlightTopic() == null && viewModel.getExistingCustomTopic() == null) {

                        if (isSpotlightTopic) {
                            viewModel.setSpotlightTopic(spotlightTopic);

                        } else {

                            viewModel.setExistingCustomTopic(existingCustomTopic != null ? existingCustomTopic : editTopic);
                        }
                    }

                    UtilsForViews.handleViewDisplays(View.VISIBLE, rvLoadingAspect);

                    // edit mode loads the interest's own articles, otherwise search articles
                    if (viewModel.isEditMode()) {

                        viewModel.loadPreviewArticles(PreviewArticleType.FROM_PREDEFINED_INTEREST, topicQuery);

                    } else {

                        viewModel.loadPreviewArticles(topicQuery);
                    }
                }
            }

            if (viewModel.isEditMode()) {

                // The originals recorded here feed the unchanged-content check in onDismiss and
                // notCurrentTopicBeingEdited.
                if (editTopic != null) {

                    viewModel.setOriginalKeywords(editTopic.getQuery());
                    viewModel.setOriginalName(editTopic.getName());
                    Topic matchedTopic = viewModel.getSpotlightTopic() != null ? viewModel.getSpotlightTopic() : viewModel.getExistingCustomTopic();
                    // The row and info text are hidden when the matched topic is the one being
                    // edited, since showing a topic as a match for itself adds nothing.
                    UtilsForViews.handleViewDisplays(notCurrentTopicBeingEdited(matchedTopic != null ? matchedTopic : editTopic) ? View.VISIBLE : View.GONE, interestRow, tvInterestInfo);
                }

            } else {

                viewModel.setOriginalKeywords(null);
                viewModel.setOriginalName(null);
            }

            loadingAspect.displayContent();
            setActionToSave();

        } else {

            // no persisted state: plain create flow
            viewModel.setEditMode(false);
            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            UtilsForViews.handleViewDisplays(View.VISIBLE, rlInterestDescription);
        }

        // Watchers are attached last so that the setText calls above do not fire them during
        // restoration.
        addTextWatchers();
    }

    private void setUpStockView() {

        // The progress bar starts visible; both branches of setUpViews then hide it or make it
        // invisible.
        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

        Topic topic = viewModel.getTopic();

        if (!TextUtils.isEmpty(topic.getName())) {
            etInterestName.setText(topic.getName());
        }

        etInterestDescription.setOnEditorActionListener((v, actionId, event) -> {

            // The keyboard's Done on the keywords field behaves like the action button's "next"
            // step.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                handleNextAfterKeywords();
                return true;
            }

            return false;
        });

        etInterestName.setOnEditorActionListener((v, actionId, event) -> {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UtilsForViews.hideKeyboard(etInterestName);
                    etInterestName.clearFocus();
                    return true;
                }

                return false;
        });

        tvCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Cancel clears the save flag, so onDismiss updates hosts only if a Spotlight
                // topic was matched.
                viewModel.setWasSaveDismiss(false);
                dismiss();
            }
        });

        tvAction.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                handleNextAfterKeywords();
            }
        });

        ivInterestDescription.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                AlertDialog dialog = DialogUtils.createDialog(context,
                        R.string.search_info, R.array.custom_topic_desc_list,
                        R.string.ok, (dialog1, which) -> DialogUtils.bareDismissListener());

                // The info dialog is shown through MainViewModel rather than directly.
                setAndShowDialog(dialog);
            }
        });
    }

    private void handleNextAfterKeywords() {

        // Keywords made only of spaces count as empty. In that case the field is cleared and
        // flagged and an error toast is shown, instead of calling the view model.
        if (!TextUtils.isEmpty(etInterestDescription.getText().toString().trim())) {
            viewModel.handleNextAfterKeywords(etInterestDescription, etInterestName, loadingAspect, interestRow,
                    tvInterestInfo, llInterestName, tvInterestName, tvArticlePreview);

        } else {

            etInterestDescription.setText("");
            UtilsForViews.setErrorOnView(llInterestDescription);
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.custom_topic_no_keywords_display_msg));
        }
    }

    private void handleAfterInterestSearch(List<Topic> topics) {

        // Topic search pages reset before the result is used, so the next search starts from the
        // first page.
        viewModel.resetSpotlightTopicPages();

        if (UtilsForCollections.isEmpty(topics)) {

            searchForExistingNonSpotlightFollowedTopic();

        } else {

            // A Spotlight topic match is tried first. If none matches, the saved custom topics are
            // checked, and only after both fail does a plain article search run.
            handleSpotlightTopicSetting(topics);

            if (viewModel.getSpotlightTopic() != null) {

                viewModel.getTopicInterestArticles();

            } else {

                searchForExistingNonSpotlightFollowedTopic();
            }
        }
    }

    private void searchForExistingNonSpotlightFollowedTopic() {

        handleExistingCustomTopicSetting();

        if (viewModel.getExistingCustomTopic() != null) {

            // Both a Spotlight match and a custom match load that topic's own articles through
            // getTopicInterestArticles rather than a keyword search.
            viewModel.getTopicInterestArticles();

        } else {

            handleNoSpotTopicCase();
        }
    }

    private void handleNoSpotTopicCase() {

        // Both matches are cleared so the preview display shows the search layout, not a stale
        // interest row.
        viewModel.setSpotlightTopic(null);
        viewModel.setExistingCustomTopic(null);
        String query = etInterestDescription.getText().toString();

        // The preview area shows its loading state while the main form is switched to content, so
        // the fields stay usable during the search.
        UtilsForViews.handleViewDisplays(View.VISIBLE, rvLoadingAspect);
        rvLoadingAspect.displayLoading();
        viewModel.loadPreviewArticles(query);
        loadingAspect.displayContent();
    }

    private void handleSpotlightTopicSetting(List<Topic> topics) {

        String query = etInterestDescription.getText().toString();

        // The keywords must equal a topic name ignoring case, for example "climate" matches
        // "Climate". No break follows a match, so with several matches the last one in the list is
        // kept.
        for (Topic spotlightTopic : topics) {

            if (spotlightTopic.getName().equalsIgnoreCase(query)) {
                viewModel.setSpotlightTopic(spotlightTopic);
            }
        }
    }

    private void handleExistingCustomTopicSetting() {

        String query = etInterestDescription.getText().toString();

        // check if a saved topic has a title matching this query
        List<PseudoTopic> savedTopics = SpotlightActionUtils.getPseudoTopicsFromSharedPrefs();

        // The same case-insensitive title match as for Spotlight topics, against the topics stored
        // in shared prefs; again the last match wins.
        for (PseudoTopic savedTopic : savedTopics) {

            String topicName = savedTopic.getTitle();

            if (topicName.equalsIgnoreCase(query)) {
                viewModel.setExistingCustomTopic(new Topic(savedTopic));
            }
        }
    }

    private void setUpRecyclerView() {

        if (adapter == null) {

            rvResults.setHasFixedSize(true);
            rvResults.setLayoutManager(new LinearLayoutManager(context));
            adapter = new CreateEditInterestAdapter(this);
            rvResults.setAdapter(adapter);
        }
    }

    private void setAndShowDialog(Dialog dialog) {

        // The context is used when it is a MainActivity, otherwise the base activity; either way
        // the host must be a MainActivity or the cast fails.
        MainViewModel mainViewModel = ((MainActivity) (context instanceof MainActivity ? context : getBaseFragActivity())).getViewModel();

        if (mainViewModel != null) {
            mainViewModel.setAndShowDialog(dialog);
        }
    }

    private void handlePreviewArticleTypeViewDisplayCases(PreviewArticleType previewArticleType) {

        UtilsForViews.handleViewDisplays(View.VISIBLE, tvArticlePreview, rvLoadingAspect);

        // The description block may still be hidden on the plain create path, so results force it
        // visible.
        if (!UtilsForViews.isVisible(rlInterestDescription)) UtilsForViews.handleViewDisplays(View.VISIBLE, rlInterestDescription);

        if (previewArticleType.equals(PreviewArticleType.FROM_PREDEFINED_INTEREST)) {

            boolean isSpotlightTopic = viewModel.getSpotlightTopic() != null;

            // The action stays visible only for a Spotlight match, since an already-followed
            // custom topic has nothing to save.
            UtilsForViews.handleViewDisplays(isSpotlightTopic ? View.VISIBLE : View.GONE, tvAction);

            CreateEditInterestViewModel viewModel = this.viewModel;

            // The match is shown in the row unless it is the topic currently being edited. In that
            // case the name fields and action button appear, so the user can save the edit.
            if (notCurrentTopicBeingEdited(isSpotlightTopic ? viewModel.getSpotlightTopic() : viewModel.getExistingCustomTopic())) {

                UtilsForViews.handleViewDisplays(View.VISIBLE, interestRow, tvInterestInfo);

                // regardless, make sure to remove end margin for all cases of this interest row
                UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.llInterestsRow));
                UtilsForViews.removeEndMargins(interestRow.findViewById(R.id.rlInterestRow), false, true);

                tvInterestInfo.setText(getString(isSpotlightTopic ? R.string.this_is_spotlight_topic : R.string.already_follow_this_topic));
                interestRow.setWithTopicData(this, viewModel.getTopicResult(), isSpotlightTopic ? viewModel.getSpotlightTopic() : viewModel.getExistingCustomTopic());
                interestRow.handleAddIconDisplay(isSpotlightTopic);

                // As in setUpViews, the row's add icon must not be taken for a Save, so isSave is
                // reset before the follow.
                interestRow.setAddClickRunnable(() -> viewModel.setIsSave(false));

                interestRow.setClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        dismissFromInterestRowTap();
                    }
                });

            } else {

                UtilsForViews.handleViewDisplays(View.VISIBLE, tvInterestName, llInterestName, tvAction);
            }

        } else if (previewArticleType.equals(PreviewArticleType.FROM_SEARCH)) {

            // A search result shows every input view, so the user can name and save a new custom
            // topic.
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvAction, llInterestName, tvInterestName, etInterestDescription,
                    tvInterestDescription, ivInterestDescription, llInterestDescription);
        }
    }

    private void addTextWatchers() {

        // The description watcher gets the views it must toggle as the keywords change; the name
        // watcher only needs its own field.
        etInterestDescription.addTextChangedListener(new CreateEditInterestDescriptionTextWatcher(viewModel, loadingAspect,
                etInterestDescription, etInterestName, tvAction,
                viewModel.viewsToList(interestRow, tvInterestInfo, llInterestName, tvInterestName, tvArticlePreview)));

        etInterestName.addTextChangedListener(new CreateEditInterestNameTextWatcher(etInterestName));
    }

    private void setActionToSave() {

        // Swaps the "next" listener set in setUpStockView for the save listener, so the same
        // button now saves.
        tvAction.setText(context.getString(R.string.save));
        tvAction.setOnClickListener(saveClickListener());
    }

    private boolean isCreateInterestDialog() {

        // Create versus edit is decided by the displayed title, compared without case to the
        // create-topic string; any other title counts as edit.
        return tvTitle.getText().toString().equalsIgnoreCase(context.getString(R.string.create_your_topic));
    }

    private OnOneClickListener saveClickListener() {

        return new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                String name = etInterestName.getText().toString();
                String description = etInterestDescription.getText().toString();

                // The flag is set before validation, so onDismiss treats the closing dialog as a
                // save.
                viewModel.setWasSaveDismiss(true);

                if (isCreateInterestDialog()) {

                    if (!TextUtils.isEmpty(description)) {

                        viewModel.setIsSave(true);
                        Topic newTopic = new TempUserTopic(true);

                        // With a name, a TempUserTopic is followed, and its result comes back
                        // through topicResult with isSave true. That path in the observer stores
                        // the topic and dismisses.
                        if (!TextUtils.isEmpty(name)) {

                            newTopic.setName(name);
                            newTopic.setQuery(description);
                            UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                            SpotlightActionUtils.followUserTopic(viewModel.getTopicResult(), UserRepository.getInstance().getUserId(), newTopic, true, TAG);

                        } else if (viewModel.getSpotlightTopic() == null) {

                            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                            UtilsForViews.setErrorOnView(llInterestName);
                            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.custom_topic_no_name_error_msg));

                        } else  {

                            dismiss();
                        }

                    } else {

                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        UtilsForViews.setErrorOnView(llInterestDescription);
                        SnackAndToastUtils.showErrorToast(context, context.getString(R.string.custom_topic_no_keywords_error_msg));
                    }

                } else {

                    Topic newEditTopic = viewModel.getTopic();

                    // The feed id comes from the stored copy of the topic; null is passed when
                    // none is stored.
                    PseudoTopic pseudoTempUserTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(newEditTopic);
                    String feedId = pseudoTempUserTopic != null ? pseudoTempUserTopic.getFeedId() : null;

                    newEditTopic.setName(name);

                    // An empty description falls back to the name as the query, for example name
                    // "Chess" with no keywords saves query "Chess".
                    if (TextUtils.isEmpty(description)) {
                        newEditTopic.setQuery(newEditTopic.getName());
                    } else {
                        newEditTopic.setQuery(description);
                    }

                    // The topic id must be a numeric string, since it is parsed to int here; the
                    // result arrives through getEditTopicResult.
                    viewModel.updateInterest(newEditTopic.getName(), newEditTopic.getQuery(), Integer.parseInt(newEditTopic.getId()), feedId);
                }
            }
        };
    }

    private boolean notCurrentTopicBeingEdited(Topic topic) {

        // Outside edit mode every topic counts as not being edited. In edit mode the original name
        // is compared exactly, so "Chess" against "chess" counts as a different topic, and an
        // empty original also returns true.
        if (viewModel.isEditMode()) {

            String compare = viewModel.getOriginalName();

            return TextUtils.isEmpty(compare) || !compare.equals(topic.getName());

        } else {

            return true;
        }
    }

    private boolean containsRelevantSerializedData() {

        List<Article> previewArticles = SerializableHelper.readObject(PREVIEW_ARTICLES_KEY, List.class);
        Topic spotlightTopic = SerializableHelper.readObject(CREATE_EDIT_SPOTLIGHT_TOPIC_KEY, Topic.class);
        Topic existingCustomTopic = SerializableHelper.readObject(NON_SPOTLIGHT_INTEREST_ROW_KEY, Topic.class);
        Topic editTopic = SerializableHelper.readObject(CREATE_EDIT_DIALOG_TOPIC_KEY, Topic.class);

        // Any single non-null object is enough; setUpViews reads all four again and handles each
        // one being absent.
        return previewArticles != null || spotlightTopic != null || existingCustomTopic != null || editTopic != null;
    }

    private void prepBundleForDismissal(@Nullable Bundle dismissalBundle) {

        // A null bundle is replaced so the article-tap path can share this method.
        if (dismissalBundle == null) dismissalBundle = new Bundle();

        // persist state so the dialog can be restored later
        SerializableHelper.writeObject(CREATE_EDIT_SPOTLIGHT_TOPIC_KEY, viewModel.getSpotlightTopic());
        SerializableHelper.writeObject(CREATE_EDIT_DIALOG_TOPIC_KEY, viewModel.getTopic());
        SerializableHelper.writeObject(NON_SPOTLIGHT_INTEREST_ROW_KEY, viewModel.getExistingCustomTopic());
        // The adapter's current list is persisted, so a restored dialog can show these previews
        // without fetching again.
        SerializableHelper.writeObject(PREVIEW_ARTICLES_KEY, adapter.getArticleData());

        dismissalBundle.putString(CREATE_EDIT_TITLE_KEY, tvTitle.getText().toString());
        dismissalBundle.putString(KEYWORDS_KEY, etInterestDescription.getText().toString());
        dismissalBundle.putString(CREATE_EDIT_NAME_KEY, etInterestName.getText().toString());
        // Recorded as visible only when both the label and the field row are visible.
        dismissalBundle.putBoolean(NAME_DISPLAYING_KEY, UtilsForViews.isVisible(tvInterestName) && UtilsForViews.isVisible(llInterestName));
        dismissalBundle.putBoolean(IS_NEW_INTEREST_CONTEXT_KEY, viewModel.isNewInterestContext());

        if (rvResults != null) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) rvResults.getLayoutManager();

            if (layoutManager != null) {
                dismissalBundle.putParcelable(PREVIEW_ARTICLES_STATE_KEY, layoutManager.onSaveInstanceState());
            }
        }

        // The Bundle is handed to GlobalData rather than set as arguments here; setUpViews later
        // reads these keys from getArguments.
        GlobalData.getInstance().setCreateEditInterestFragBundle(dismissalBundle);
    }

    private void handleCustomInterestDismiss(CustomInterestHandler customInterestHandler, RecyclerView.Adapter<?>... adapters) {

        // Adapters are refreshed before the handler is told the follow state of the view model's
        // topic; with a null topic only the adapters are refreshed.
        SpotlightActionUtils.notifyAdapters(adapters);

        Topic modifiedTopic = viewModel.getTopic();

        if (modifiedTopic != null) {
            customInterestHandler.notifyDataSetChanges(modifiedTopic.isFollowed());
        }
    }

    private void handleLoadingAspectSize() {

        float screenHeightPxFloat = UtilsForViews.getScreenHeight();
        float minHeightAsPxFloat = context.getResources().getDimensionPixelSize(R.dimen.custom_interest_loading_aspect_height);

        // Only the difference matters: with a 1600 px screen and 800 px minimum, 800 < 875, so the
        // height becomes (int)(1600 × 0.45) = 720 px. With a 2000 px screen the difference is 1200
        // and the layout is left alone.
        if (screenHeightPxFloat - minHeightAsPxFloat < 875f) {

            int screenRatioPxInt = (int) ( screenHeightPxFloat * 0.45f);

            // limit the loadingAspect height to 45% of the screen height
            loadingAspect.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenRatioPxInt));
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
