/*
 * Builds the publisher's category page: a multi-level list of the publisher's topics where each
 * topic can be followed or unfollowed. setUpCategoriesView gathers its inputs from three places:
 * the topic list from GlobalData, the selected topic from SerializableHelper under
 * "publisherDisplayCategoryKey", and the title and colours from the fragment arguments. It then
 * hands them to a CategoriesAdapter, which shares viewModel and progressBar with the fragment.
 * When a follow request finishes, the viewModel publishes the result, and the observer here
 * confirms it in a dialog and redraws the list.
 */
package net.selrara.spotlight.category.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.multilevelview.MultiLevelRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.category.model.TopicFabOption;
import net.selrara.spotlight.category.viewmodel.CategoryViewModel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class CategoryFragment extends BaseFragment {

    private CategoryViewModel viewModel;

    private MultiLevelRecyclerView rvCategories;
    private CategoriesAdapter adapter;

    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewRoot = (ViewGroup) inflater.inflate(R.layout.fragment_category, container, false);
        init(viewRoot);
        // Runs after init because it reads viewModel and rvCategories, which setViewModel and
        // setViews assign.
        setUpCategoriesView();
        return viewRoot;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
    }

    @Override
    public void setViews(ViewGroup viewRoot) {
        rvCategories = viewRoot.findViewById(R.id.rvCategories);
        rvCategories.removeItemClickListeners();

        progressBar = viewRoot.findViewById(R.id.progressBar);
    }

    @Override
    public void setObservables() {
        // Each result is taken through getContentIfNotHandled, and the observer ignores a null
        // content, so it acts only on results that have not been handled.
        viewModel.getTopicFollowResult().observe(this, resultLiveDataEvent -> {
            Result<Pair<Topic, FollowEnum>> result = resultLiveDataEvent.getContentIfNotHandled();
            if (result != null) {
                // The progress bar is hidden for both success and error results, since the request
                // is over either way.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (result instanceof Result.Success) {
                    Pair<Topic, FollowEnum> pair = ((Result.Success<Pair<Topic, FollowEnum>>) result).getData();
                    Topic topic = pair.first;
                    PseudoTopic pseudoTopic = new PseudoTopic(pair.first);
                    // A topic at position 0 is the "latest" entry. It gets a title from
                    // SpotlightActionUtils and the DEFAULT followable type instead of its own name
                    // and TOPIC.
                    boolean isTheLatestShown = topic.getPosition() == 0;
                    String title = isTheLatestShown ? SpotlightActionUtils.getTheLatestFromString(getBaseFragActivity(), topic) : topic.getName();
                    FollowableType followableType = isTheLatestShown ? FollowableType.DEFAULT : FollowableType.TOPIC;
                    DialogActionEnum dialogActionEnum;
                    // Only UNFOLLOWED counts as an unfollow. Every other FollowEnum value is
                    // treated as a follow.
                    switch (pair.second) {
                        case UNFOLLOWED:
                            dialogActionEnum = DialogActionEnum.UNFOLLOWED;
                            pseudoTopic.setFollowed(false);
                            break;
                        default:
                            dialogActionEnum = DialogActionEnum.NOW_FOLLOWING;
                            pseudoTopic.setFollowed(true);
                    }
                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                            dialogActionEnum, title, followableType);
                    // Redraws every row so the adapter can show the changed follow state.
                    adapter.notifyDataSetChanged();
                } else if (!SnackAndToastUtils.displayNetworkDownSnackBar(
                                ((Result.Error<?>) result).getError(), (SnackBarContainer) getBaseFragActivity())) {
                    // Runs only when displayNetworkDownSnackBar returns false, meaning the error
                    // was not shown as a network-down snackbar, so a generic failure toast is
                    // shown instead.
                    SnackAndToastUtils.showErrorToast(activity,
                            getString(R.string.category_operation_fail));
                }
            }
        });
    }

    private void setUpCategoriesView() {
        Bundle args = getArguments();
        if (args != null) {
            // The topic list comes from GlobalData, not from the arguments. A bundle alone is not
            // enough: both the arguments and this list must be non-null, or the screen shows an
            // error and goes back.
            List<Topic> topics = GlobalData.getInstance().getPublisherDetailTopics();
            // PublisherDetailsPagerAdapter writes this object under the same key just before it
            // creates the fragment.
            Topic selectedTopic = SerializableHelper.readObject("publisherDisplayCategoryKey", Topic.class);
            String pubColor = args.getString("pubColorKey");
            String pubColorTint = args.getString("pubColorTintKey");
            viewModel.setPublisherTitle(args.getString("pubTitleKey"));

            if (topics != null) {
                setLatestNameForEmptyTopics(topics);
                // The selected topic is named on its own because it is a separate object read back
                // from SerializableHelper. It may be null, which setLatestNameForEmptyTopic
                // allows.
                setLatestNameForEmptyTopic(selectedTopic);
                setUpRecyclerView(topics, selectedTopic, pubColor, pubColorTint);
            } else {
                showErrorAndExit();
            }
        } else {
            showErrorAndExit();
        }
    }

    private void setUpRecyclerView(List<Topic> initialTopics, Topic selectedTopic, String pubColor, String pubColorTint) {
        Context context = rvCategories.getContext();
        rvCategories.setHasFixedSize(true);
        rvCategories.setLayoutManager(new LinearLayoutManager(context));
        // The options are built from the full topic list before any page is shown. viewModel and
        // progressBar are passed in so the adapter can start follow requests and show progress.
        adapter = new CategoriesAdapter(viewModel, selectedTopic, getCategoryFabOptions(initialTopics),
                rvCategories, progressBar, pubColor, pubColorTint);
        rvCategories.setAdapter(adapter);
    }

    private void showErrorAndExit() {
        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.channels_load_err));
        // Shows the error toast first and then goes back, so the user sees why the page closed.
        FragActivityUtils.handleBackAction(getBaseFragActivity());
    }

    private List<TopicFabOption> getCategoryFabOptions(List<Topic> initialTopics) {
        // Asks for items at level 0 of type PUBLISHER_FAB, with a fresh empty list and map. The
        // result is cast unchecked to TopicFabOption, so the call must return items of that type.
        return (List<TopicFabOption>) SpotlightActionUtils.getTopicRvItems(0,
                TopicRecyclerViewItem.TopicRecyclerViewItemType.PUBLISHER_FAB, initialTopics, new ArrayList<>(), new HashMap<>());
    }

    private void setLatestNameForEmptyTopics(List<Topic> topics) {
        for (Topic topic : topics) {
            setLatestNameForEmptyTopic(topic);
        }
    }

    private void setLatestNameForEmptyTopic(Topic topic) {
        // A null or empty name (for example "") is replaced with the localized "latest" string.
        // Topics that already have a name are left alone.
        if (topic != null && TextUtils.isEmpty(topic.getName())) {
            topic.setName(getBaseFragActivity().getString(R.string.latest));
        }
    }
}
