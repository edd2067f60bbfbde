/*
 * Screen for reordering and removing the topics and channels that make up the user's feed. It
 * requests the user's feed cards, turns them into an ordered list of PseudoType, keeps that list
 * in the view model and shows a copy in a list the user can drag and swipe. Delete results come
 * back through the view model, and a confirmation dialog is shown for each. When the screen
 * pauses, the original order is compared with the adapter's current order. If they differ, the new
 * order of feed ids goes to GlobalData and a reload flag is set.
 */
package net.selrara.spotlight.feed.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.DragDropAndSwipeHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.viewmodel.ReorderFeedViewModel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class ReorderFeedFragment extends RvFrag {

    private Context context;
    private RecyclerView rvUserCards;
    private ReorderFeedAdapter adapter;
    private ReorderFeedViewModel viewModel;
    private LoadingAspect loadingAspect;
    private CoordinatorLayout clView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_reorder_feed, parent, false);
        context = view.getContext();
        
        init(view);
        
        // The request feeds viewModel's feed card result. The observer in setObservables builds
        // the list and the adapter from it.
        SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
        
        return view;
    }
    
    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(ReorderFeedViewModel.class);
    }

    @Override
    public void setViews(ViewGroup parentLayout) {
        rvUserCards = parentLayout.findViewById(R.id.rvUserCards);
        loadingAspect = parentLayout.findViewById(R.id.loading_aspect);
        clView = parentLayout.findViewById(R.id.clView);

        // hide fab
        UtilsForViews.handleViewDisplays(View.GONE, ((MainActivity) getBaseFragActivity()).getFab());
    }

    @Override
    public void setObservables() {
        viewModel.getDeletePseudoTypeResult().observe(this, pseudoTypePairEvent -> {
            // Each event is handled only once, so observing it again does not show the dialog a
            // second time.
            Result<Pair<PseudoType, FollowEnum>> event = pseudoTypePairEvent.getContentIfNotHandled();

            if (null != event) {
                if (event instanceof Result.Success) {
                    Pair<PseudoType, FollowEnum> pair = ((Result.Success<Pair<PseudoType, FollowEnum>>) event).getData();
                    PseudoType deletedPseudoType = pair.first;
                    FollowableType type = SpotlightActionUtils.getFollowableType(deletedPseudoType);
                    DialogActionEnum actionEnum;
                    
                    // Channels are reported as UNSUBSCRIBED and everything else as UNFOLLOWED. The
                    // two dialog overloads take the title and type in opposite orders.
                    if (deletedPseudoType instanceof PseudoChannel) {
                        actionEnum = DialogActionEnum.UNSUBSCRIBED;
                        DialogUtils.showActionConfirmationDialog(
                                getBaseFragActivity(), actionEnum, type, deletedPseudoType.getTitle());
                    } else {
                        actionEnum = DialogActionEnum.UNFOLLOWED;
                        DialogUtils.showActionConfirmationDialog(
                                getBaseFragActivity(), actionEnum, deletedPseudoType.getTitle(), type);
                    }
                } else {
                    String errorText = context.getString(R.string.error_changing_user_feed);

                    // Any result that is not Success is treated as Result.Error inside
                    // handleErrorResult.
                    handleErrorResult(event, errorText);
                }
            }
        });
        
        viewModel.getFeedCardDataResult().observe(this, feedCardEvent -> {
            Result<List<FeedCard>> event = feedCardEvent.getContentIfNotHandled();
            
            if (null != event) {
                if (event instanceof Result.Success) {
                    // Only the first list filled by handlePseudoData is used; the other four are
                    // thrown away.
                    List<PseudoType> orderedPseudoTypes = new ArrayList<>();
                    
                    SpotlightActionUtils.handlePseudoData(
                            event,
                            orderedPseudoTypes,
                            new ArrayList<>(),
                            new ArrayList<>(),
                            new ArrayList<>(),
                            new ArrayList<>());

                    // The stored list is the baseline that onPause compares against, so it must be
                    // set before the adapter copies it.
                    viewModel.setInitialOrderedList(orderedPseudoTypes);

                    setUpRecyclerView();
                } else {
                    handleErrorResult(event, context.getString(R.string.topics_load_err));
                }
            }
        });
    }

    @Override
    public void saveRecyclerViewState() {
        // Stores the layout manager state together with the adapter's current order as one pair,
        // and only when both the list and the view model exist.
        if (null != rvUserCards && null != viewModel) {
            LinearLayoutManager lm = (LinearLayoutManager) rvUserCards.getLayoutManager();

            if (null != lm) {
                Parcelable recyclerViewState = lm.onSaveInstanceState();
                List<PseudoType> pseudoTypes = adapter.getPseudoTypes();

                viewModel.setRecyclerViewStatePair(new Pair<>(recyclerViewState, pseudoTypes));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity act = (MainActivity) getBaseFragActivity();

        UtilsForViews.setScreenToolbarAndBottomNav(act, ActionBarEnum.REORDER_FEED, null);
        UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(act);
    }

    @Override
    public void onPause() {
        super.onPause();

        // List equality checks the elements in order: [A,B,C] against [B,A,C] differs, and so does
        // a list with one row deleted, so either case means a reload.
        List<PseudoType> initialOrderedList = viewModel != null ? viewModel.getInitialOrderedList() : null;
        List<PseudoType> adapterOrderedList = adapter != null ? adapter.getPseudoTypes() : null;
        boolean reloadRequired = !Objects.equals(initialOrderedList , adapterOrderedList);

        if (reloadRequired) {
            setUserFeedOrderForReload();
        }
        
        // Written on every pause, so leaving without changes sets the flag back to false.
        GlobalData.getInstance().setReloadRequired(reloadRequired);
    }
    
    private void setUserFeedOrderForReload() {
        // If every row was deleted, no ids are stored, but the reload flag from onPause is still
        // true.
        if (null != adapter && null != viewModel && !UtilsForCollections.isEmpty(adapter.getPseudoTypes())) {
            List<PseudoType> orderedPseudoTypes = adapter.getPseudoTypes();
            List<String> orderedIds = new ArrayList<>(orderedPseudoTypes.size());
            
            for (PseudoType pseudoType : orderedPseudoTypes) {
                // The ids keep the adapter's current row order.
                orderedIds.add(pseudoType.getFeedId());
            }
            
            GlobalData.getInstance().setOrderedFeedIds(orderedIds);
        }
    }
    
    private void setUpRecyclerView() {
        Context context = rvUserCards.getContext();
        
        rvUserCards.setHasFixedSize(true);
        rvUserCards.setLayoutManager(new LinearLayoutManager(context));
        
        // A copy, so that drags and deletions in the adapter never change the baseline list.
        List<PseudoType> pseudoTypes = new ArrayList<>(viewModel.getInitialOrderedList());
        adapter = new ReorderFeedAdapter(pseudoTypes, clView, viewModel);

        // The helper reports drag and swipe gestures to the adapter's onViewMoved and
        // onViewSwiped.
        DragDropAndSwipeHelper helperCallback = new DragDropAndSwipeHelper(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helperCallback);
        
        // Attached before the adapter is set, and the spinner gives way to the list only after
        // both are in place.
        itemTouchHelper.attachToRecyclerView(rvUserCards);
        
        rvUserCards.setAdapter(adapter);
        
        loadingAspect.displayContent();
    }
    
    private void handleErrorResult(Result event, String betterErrorMessage) {
        Exception err = ((Result.Error) event).getError();

        // A network-down snackbar is tried first, and the toast with the more specific message
        // appears only if no snackbar was shown.
        if (!SnackAndToastUtils.displayNetworkDownSnackBar(err, (SnackBarContainer) getBaseFragActivity())) {
            SnackAndToastUtils.showErrorToast(context, betterErrorMessage);
        }
    }
}
