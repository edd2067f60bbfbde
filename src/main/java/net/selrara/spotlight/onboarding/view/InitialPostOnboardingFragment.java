/*
 * Shows a preview of publisher avatars and then, on Continue, swaps in PostOnboardingFragment. On
 * the first view creation it asks the view model for onboarding publishers. If that list is empty,
 * or the request fails with an error not handled by the network-down snackbar, it falls back to a
 * general publisher load whose result also fills the preview. The inflated view is kept in a
 * field, so loading and listener setup run once per fragment instance. exitApp reports true.
 */
package net.selrara.spotlight.onboarding.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.ExitFragment;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.onboarding.viewmodel.InitialPostOnboardingViewModel;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class InitialPostOnboardingFragment extends BaseFragment implements ExitFragment {

    private InitialPostOnboardingViewModel viewModel;

    /**
     * Cached root; a later onCreateView returns this same hierarchy instead of inflating and
     * reloading again.
     */
    private ViewGroup view;
    private MaterialButton btnContinue;
    private FlowLayout flowLayout;
    private LinearLayout llPublishers;
    private ProgressBar progressBar;
    private RelativeLayout rlContinueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            // loadOnboardingPublisherAvatars and handleContinueClick use viewModel and
            // btnContinue, which only setViewModel and setViews assign, so they run after init.
            view = (ViewGroup) inflater.inflate(R.layout.fragment_initial_post_onboarding, container, false);
            init(view);
            loadOnboardingPublisherAvatars();
            handleContinueClick();
        }else{
            //cleaning up after the recycling system onCreateView is subject to
            UtilsForViews.removeParent(view);
        }

        return view;
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        viewModel = new ViewModelProvider(this).get(InitialPostOnboardingViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        btnContinue = view.findViewById(R.id.btnContinue);
        progressBar = view.findViewById(R.id.progressBar);
        llPublishers = view.findViewById(R.id.llPublishers);
        rlContinueView = view.findViewById(R.id.rlContinueView);
        flowLayout = view.findViewById(R.id.flowPublishers);
    }

    @Override
    public void setObservables() {
        // Observers are bound to the fragment itself, not the view lifecycle, which matches the
        // single cached view. Events whose content comes back null are ignored.
        viewModel.getOnboardingPublishersResult().observe(this, channelsResultEvent -> {
           Result<List<Channel>> result = channelsResultEvent.getContentIfNotHandled();
           if(result != null){
               if(result instanceof Result.Success){
                   List<Channel> publishers = ((Result.Success<List<Channel>>) result).getData();
                   boolean anyOnboardingPublishers = !UtilsForCollections.isEmpty(publishers);
                   // A non-empty list goes straight to the preview. An empty one triggers
                   // loadPublishers, whose result arrives in the second observer below.
                   if(anyOnboardingPublishers) {
                       viewModel.displayOnboardingPublishersPreview(flowLayout, publishers, progressBar, llPublishers, rlContinueView);
                   }else{
                       //load publishers for flow view for backup
                       viewModel.loadPublishers();
                   }
               }else {
                   // Any result that is not Success is treated as Result.Error.
                   Exception error = ((Result.Error<List<Channel>>) result).getError();
                   // Casting the host activity to SnackBarContainer requires the activity to
                   // implement it. When the snackbar helper returns true, nothing more happens;
                   // when it returns false, the fallback load starts.
                   if (!SnackAndToastUtils.displayNetworkDownSnackBar(error, (SnackBarContainer) getBaseFragActivity())) {
                       //just silently attempt loading for normal errors
                       viewModel.loadPublishers();
                   }
               }
           }
        });

        viewModel.getPublishersResult().observe(this, channelsResultEvent -> {
            Result<List<Channel>> result = channelsResultEvent.getContentIfNotHandled();
            if(result != null){
                if(result instanceof Result.Success){
                    List<Channel> publishers = ((Result.Success<List<Channel>>) result).getData();
                    // The argument order differs from displayOnboardingPublishersPreview: the
                    // publisher list comes first here.
                    viewModel.displayPublishersPreview(publishers, flowLayout, progressBar, llPublishers, rlContinueView);
                }else {
                    Exception error = ((Result.Error<List<Channel>>) result).getError();
                    // A network-down error shows the snackbar; any other error shows a toast
                    // instead.
                    if(!SnackAndToastUtils.displayNetworkDownSnackBar(error, (SnackBarContainer) getBaseFragActivity())){
                        //for now just display error
                        SnackAndToastUtils.showToast(getContext(), getString(R.string.publishers_preview_error));
                    }

                    // Runs after either message, so rlContinueView is hidden on every failed
                    // fallback load.
                    UtilsForViews.handleViewDisplays(View.GONE, rlContinueView);
                }
            }
        });
    }

    private void loadOnboardingPublisherAvatars() {
        viewModel.loadOnboardingPublishers();
    }

    private void handleContinueClick() {
        btnContinue.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Each click builds a new PostOnboardingFragment and hands it to the activity to
                // replace the current fragment.
                FragActivityUtils.swapFragments(getBaseFragActivity(), new PostOnboardingFragment(),
                        true, 0 ,0);
            }
        });
    }

    @Override
    public boolean exitApp() {
        return true;
    }
}
