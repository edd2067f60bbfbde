/*
 * Shows the post-onboarding screen: it asks the view model for the groups of items to pick from,
 * renders them into the content column, and on Continue asks the view model to complete
 * onboarding. Both results arrive as one-shot events through LiveData observers tied to the view
 * lifecycle. Pull-to-refresh stays off while things go well and is switched on only after a failed
 * load or a failed completion call, so the user can retry; a refresh shows the loading state and
 * reloads the groups. A successful completion marks the user as onboarded and hands navigation to
 * MainActivity.
 */
package net.selrara.spotlight.onboarding.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.PreconditionFailedException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.ExitFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.OnboardedOrigin;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroup;
import net.selrara.spotlight.onboarding.viewmodel.PostOnboardingViewModel;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class PostOnboardingFragment extends BaseFragment implements ExitFragment {
    private PostOnboardingViewModel viewModel;
    private LoadingAspect loadingAspect;
    private LinearLayout llContent;
    private MaterialButton btnContinue;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_post_onboarding, container, false);
        init(rootView);
        loadPostOnboardingGroups();
        handleContinueClick();
        return rootView;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(PostOnboardingViewModel.class);
        // Reads btnContinue, so setViews must have looked up the views before this runs, or the
        // view model receives null.
        viewModel.initSelectedDataList(btnContinue);
    }

    @Override
    public void setViews(ViewGroup rootView) {
        loadingAspect = rootView.findViewById(R.id.loadingAspect);
        llContent = rootView.findViewById(R.id.llContent);
        btnContinue = rootView.findViewById(R.id.btnContinue);
        progressBar = rootView.findViewById(R.id.progressBar);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Called here because it needs refreshLayout and loadingAspect, both found just above.
        initRefreshLayout();
    }

    @Override
    public void setObservables() {
        viewModel.getGroupsResult().observe(getViewLifecycleOwner(), event -> {
            // getContentIfNotHandled yields null for an event already consumed, so each result is
            // acted on only once.
            Result<List<PostOnboardingGroup>> result = event.getContentIfNotHandled();

            if (result == null) {
                return;
            }

            // Any result, success or error, ends a pull-to-refresh in progress.
            refreshLayout.setRefreshing(false);
            if (result instanceof Result.Success) {
                // Once the groups are on screen, refreshing is turned off again.
                refreshLayout.setEnabled(false);
                List<PostOnboardingGroup> data = ((Result.Success<List<PostOnboardingGroup>>) result).getData();
                viewModel.displayOnboardingGroups(data, loadingAspect, llContent);
            } else if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error) result).getError(),
                    (SnackBarContainer) getBaseFragActivity())) {
                // Toast and re-enabled refresh happen only when no network-down snackbar was
                // shown; after a snackbar the refresh state is left as it was.
                SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.post_onboarding_data_error));
                refreshLayout.setEnabled(true);
            }
        });

        viewModel.getOnboardingResult().observe(getViewLifecycleOwner(), event -> {
            Result<Integer> result = event.getContentIfNotHandled();

            if (result == null) {
                return;
            }

            // The hosting activity is cast to MainActivity, which provides the news-feed
            // navigation.
            MainActivity mainActivity = (MainActivity) getBaseFragActivity();
            if (result instanceof Result.Success && mainActivity != null) {
                // The onboarded flag is set before navigating away from this screen.
                UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.OTHER);
                mainActivity.goToNewsFeedFromOnboarding();
            } else {
                Exception error = ((Result.Error) result).getError();
                // The spinner shown by the Continue click is hidden on every error path.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (!SnackAndToastUtils.displayNetworkDownSnackBar(error, (SnackBarContainer) getBaseFragActivity())) {
                    // A precondition failure gets its own message in a longer toast; any other
                    // error gets a standard toast.
                    if (error instanceof PreconditionFailedException) {
                        SnackAndToastUtils.showLongErrorToast(getContext(),
                                getString(R.string.post_onboarding_call_precondition_error));
                    } else {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.post_onboarding_call_error));
                    }
                    // Enabling refresh lets the user reload the groups after a failed completion
                    // call.
                    refreshLayout.setEnabled(true);
                }
            }
        });
    }

    private void loadPostOnboardingGroups() {
        viewModel.loadPostOnboardingGroups();
    }

    private void handleContinueClick() {
        btnContinue.setOnClickListener((new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The spinner stays up until a result arrives: the error path in setObservables
                // hides it, while success navigates away.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                viewModel.callForOnboardingCompletion();
            }
        }));
    }

    private void initRefreshLayout() {
        UtilsForViews.setRefreshLayout(refreshLayout, () -> {
            loadingAspect.displayLoading();
            loadPostOnboardingGroups();
        });
        // Disabled at start; only the error paths in setObservables enable it.
        refreshLayout.setEnabled(false);
    }

    @Override
    public boolean exitApp() {
        // Answers true to ExitFragment's exitApp query for this screen.
        return true;
    }
}
