/*
 * Full-screen invite screen from which the user shares or copies their referral link. On creation
 * it hides the host's toolbar and bottom navigation and blacks the status bar, and it lets the
 * window draw without layout limits. onDestroyView undoes these and reapplies the app theme. Each
 * button shows a progress bar and asks the view model for referral data. The observer then hides
 * the progress bar and, on success, branches on the view model's invite action to share or copy
 * the link. On error it shows a toast.
 */
package net.selrara.spotlight.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.NoBottomNavView;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.settings.model.ReferralData;
import net.selrara.spotlight.settings.viewmodel.InviteViewModel;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class InviteFragment extends BaseFragment implements NoBottomNavView {

    /**
     * Obtained through ViewModelProvider scoped to this fragment, so it survives configuration
     * changes.
     */
    private InviteViewModel viewModel;

    private ProgressBar progressBar;

    private ImageView ivClose;

    private MaterialButton sendInviteBtn;

    private MaterialButton copyInviteBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_invite,
                container, false);
        init(rootView);
        styleStatusBar(getBaseFragActivity());
        handleToolbarView(getBaseFragActivity(), View.GONE);
        handleBottomNavView(getBaseFragActivity(), View.GONE);
        handleStatusBarTranslucent(getBaseFragActivity(), true);

        // The progress bar starts hidden and is shown only between a button press and the next
        // referral result.
        UtilsForViews.handleViewDisplays(View.GONE, progressBar);

        return rootView;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(InviteViewModel.class);
    }

    @Override
    public void setViews(ViewGroup viewGroup) {
        progressBar = viewGroup.findViewById(R.id.progressbar);

        ivClose = viewGroup.findViewById(R.id.ivClose);

        sendInviteBtn = viewGroup.findViewById(R.id.sendInviteBtn);

        copyInviteBtn = viewGroup.findViewById(R.id.copyInviteBtn);

        /*-----------------------------All click events------------------------------*/
        sendInviteBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Shown before the request. The observer hides it on any result, success or error.
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                // The observer later decides what to do with the link from
                // viewModel.getInviteAction(), not from which button's listener ran.
                viewModel.handleSendInviteClick();
            }
        });


        copyInviteBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                viewModel.handleCopyInviteClick();
            }
        });

        ivClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Leaving through the back action triggers onDestroyView, which restores the
                // toolbar, bottom navigation and window flags.
                FragActivityUtils.handleBackAction(requireActivity());
            }
        });
    }

    @Override
    public void setObservables() {
        // Observed with the fragment as lifecycle owner. The progress bar is hidden for every
        // delivered event, even one whose content was already handled.
        viewModel.getReferralDataResult().observe(this, event -> {

            UtilsForViews.handleViewDisplays(View.GONE, progressBar);

            Result<ReferralData> result = event.getContentIfNotHandled();
            // A null result is skipped, so an already-consumed event does not share or copy the
            // link again.
            if (result != null) {
                if (result instanceof Result.Success) {
                    ReferralData referralData = ((Result.Success<ReferralData>) result).getData();
                    // SEND opens sharing of the referral link and COPY puts it on the clipboard;
                    // both are carried out by the view model with the host activity.
                    switch (viewModel.getInviteAction()) {
                        case SEND:
                            viewModel.handleSendInvite(getBaseFragActivity(),
                                    referralData.getReferralLink());
                            break;

                        case COPY:
                            viewModel.handleInviteToClipboard(getBaseFragActivity(),
                                    referralData.getReferralLink());
                            break;

                        default:
                            break;
                    }
                } else {
                    // The error branch casts to Result.Error and so assumes a result is either
                    // Success or Error.
                    SnackAndToastUtils.showErrorToast(getContext(),
                            ((Result.Error<ReferralData>) result).getError().getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the host views in the reverse of onCreateView, after super has torn down this
        // view.
        handleToolbarView(getBaseFragActivity(), View.VISIBLE);
        handleBottomNavView(getBaseFragActivity(), View.VISIBLE);
        handleStatusBarTranslucent(getBaseFragActivity(), false);
        setAppTheme(getBaseFragActivity());
    }

    private void styleStatusBar(FragmentActivity fragmentActivity) {
        // The status bar is styled only when the host is a BaseActivity; other hosts keep their
        // color.
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).styleStatusBar(
                    ContextCompat.getColor(fragmentActivity, android.R.color.black));
        }
    }

    private void handleToolbarView(FragmentActivity fragmentActivity, int displayType) {
        // Only a MainActivity host has a toolbar and bottom navigation to toggle; other hosts are
        // left unchanged.
        if (fragmentActivity instanceof MainActivity) {
            UtilsForViews.handleViewDisplays(displayType,
                    ((MainActivity) fragmentActivity).getToolbar());
        }
    }

    private void handleBottomNavView(FragmentActivity fragmentActivity, int displayType) {
        if (fragmentActivity instanceof MainActivity) {
            UtilsForViews.handleViewDisplays(displayType,
                    ((MainActivity) fragmentActivity).getBottomNavView());
        }
    }

    private void handleStatusBarTranslucent(FragmentActivity fragmentActivity,
                                            boolean makeTranslucent) {
        // A null activity or window is skipped. FLAG_LAYOUT_NO_LIMITS, set with an identical mask,
        // lets the window extend under the system bars, and clearFlags removes it again.
        if (fragmentActivity != null) {
            Window window = fragmentActivity.getWindow();
            if (window != null) {
                if (makeTranslucent) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        }
    }

    private void setAppTheme(FragmentActivity fragmentActivity) {
        // Reapplies the activity's theme after the status bar was restyled for this screen.
        if (fragmentActivity != null) {
            ((BaseActivity) fragmentActivity).setAppTheme();
        }
    }
}
