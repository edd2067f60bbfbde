/*
 * Backs the subscriptions writer list, switching between followed writers and search results.
 * searchWriters fetches server result pages one after another into queriedWriters. It then merges
 * in local matches from the pre-search list and emits them, followed writers first, on the view
 * model's search LiveData. displaySearchResults and displayFollowedWriters swap the shown list and
 * choose content or an empty view, while resetDataFromSearch restores the paging state and the
 * pre-search snapshot. Follow and unfollow update shared preferences and confirm with a dialog.
 * Row holders read writerData through onBindViewHolder.
 */
package net.selrara.spotlight.subscriptions.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.WritersCollection;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsWritersViewModel;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

class SubscriptionsWritersAdapter extends RecyclerView.Adapter<SubscriptionsWriterViewHolder> {

    /**
     * Page size sent with every search request.
     */
    private static final int MAX_PAGE_SIZE = 50;

    private final String TAG = getClass().getSimpleName();

    /**
     * List the rows are bound from. The display and reset methods replace it as a whole, while
     * swapData, swapSingleData and deleteWriter change it in place.
     */
    private List<PseudoWriterBase> writerData;
    /**
     * Collects results across search pages. An empty set tells the view holder that no search is
     * shown, so unfollowed rows get removed.
     */
    private Set<PseudoWriterBase> queriedWriters;
    /**
     * Snapshot set by prepForPreSearchData; the reset and local-filter steps copy it rather than
     * edit it.
     */
    private List<PseudoWriterBase> writerDataPreSearch;
    /**
     * Title-to-writer index rebuilt for each local filter; when two writers share a title, only
     * the last one is kept.
     */
    private Map<String, PseudoWriterBase> writerMap;
    private Set<PseudoWriterBase> filteredWriters;
    private SubscriptionsWritersViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    /**
     * Last page number requested. It is pre-incremented before each request, so the first request
     * asks for page 1.
     */
    private int writerPages = 0;
    private boolean maxWriterPagesReached = false;
    /**
     * Index found by the last deleteWriter call, or -1 when the writer was not present.
     */
    private int deletedPosition;

    public SubscriptionsWritersAdapter(SubscriptionsWritersViewModel viewModel, LoadingAspect loadingAspect, SwipeRefreshLayout refreshLayout, ProgressBar progressBar) {
        this.viewModel = viewModel;
        this.loadingAspect = loadingAspect;
        this.refreshLayout = refreshLayout;
        this.progressBar = progressBar;
        writerData = new ArrayList<>();
        queriedWriters = new HashSet<>();
        writerDataPreSearch = new ArrayList<>();
        writerMap = new HashMap<>();
        filteredWriters = new HashSet<>();
    }

    @Override
    public SubscriptionsWriterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new SubscriptionsWriterViewHolder(
                inflater.inflate(R.layout.interests_row, parent, false), this);
    }

    @Override
    public void onBindViewHolder(SubscriptionsWriterViewHolder holder, final int position) {
        // The whole list is passed so the holder can read its own item by position.
        holder.bindWriterRow(position, progressBar, writerData);
    }

    @Override
    public int getItemCount() {
        return writerData.size();
    }

    public SubscriptionsWritersViewModel getViewModel() {
        return viewModel;
    }

    public Set<PseudoWriterBase> getQueriedWriters() {
        return queriedWriters;
    }

    /**
     * Requests one page per call and calls itself from onSuccess until the flag is set, so a
     * single call runs the whole paging chain. A new query needs resetDataFromSearch first;
     * otherwise the page counter and the flag carry over from the previous search.
     */
    public void searchWriters(String searchText, @Nullable List<Disposable> disposables) {
        MutableLiveData<LiveDataEvent<Result<Set<PseudoWriterBase>>>> result = viewModel.getSearchedWritersResult();
        SingleObserver singleObserver = new SingleObserver<WritersCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each page's subscription goes into the caller's list, so the parent can dispose
                // of pending pages.
                if (disposables != null && d != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(WritersCollection writersCollection) {
                // The flag is set once writerPages reaches totalPages, and the response after that
                // goes to local filtering instead. For example, with totalPages 3, pages 1 to 3
                // are collected, a request for page 4 follows, and its response triggers
                // filterFromPreSearchData.
                if (!maxWriterPagesReached) {
                    queriedWriters.addAll(SpotlightActionUtils.returnPseudoWriters(writersCollection.getData()));

                    // With totalPages 0, the first page already meets this condition, so the flag
                    // is set after a single request.
                    if (writerPages >= writersCollection.getTotalPages()) {
                        maxWriterPagesReached = true;
                    }
                    searchWriters(searchText, disposables);
                } else {
                    filterFromPreSearchData(result, searchText);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Rolls the counter back so the failed page number is asked for again next time.
                // The chain stops here and no local filtering runs.
                writerPages--;
                LoggingUtils.logError(TAG, "SubscriptionsWriterAdapter search with query fail", e, " while searching for publishers with query: " + searchText);
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_writers_load_fail)))));
            }
        };

        // Pre-increment: the request asks for the page after the last one sent.
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getWriterSearchResults(searchText, ++writerPages, MAX_PAGE_SIZE), singleObserver);
    }

    /**
     * The runnable given to the dialog hides the progress bar and refreshes all rows. The follow
     * itself is stored in shared preferences, by type, right after the dialog call.
     */
    public void followWriter(BaseActivity activity, PseudoWriterBase pseudoWriterBase) {
        final Runnable writerFollowingRunnable = () -> {
            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            notifyDataSetChanged();
        };
        DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.NOW_FOLLOWING, FollowableType.WRITER, pseudoWriterBase.getTitle(), writerFollowingRunnable);

        if (pseudoWriterBase.getType().equals(FollowableType.WRITER)) {
            SpotlightActionUtils.addPseudoWriterInSharedPrefs((PseudoWriter) pseudoWriterBase);
        } else {
            SpotlightActionUtils.addPseudoWriterPublisherInSharedPrefs((PseudoWriterPublisher) pseudoWriterBase);
        }
    }

    public void unfollowWriter(FragmentActivity activity, PseudoWriterBase pseudoWriterBase) {
        DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.UNFOLLOWED, FollowableType.WRITER, pseudoWriterBase.getTitle());

        if (pseudoWriterBase.getType().equals(FollowableType.WRITER)) {
            SpotlightActionUtils.removePseudoWriterFromSharedPrefs((PseudoWriter) pseudoWriterBase);
        } else {
            SpotlightActionUtils.removePseudoWriterPublisherFromSharedPrefs((PseudoWriterPublisher) pseudoWriterBase);
        }
        // Refreshing lets each row recompute its follow icon from shared preferences.
        notifyDataSetChanged();
    }

    public void displaySearchResults(Set<PseudoWriterBase> searchedWriters) {
        // Copies the set in its iteration order; for the set built by returnQueriedWritersAtTop,
        // that order puts followed writers first.
        writerData = new ArrayList<>(searchedWriters);
        notifyDataSetChanged();
        handleWriterDataDisplay(true);
        // Pull to refresh stays off while search results are shown, and displayFollowedWriters
        // turns it back on.
        refreshLayout.setEnabled(false);
    }

    public void displayFollowedWriters() {
        List<PseudoWriterBase> unmodifiableList = GlobalData.getInstance().getPseudoWriterBases();
        // The reset fills writerData from the pre-search snapshot and shows loading; the next line
        // then replaces that list with the global followed list.
        resetDataFromSearch();
        // Copied so that later in-place edits by swapData and deleteWriter do not touch the global
        // list.
        writerData = new ArrayList<>(unmodifiableList);
        notifyDataSetChanged();
        handleWriterDataDisplay(false);
        refreshLayout.setEnabled(true);
    }

    public void swapData(List<PseudoWriterBase> newWriters) {
        // Edits the current list in place. newWriters must be a different list, since clearing
        // first would empty it too.
        writerData.clear();
        writerData.addAll(newWriters);
        notifyDataSetChanged();
    }

    /**
     * Replaces the equal element with the new object at the same index. Example: [A, B, C] with B2
     * equal to B gives [A, B2, C]. An absent writer changes nothing.
     */
    public void swapSingleData(PseudoWriter newWriter) {
        if (!UtilsForCollections.isEmpty(writerData)) {
            int writerPos = writerData.indexOf(newWriter);
            if (writerPos >= 0) {
                writerData.remove(newWriter);
                writerData.add(writerPos, newWriter);
                notifyDataSetChanged();
            }
        }
    }

    public void deleteWriter(PseudoWriterBase pseudoWriterBase) {
        int writerPos = writerData.indexOf(pseudoWriterBase);
        deletedPosition = writerPos;
        if (writerPos >= 0) {
            writerData.remove(writerPos);
            notifyDataSetChanged();
        }
    }

    public void prepForPreSearchData(List<PseudoWriterBase> writerDataPreSearch) {
        // Keeps the reference, not a copy.
        this.writerDataPreSearch = writerDataPreSearch;
    }

    /**
     * Does not notify the adapter itself. Clearing queriedWriters means later unfollows in the
     * view holder remove their rows again.
     */
    public void resetDataFromSearch() {
        maxWriterPagesReached = false;
        writerPages = 0;

        queriedWriters.clear();
        writerData = new ArrayList<>(writerDataPreSearch);
        loadingAspect.displayLoading();
    }

    public List<PseudoWriterBase> getWriterData() {
        return writerData;
    }

    /**
     * When there is no data, a search shows the search empty view; otherwise the view model's
     * empty view is shown.
     */
    private void handleWriterDataDisplay(boolean displayFromSearch) {
        if (!UtilsForCollections.isEmpty(writerData)) {
            loadingAspect.displayContent();
        } else if (displayFromSearch) {
            loadingAspect.displayEmptyViewFromSearch();
        } else {
            viewModel.displayEmptyView();
        }
    }

    /**
     * Publishers are left out of the index, so local filtering only finds writers. The query is
     * quoted so its characters match literally, case-insensitively and anywhere in the title: the
     * query "ann" matches the title "Joanne".
     */
    private void filterBySearchQuery(String query) {
        // Restoring writerData and clearing filteredWriters first keeps matches from an earlier
        // query out of this one.
        resetWriterDataFromSearch();
        writerMap = new HashMap<>(writerData.size());

        for (PseudoWriterBase pseudoWriterBase : writerData) {
            if (!(pseudoWriterBase instanceof PseudoWriterPublisher)) {
                writerMap.put(pseudoWriterBase.getTitle(), pseudoWriterBase);
            }
        }
        Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
        Iterable<String> filtered = Iterables.filter(writerMap.keySet(), Predicates.contains(pattern));

        for (String key : filtered) {
            filteredWriters.add(writerMap.get(key));
        }
    }

    /**
     * Runs after the last server page. Local matches join the server results, with duplicates
     * merged by the set's equals, and an empty merged set is reported as an EmptyException error.
     */
    private void filterFromPreSearchData(MutableLiveData<LiveDataEvent<Result<Set<PseudoWriterBase>>>> result, String query) {
        filterBySearchQuery(query);
        queriedWriters.addAll(filteredWriters);

        Set<PseudoWriterBase> returnedQueriedWriters = returnQueriedWritersAtTop(queriedWriters);

        if (!UtilsForCollections.isEmpty(returnedQueriedWriters)) {
            result.setValue(new LiveDataEvent<>(new Result.Success<>(returnedQueriedWriters)));
        } else {
            result.setValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
        }
    }

    private void resetWriterDataFromSearch() {
        filteredWriters.clear();
        writerData = new ArrayList<>(writerDataPreSearch);
        notifyDataSetChanged();
    }

    /**
     * Moves writers found in shared preferences to the front, keeping each group in the input
     * set's iteration order. It also removes those writers from the set it is given, which is the
     * queriedWriters field, so afterwards that field holds only the unfollowed results. Example:
     * {A, B, C} with A and C followed returns A, C, B and leaves {B}. Every element is cast to
     * PseudoWriter.
     */
    private Set returnQueriedWritersAtTop(Set<PseudoWriterBase> queriedWriters) {
        Set<PseudoWriterBase> returnedWriters = new LinkedHashSet<>(queriedWriters.size());
        PseudoWriterBase writerBase;

        Iterator<PseudoWriterBase> iterator = queriedWriters.iterator();
        while (iterator.hasNext()) {
            writerBase = iterator.next();
            PseudoWriter pseudoWriterFromPrefs = SpotlightActionUtils.getPseudoWriterFromSharedPrefs((PseudoWriter) writerBase);
            if (pseudoWriterFromPrefs != null) {
                returnedWriters.add(writerBase);
                iterator.remove();
            }
        }
        returnedWriters.addAll(queriedWriters);

        return returnedWriters;
    }
}
