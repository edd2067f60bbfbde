/*
 * Shows contact details: a fixed entry for the app at the top and a list of publisher contact
 * cards below it. onCreateView inflates the layout and calls init, then creates the adapter and
 * fills the app entry, which also asks the ViewModel for all publishers. The observer in
 * setObservables passes the publisher list to removeNetworksFromPublishers, hands it to the
 * adapter and shows the content. On an error it shows a network-down snackbar or falls back to a
 * toast. onResume hides the fab and sets up the toolbar when the fragment is hosted in
 * MainActivity.
 */
package net.selrara.spotlight.contact.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.contact.viewmodel.ContactInfoViewModel;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ContactInfoFragment extends BaseFragment {

    private LoadingAspect loadingAspect;
    private RecyclerView rvPublisherContactInfo;

    private ContactInfoAdapter adapter;

    private ContactInfoView spotlightContactInfoView;

    private ContactInfoViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contact_info, container, false);

        init(rootView);

        // The adapter has to exist before the publishers result reaches the observer, which uses
        // it without a null check.
        setUpRecyclerView();

        displayContactInfo();

        return rootView;

    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the ViewModel and its LiveData last as long as the fragment
        // does.
        viewModel = new ViewModelProvider(this).get(ContactInfoViewModel.class);
    }

    @Override
    public void setViews(ViewGroup rootView) {

        loadingAspect = rootView.findViewById(R.id.loading_aspect);
        spotlightContactInfoView = rootView.findViewById(R.id.spotlightContactInfoView);
        rvPublisherContactInfo = rootView.findViewById(R.id.rvPublisherContactInfo);

    }

    @Override
    public void setObservables() {

        viewModel.getAllPublishersResult().observe(this, listLiveDataEvent -> {

            // When the event gives null content, nothing on screen changes.
            Result<List<Channel>> result = listLiveDataEvent.getContentIfNotHandled();

            if (result != null) {

                if (result instanceof Result.Success) {

                    List<Channel> contactInfoPublishers = ((Result.Success<List<Channel>>) result).getData();

                    viewModel.removeNetworksFromPublishers(contactInfoPublishers);

                    adapter.swapData(contactInfoPublishers);
                    loadingAspect.displayContent();
                } else {
                    Exception error = ((Result.Error) result).getError();

                    // The toast appears only when the snackbar helper returns false. The host
                    // activity is cast to SnackBarContainer, so the host must implement it.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error,
                            (SnackBarContainer) getBaseFragActivity())) {

                        SnackAndToastUtils.showErrorToast(getContext(),
                                getString(R.string.contact_info_load_error));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Under any other host the fab and toolbar are left as they are.
        if (getBaseFragActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getBaseFragActivity();
            UtilsForViews.handleViewDisplays(View.GONE, mainActivity.getFab());
            UtilsForViews.setScreenToolbarAndBottomNav(mainActivity, ActionBarEnum.CONTACT_INFO, null);
            UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(mainActivity);
        }
    }


    private void setUpRecyclerView() {

        rvPublisherContactInfo.setHasFixedSize(true);
        rvPublisherContactInfo.setLayoutManager(new LinearLayoutManager(getBaseFragActivity()));

        adapter = new ContactInfoAdapter();

        rvPublisherContactInfo.setAdapter(adapter);

    }

    private void displayContactInfo() {

        // The logo is passed as its resource id written as a decimal string. ContactInfoView.set
        // treats a numeric avatar as a drawable resource and draws it on the primary colour.
        // Because phone is null here, the app entry shows only the web and email rows.
        String spotlightLogo = String.valueOf(R.drawable.spotlight_s);

        spotlightContactInfoView.set(getString(R.string.spotlight_news_tm),
                spotlightLogo, spotlightLogo, getString(R.string.spotlight_news_url),
                getString(R.string.spotlight_support_email), null, getBaseFragActivity(),
                TAG);

        viewModel.getAllPublishersForContactInfo();
    }
}
