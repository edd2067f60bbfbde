/*
 * Shows the user's notifications in a RecyclerView and routes the results of follow-up loads to
 * article, publisher, author or topic screens. The inflated view is cached, so on first creation
 * the views and RecyclerView are set up and the list is loaded once. List results are filtered and
 * handed to the adapter, and each error kind leads to a different message or view. The view
 * model's state pair holds the saved scroll state and adapter data, and it is restored when the
 * list is rebuilt, after loading ends and on resume. A GlobalData flag forces a full reload on
 * resume, and onPause updates the notification count on the main view model.
 */
package net.selrara.spotlight.notifications.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BottomNavView;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.notifications.model.NotificationEntity;
import net.selrara.spotlight.notifications.viewmodel.NotificationsListViewModel;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class NotificationsListFragment extends RvFrag {

    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    private RecyclerView rvNotifications;
    private NotificationsListAdapter adapter;
    private NotificationsListViewModel viewModel;
    private SpotlightToolbar toolbar;
    /**
     * Cached root view, so a later onCreateView returns the same hierarchy, with its adapter and
     * scroll position, instead of inflating again.
     */
    private ViewGroup view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the network load run only on the first call. setUpRecyclerView uses viewModel
        // and rvNotifications, so init must assign them before it runs.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_notifications_list, container, false);
            init(view);
            setHasOptionsMenu(true);
            setUpRecyclerView();
            loadNotificationList();
        } else {
            // A reused View may still be attached to its old container, and a View can have only
            // one parent, so it is detached before being returned.
            UtilsForViews.removeParent(view);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_all_menu, menu);
        SpotlightToolbar.setTitlePadding(toolbar.getTvTitle(), 84);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Confirming the dialog calls clearAllNotifications on the view model, while the cancel
        // button only dismisses it.
        if (item.getItemId() == R.id.clear_all_item) {
            DialogUtils.createDialog(getContext(), true, R.string.clear_all_notifications, R.string.clear_all,
                    (dialog, which) -> viewModel.clearAllNotifications(), R.string.cancel, DialogUtils.bareDismissListener()).show();
        }
        // The super result is returned even when clear-all was handled here, so the item is never
        // reported as consumed by this method itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the view model and its saved state pair live as long as the
        // fragment, not the activity.
        viewModel = new ViewModelProvider(this).get(NotificationsListViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        progressBar = view.findViewById(R.id.pbNotifications);
        rvNotifications = view.findViewById(R.id.rvNotifications);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        final MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        toolbar = mainActivity.getBinding().toolbar;
    }

    @Override
    public void setObservables() {
        viewModel.getNotificationEntityResult().observe(this, notificationEntityListEvents -> {
            Result<List<NotificationEntity>> result = notificationEntityListEvents.getContentIfNotHandled();
            // A null result is skipped; this is how an event that was already consumed is ignored
            // when the LiveData emits again.
            if (result != null) {
                if (result instanceof Result.Success) {
                    final List<NotificationEntity> notificationEntityList = ((Result.Success<List<NotificationEntity>>) result).getData();
                    List<NotificationEntity> filteredList = new ArrayList<>();
                    for (NotificationEntity entity : notificationEntityList) {
                        // set the NotiType enum val for the NotificationSubjectData
                        entity.getNotificationSubjectData().setNotiType();
                        // Entities whose type stays null are dropped. For example, if 5 are loaded
                        // and 2 have no recognised type, the adapter gets 3; if all 5 lack one,
                        // the empty view is shown instead.
                        if (entity.getNotificationSubjectData().getNotiType() != null) {
                            filteredList.add(entity);
                        }
                    }

                    //we have to check if the list isEmpty here too, because what we've loaded might not actually contain viewable content
                    if (!UtilsForCollections.isEmpty(filteredList)) {
                        adapter.loadData(filteredList);
                        removeLoadingIndicators();
                    } else {
                        viewModel.displayEmptyView();
                    }

                } else {
                    // Loading indicators are cleared first for every error kind, before the branch
                    // that picks the message.
                    removeLoadingIndicators();
                    Exception e = ((Result.Error<List<NotificationEntity>>) result).getError();
                    FragmentActivity activity = getBaseFragActivity();
                    // A network error from an activity that is not a SnackBarContainer falls
                    // through to the later checks and can end in the generic error toast.
                    if (e instanceof NetworkUnavailableException && activity instanceof SnackBarContainer) {
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles((SnackBarContainer) activity, viewModel);
                    } else if (e instanceof EmptyException) {
                        viewModel.displayEmptyView();
                    } else if (e instanceof MaxPagesReachedException) {
                        // nothing to show once the last page was reached
                    } else if (UtilsForData.isApiException(e)) {
                        if (loadingAspect != null) {
                            loadingAspect.displayViewFromApiError();
                        }
                    } else {
                        // Fallback for any other error: a toast with the exception's message.
                        SnackAndToastUtils.showErrorToast(getBaseFragActivity(), e.getMessage());
                    }
                }
            }
        });

        viewModel.getArticleResult().observe(this, event -> {
            Result<Article> articleResult = event.getContentIfNotHandled();
            FragmentActivity activity = getBaseFragActivity();
            if (articleResult != null) {
                if (articleResult instanceof Result.Success) {
                    Article article = ((Result.Success<Article>) articleResult).getData();
                    // A one-element id list with index 0 gives the article container exactly this
                    // article.
                    ArrayList<String> ids = new ArrayList<>(Collections.singletonList(article.getId()));
                    SpotlightActionUtils.displayArticleContainerFragment(((MainActivity)getBaseFragActivity()), article, ids, 0, false, TAG);
                } else {
                    SnackAndToastUtils.showErrorToast(activity, getString(R.string.topic_load_err));
                }
            }
        });
        viewModel.getChannelResult().observe(this, event -> {
            Result<Channel> channelResult = event.getContentIfNotHandled();
            FragmentActivity activity = getBaseFragActivity();
            if (channelResult != null) {
                if (channelResult instanceof Result.Success) {
                    Channel channel = ((Result.Success<Channel>) channelResult).getData();
                    // The current bottom-nav item is passed so the publisher screen opens under
                    // the tab the user is on.
                    SpotlightActionUtils.displayPublisherFragment((BaseActivity) activity, channel, getBottomIconId());

                } else {
                    Exception e = ((Result.Error<Channel>) channelResult).getError();
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors((FragmentActivity) activity, e, getString(R.string.publisher_load_err), TAG);
                }
            }
        });
        viewModel.getWriterResult().observe(this, event -> {
            Result<Writer> writerResult = event.getContentIfNotHandled();
            FragmentActivity activity = getBaseFragActivity();
            if (writerResult != null) {
                if (writerResult instanceof Result.Success) {
                    Writer writer = ((Result.Success<Writer>) writerResult).getData();
                    SpotlightActionUtils.displayAuthorFeed(activity, writer, getBottomIconId());
                } else {
                    SnackAndToastUtils.showErrorToast(activity, getString(R.string.writer_load_err));
                }
            }
        });
        viewModel.getTopicResult().observe(this, event -> {
            Result<Topic> topicResult = event.getContentIfNotHandled();
            FragmentActivity activity = getBaseFragActivity();
            if (topicResult != null) {
                if (topicResult instanceof Result.Success) {
                    Topic topic = ((Result.Success<Topic>) topicResult).getData();
                    SpotlightActionUtils.displayInterestFeed(activity, topic, getBottomIconId());

                } else {
                    SnackAndToastUtils.showErrorToast(activity, getString(R.string.topic_load_err));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity activity = (MainActivity) getBaseFragActivity();

        MainViewModel mainViewModel = activity.getViewModel();
        final ActivityMainBinding binding = activity.getBinding();
        // The action bar is switched to the notifications layout only when both the main view
        // model and binding exist.
        if (mainViewModel != null && binding != null) {
            mainViewModel.setActionBarEnum(ActionBarEnum.NOTIFICATIONS_LIST);
            mainViewModel.setUpActionBar(binding.fab, binding.toolbar);
        }
        // The FAB is hidden on this screen after the action bar setup.
        UtilsForViews.handleViewDisplays(View.GONE, activity.getFab());
        SpotlightToolbar.setTitlePadding(toolbar.getTvTitle(), 84);
        // A pending reload clears the view model's state and loads again, then resets the flag so
        // later resumes do not reload.
        if (GlobalData.getInstance().isNotificationReloadRequired()) {
            viewModel.clear();
            loadNotificationList();
            GlobalData.getInstance().setNotificationReloadRequired(false);
        } else if (viewModel.getStatePair() != null) {
            removeLoadingIndicators();
            if (UtilsForCollections.isEmpty(adapter.getData())) {
                viewModel.displayEmptyView();
            }
        }
    }

    @Override
    public void onPause() {
        MainActivity activity = (MainActivity) getBaseFragActivity();
        // This local variable is the MainViewModel, not the fragment's NotificationsListViewModel
        // field.
        MainViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            // An empty list resets the notification count; any loaded items, or a null adapter,
            // lead to handleNotificationCount instead.
            if (adapter != null && UtilsForCollections.isEmpty(adapter.getData())) {
                viewModel.resetNotificationCount(activity);
            } else {
                viewModel.handleNotificationCount();
            }
        }
        super.onPause();
    }

    @Override
    public void saveRecyclerViewState() {
        if (rvNotifications != null && viewModel != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvNotifications.getLayoutManager();
            if (layoutManager != null) {
                // Saves the layout manager's Parcelable and the adapter's current data together so
                // that setUpRecyclerView and removeLoadingIndicators can restore both.
                viewModel.setStatePair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getData()));
            }
        }
    }

    /**
     * set up the RecyclerView and preload data if it exists
     */
    private void setUpRecyclerView() {
        FragmentActivity activity = getBaseFragActivity();
        // The item count changes do not resize the RecyclerView itself, so it can skip
        // re-measuring on updates.
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NotificationsListAdapter(rvNotifications, viewModel, progressBar);

        if (viewModel.getStatePair() != null) {
            // Posting defers the restore until after setAdapter below has run, so the saved data
            // is swapped into an adapter that is already attached before the scroll state is
            // applied.
            rvNotifications.post(() -> {
                adapter.swapData(viewModel.getStatePair().second);
                rvNotifications.getLayoutManager().onRestoreInstanceState(viewModel.getStatePair().first);
                // Saved data that turns out empty shows the empty view rather than a blank list.
                if (adapter.getItemCount() == 0) {
                    viewModel.displayEmptyView();
                }
            });
        }

        rvNotifications.setAdapter(adapter);
        // The view model gets the adapter plus the loading aspect and progress bar, so it can
        // control paging and the loading indicators itself.
        viewModel.setRecyclerViewAdapterAndObservables(this, adapter, new LoadingPojo(loadingAspect, progressBar));
    }

    /**
     * Make the fragment call to the viewmodel to load the list of Notifications
     */
    private void loadNotificationList() {
        // The full-screen loading state is shown before the request so it is visible until a
        // result or error removes it.
        this.loadingAspect.displayLoading();
        viewModel.getNotificationList();
    }

    /**
     * Get the resource id of the Bottom Nav icon that is currently selected
     *
     * @return the integer id
     */
    private int getBottomIconId() {
        FragmentActivity activity = getBaseFragActivity();
        if (activity instanceof MainActivity) {
            BottomNavView bottomNavView = ((MainActivity) activity).getBottomNavView();
            if (bottomNavView != null) {
                return bottomNavView.getSelectedItemId();
            }
        }
            // Fallback when the host is not MainActivity or has no bottom nav: the news feed tab
            // id.
            return R.id.navigation_news_feed;
    }

    private void removeLoadingIndicators() {
        // Loading indicators are cleared through the view model, which holds them from the
        // LoadingPojo.
        viewModel.removeLoadingIndicators();
        if (viewModel.getStatePair() != null) {
            // The scroll state is restored in a posted runnable, so it is applied once the list
            // has been updated.
            rvNotifications.post(() -> rvNotifications.getLayoutManager().onRestoreInstanceState(viewModel.getStatePair().first));
        }
    }
}
