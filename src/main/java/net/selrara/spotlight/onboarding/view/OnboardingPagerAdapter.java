/*
 * ViewPager2 adapter that creates one OnboardingStepFragment per page and tells each one which
 * step it shows through its arguments. The page count is fixed when the adapter is constructed.
 */
package net.selrara.spotlight.onboarding.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * ViewPager2 Adapter
 */
public class OnboardingPagerAdapter extends FragmentStateAdapter {

    private int adapterCount;

    OnboardingPagerAdapter(FragmentActivity fragAct, int adapterCount) {
        super(fragAct);
        this.adapterCount = adapterCount;
    }


    @Override
    public Fragment createFragment(int position) {
        //give the position so it can be passed to the OnboardingStepFragment
        Bundle bundle = new Bundle();
        // Passing the position through arguments rather than a constructor keeps it available when
        // the system recreates the fragment.
        bundle.putInt(OnboardingStepFragment.FRAG_INT, position);
        OnboardingStepFragment frag = new OnboardingStepFragment();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public int getItemCount() {
        // Number of pages, exactly as given to the constructor.
        return adapterCount;
    }
}
