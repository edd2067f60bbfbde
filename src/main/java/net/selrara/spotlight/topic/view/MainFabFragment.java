/*
 * Shows the interests and publishers list for the details screen. It reads the pseudo types and
 * the selected topic that the host activity stored through SerializableHelper, makes sure an
 * all-news topic is handled, and binds both to a MainFabAdapter in a vertical recycler view. The
 * view model holds a pair of layout-manager state and adapter list: saveRecyclerViewState writes
 * it, and setUpRecyclerView reads it back. Without an arguments bundle, the fragment shows an
 * error toast and goes back.
 */
package net.selrara.spotlight.topic.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.topic.model.AllNewsTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.viewmodel.MainFabFragViewModel;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;

public class MainFabFragment extends RvFrag {

    /**
     * The main fabs pseudotypes key
     */
    static final String MAIN_FAB_PSEUDOTYPES_KEY = "mainFabPseudoTypesKey";
    /**
     * The fragment's view model, keeps the saved recycler view state
     */
    private MainFabFragViewModel viewModel;
    /**
     * The recycler view associated with the fragment
     */
    private RecyclerView rvInterestsAndPublishers;
    /**
     * The interests and publishers adapter
     */
    private MainFabAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.main_fab_fragment_view, container, false);
        // init comes first because setUpChannelsAndTopicsView uses viewModel and
        // rvInterestsAndPublishers, which setViewModel and setViews assign.
        init(view);
        setUpChannelsAndTopicsView();
        return view;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(MainFabFragViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        rvInterestsAndPublishers = view.findViewById(R.id.rvInterestsAndPublishers);
    }

    @Override
    public void saveRecyclerViewState() {
        // Both fields must already be set, so a call before the view is built saves nothing.
        if (rvInterestsAndPublishers != null && viewModel != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvInterestsAndPublishers.getLayoutManager();

            if (layoutManager != null) {
                // The first value is the scroll state and the second is the list the adapter
                // currently shows. setUpRecyclerView restores both together.
                Pair<Parcelable, List<PseudoType>> recyclerViewState = new Pair<>(layoutManager.onSaveInstanceState(),
                        adapter.getPseudoTypes());

                viewModel.setRecyclerViewStatePair(recyclerViewState);
            }
        }
    }

    @Override
    public void setObservables() {

    }

    /**
     * Sets up the channels and topics view from the passed in pseudo types
     */
    private void setUpChannelsAndTopicsView() {
        // The bundle only decides whether setup runs. The list and the topic come from
        // SerializableHelper keys, not from the bundle.
        if (getArguments() != null) {
            // Reading with List.class does not check the element type, so any non-PseudoType entry
            // would only surface later, when the entry is used.
            final List<PseudoType> pseudoTypeList = SerializableHelper.readObject(MAIN_FAB_PSEUDOTYPES_KEY, List.class);
            final AllNewsTopic allNewsTopic = new AllNewsTopic();

            // The same AllNewsTopic instance passed here is used below as the default selection.
            viewModel.ensureAllNewsTopic(pseudoTypeList, allNewsTopic);

            // the topic selected from the overall topics list, if preselected
            final Topic topicToDisplay = SerializableHelper.readObject(MainDetailsActivity.SELECTED_USER_TOPIC_KEY,
                    Topic.class);
            // A missing stored topic, or one equal to all news, falls back to allNewsTopic. Any
            // other stored topic is passed on so its row can be marked as selected.
            Topic selectedTopic = (topicToDisplay != null && !topicToDisplay.isEqualTopic(new AllNewsTopic()))
                    ? topicToDisplay : allNewsTopic;

            setUpRecyclerView(pseudoTypeList, selectedTopic);
        } else {
            showErrorAndExit();
        }
    }

    /**
     * Sets up the adapter
     *
     * @param pseudoTypes - the list of all pseudo types
     * @param selectedTopic - the currently selected topic, but defaults to all news topic
     */
    private void setUpRecyclerView(final List<PseudoType> pseudoTypes, Topic selectedTopic) {
        Context context = rvInterestsAndPublishers.getContext();

        rvInterestsAndPublishers.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvInterestsAndPublishers.setLayoutManager(layoutManager);

        adapter = new MainFabAdapter(selectedTopic, pseudoTypes);

        if (viewModel.getRecyclerViewStatePair() != null) {
            // The post runs after setAdapter, so the saved list replaces the freshly read one on
            // the attached adapter. The saved scroll state then applies to that restored list.
            rvInterestsAndPublishers.post(() -> {
                adapter.swapData(viewModel.getRecyclerViewStatePair().second);
                rvInterestsAndPublishers.getLayoutManager()
                        .onRestoreInstanceState(viewModel.getRecyclerViewStatePair().first);
            });
        }

        rvInterestsAndPublishers.setAdapter(adapter);
    }

    /**
     * Show the user an error and leave the screen
     */
    private void showErrorAndExit() {
        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.channels_load_err));
        // Leaves through the host's back handling.
        FragActivityUtils.handleBackAction(getBaseFragActivity());
    }
}
