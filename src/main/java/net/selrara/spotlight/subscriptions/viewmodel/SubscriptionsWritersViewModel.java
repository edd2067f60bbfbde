/*
 * Backs the subscribed-writers screen. refresh hands feedCardDataResult to SpotlightActionUtils,
 * which posts the user's feed cards into it. The view observes that field and the other LiveData
 * fields through their getters, and each value arrives wrapped in a LiveDataEvent. The view can
 * also park a saved list state in the recycler-view pair and read it back later. setLoadingAspect
 * must run before displayEmptyView, because the empty-state setup dereferences the stored
 * LoadingAspect with no null check.
 */
package net.selrara.spotlight.subscriptions.viewmodel;

import android.os.Parcelable;
import android.view.View;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.VoiceSearchableViewModel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WritersCollection;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsWritersViewModel extends VoiceSearchableViewModel {

    /**
     * Holds the runtime simple class name, so a subclass reports its own name; it is passed along
     * with each feed request.
     */
    private final String TAG = getClass().getSimpleName();

    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> writerFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<PseudoWriter, FollowEnum>>>> pseudoWriterFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Set<PseudoWriterBase>>>> searchedWritersResult = new MutableLiveData<>();
    /**
     * Pairs a saved Parcelable state with the list it belongs to. It stays null until the view
     * sets it, and this class only stores it.
     */
    private Pair<Parcelable, List<PseudoWriterBase>> recyclerViewStatePair;
    private LoadingAspect loadingAspect;

    /**
     * Returns nothing; the outcome is delivered into feedCardDataResult, which is handed to the
     * call.
     */
    public void refresh(){
        SpotlightActionUtils.getUserFeedData(feedCardDataResult, TAG
        );
    }

    /**
     * Always passes the button text resource, so calls from here always take the branch that shows
     * the button.
     */
    public void displayEmptyView(){
        displayEmptyView(loadingAspect, R.string.empty_view_subs_writers_button_text);
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> getWriterFollowResult() {
        return writerFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Set<PseudoWriterBase>>>> getSearchedWritersResult() {
        return searchedWritersResult;
    }

    public Pair<Parcelable, List<PseudoWriterBase>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<PseudoWriterBase>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public void setLoadingAspect(LoadingAspect loadingAspect) {
        this.loadingAspect = loadingAspect;
    }

    /**
     * Sets the empty-state message, sub-message and icon. It then decides on the action button by
     * comparing resource ids: only the subs-writers button text shows the button.
     */
    private void displayEmptyView(final LoadingAspect loadingAspect, int emptyButtonTextRes){
        loadingAspect.setEmptyMessage(R.string.empty_view_subs_writers_msg);
        loadingAspect.setEmptySubMessage(R.string.empty_view_subs_writers_sub_msg);
        loadingAspect.setEmptyIcon(R.drawable.empty_subs);

        if(emptyButtonTextRes == R.string.empty_view_subs_writers_button_text){
            UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect.getEmptyButton());

            loadingAspect.setEmptyButtonMessage(emptyButtonTextRes);

            loadingAspect.displayEmptyView(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The context is cast without a type check, so it must be a MainActivity; the
                    // null check only covers a missing context.
                    MainActivity mainActivity = (MainActivity)loadingAspect.getContext();
                    if(mainActivity != null){
                        // Each click replaces the current fragment with a newly created
                        // ExploreFragment.
                        FragActivityUtils.swapFragments(mainActivity, new ExploreFragment(), true, 0, 0);
                    }
                }
            });
        } else{
            // Any other text resource hides the button.
            UtilsForViews.handleViewDisplays(View.GONE, loadingAspect.getEmptyButton());
        }
    }
}
