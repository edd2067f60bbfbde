/*
 * Displays one onboarding step. It reads the step index from its arguments, asks the view model to
 * populate that step, and, whenever the view model publishes an OnboardingDisplayInfo, sets the
 * icon, title and description and shows or hides the registered line.
 */
package net.selrara.spotlight.onboarding.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.onboarding.viewmodel.OnboardingStepFragViewModel;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Holds the text views and picture views for the corresponding steps at onboarding.
 * Uses a bundle to hold the position information so the correct information is laid out.
 */
public class OnboardingStepFragment extends BaseFragment {

    private OnboardingStepFragViewModel viewModel;

    private ImageView ivIcon;
    private TextView title;
    private TextView description;
    private TextView tvRegistered;

    /**
     * Package-private so OnboardingPagerAdapter can write the page position under the same key
     * that this fragment reads.
     */
    static final String FRAG_INT = "fragInt";  //indicates the screen being visited. Which step


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated on every call, unlike the cached view in
        // InitialPostOnboardingFragment.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_onboarding_screen, container, false);
        init(view);
        // requireNonNull throws if the fragment has no arguments. If the arguments exist but lack
        // the key, getInt returns 0 and the first step is shown.
        int fragInt = Objects.requireNonNull(getArguments()).getInt(FRAG_INT);
        // Uses viewModel, which only setViewModel assigns, so this call follows init.
        viewModel.populateOnboardingScreen(fragInt);

        return view;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(OnboardingStepFragViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        ivIcon = view.findViewById(R.id.ivIcon);
        title = view.findViewById(R.id.onboarding_fragment_title);
        description = view.findViewById(R.id.onboarding_fragment_description);
        tvRegistered = view.findViewById(R.id.onboarding_fragment_title_registered);
    }

    @Override
    public void setObservables() {
        // Observed with the view lifecycle owner because each view is new; observation ends when
        // that view is destroyed. The values are resource ids, which setImageResource and setText
        // resolve.
        viewModel.getOnboardingDisplayInfo().observe(getViewLifecycleOwner(), onboardingDisplayInfo -> {
            ivIcon.setImageResource(onboardingDisplayInfo.getOnboardingIconId());
            title.setText(onboardingDisplayInfo.getOnboardingTitleId());
            description.setText(onboardingDisplayInfo.getOnboardingDescriptionId());
            // GONE rather than INVISIBLE, so the hidden registered line takes no layout space.
            UtilsForViews.handleViewDisplays(onboardingDisplayInfo.showRegistered() ? View.VISIBLE : View.GONE, tvRegistered);
        });
    }
}
