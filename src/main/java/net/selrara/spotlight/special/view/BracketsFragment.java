/*
 * A full-screen web view that shows the brackets challenge page. When the view is created, it asks
 * BracketsFragViewModel to load the challenge data and observes the result. On success, it builds
 * a URL from the returned base URL and parameters and loads it into the WebView; on failure, it
 * shows a toast and leaves the screen. While it is resumed, the toolbar shows only the icon and
 * back, and the FAB and bottom navigation are hidden. A link followed inside the page also leaves
 * the screen.
 */
package net.selrara.spotlight.special.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.special.model.BracketChallengeParameters;
import net.selrara.spotlight.special.model.BracketsChallengeData;
import net.selrara.spotlight.special.viewmodel.BracketsFragViewModel;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class BracketsFragment extends BaseFragment {

    private WebView wvBrackets;

    private BracketsFragViewModel viewModel;

    private SpotlightToolbar toolbar;
    private LoadingAspect loadingAspect;

    public BracketsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brackets, container, false);
        init(rootView);
        // The request is started on every view creation, so the challenge data is loaded again
        // each time the view is recreated.
        loadBracketsChallenge();
        return rootView;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(BracketsFragViewModel.class);
    }

    @Override
    public void setViews(ViewGroup rootView) {
        // toolbar
        initToolbar();

        loadingAspect = rootView.findViewById(R.id.loadingAspect);
        wvBrackets = rootView.findViewById(R.id.wvBrackets);
    }

    @Override
    public void setObservables() {
        // Each event is acted on only while getContentIfNotHandled returns non-null.
        viewModel.getBracketsResult().observe(this, eventBracketsData -> {
            Result<BracketsChallengeData> bracketsDataResult = eventBracketsData.getContentIfNotHandled();

            if (bracketsDataResult != null) {
                if (bracketsDataResult instanceof Result.Success) {
                    BracketsChallengeData bracketsChallengeData = ((Result.Success<BracketsChallengeData>) bracketsDataResult).getData();
                    BracketChallengeParameters bracketParams = bracketsChallengeData.getParameters();

                    Uri.Builder builder = Uri.parse(bracketsChallengeData.getUrl()).buildUpon();
                    String trefParam = bracketParams.getTrefParam();
                    String schoolParam = bracketParams.getSchool();

                    // tref takes priority. When it is set, school is added only if it is
                    // non-empty, and the read counts are ignored. For example, tref abc with an
                    // empty school appends only tref=abc.
                    if (!TextUtils.isEmpty(trefParam)) {
                        builder.appendQueryParameter(BracketChallengeParameters.TREF_PARAMETER, trefParam);

                        if (!TextUtils.isEmpty(schoolParam)) {
                            builder.appendQueryParameter(BracketChallengeParameters.SCHOOL_PARAMETER, schoolParam);
                        }

                        loadBracketsUrl(builder);
                    } else {
                        String readsCount = bracketParams.getReadsCount();
                        String requiredReadsCount = bracketParams.getRequiredReadsCount();

                        // Without tref, both read counts must be non-empty and are appended
                        // together. If either one is missing, the case is logged as an unknown
                        // error and the user leaves the screen.
                        if (!TextUtils.isEmpty(readsCount) && !TextUtils.isEmpty(requiredReadsCount)) {
                            builder.appendQueryParameter(BracketChallengeParameters.READS_COUNT, readsCount);
                            builder.appendQueryParameter(BracketChallengeParameters.READS_COUNT_REQUIRED, requiredReadsCount);

                            loadBracketsUrl(builder);
                        } else {
                            // handle unknown error
                            Exception bracketErr = new SpotlightAndroidException(
                                    "Brackets Challenge unknown err");
                            LoggingUtils.logError(TAG,"Brackets Challenge unknown err",
                                    bracketErr);
                            handleGeneralBracketsChallengeError(getString(R.string
                                    .brackets_challenge_err_msg));
                        }
                    }
                } else {
                    // Any result that is not Success is treated as Result.Error, and its exception
                    // message becomes the toast text.
                    handleGeneralBracketsChallengeError(((Result.Error<?>) bracketsDataResult)
                            .getError().getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, not just once, so the FAB and bottom navigation stay hidden
        // whenever this screen is shown.
        hideFabAndBottomNavView();
    }

    private void initToolbar() {
        // Assumes the hosting activity is a MainActivity; the cast fails for any other activity.
        MainActivity baseFragActivity = (MainActivity) getBaseFragActivity();

        if (baseFragActivity != null) {
            toolbar = baseFragActivity.getToolbar();

            if (toolbar != null) {
                toolbar.displaySpotlightIconAndBackOnly(baseFragActivity);
            }
        }
    }

    private void loadBracketsChallenge() {
        viewModel.loadBracketsChallenge();
    }

    private void hideFabAndBottomNavView() {
        MainActivity baseFragActivity = (MainActivity) getBaseFragActivity();

        if (baseFragActivity != null) {
            UtilsForViews.handleViewDisplays(View.GONE, baseFragActivity.getFab(),
                    baseFragActivity.getBottomNavView());
        }
    }

    /**
     * Shows the message and then presses back, so the user leaves the screen instead of staying on
     * an empty WebView. Does nothing when the fragment is detached.
     */
    private void handleGeneralBracketsChallengeError(String errMsg) {
        FragmentActivity baseFragActivity = getBaseFragActivity();

        if (baseFragActivity != null) {
            SnackAndToastUtils.showErrorToast(baseFragActivity, errMsg);
            baseFragActivity.onBackPressed();
        }
    }

    private void loadBracketsUrl(Uri.Builder builder) {
        WebSettings wvBracketsSettings = wvBrackets.getSettings();
        // DOM storage and JavaScript are turned on before the first load, so the page's scripts
        // and storage work from the start.
        wvBracketsSettings.setDomStorageEnabled(true);
        wvBracketsSettings.setJavaScriptEnabled(true);
        wvBracketsSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        wvBrackets.setWebChromeClient(new WebChromeClient());
        wvBrackets.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading view is switched to content 500 ms after the page finishes. A
                // Handler created without arguments posts to the looper of the thread running this
                // callback.
                new Handler().postDelayed(() ->
                        loadingAspect.displayContent(),500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FragmentActivity baseFragActivity = getBaseFragActivity();

                if (baseFragActivity != null) {
                    // Any navigation inside the page presses back and leaves the screen. The
                    // superclass result is still returned, so the WebView's default handling
                    // decides the load itself.
                    baseFragActivity.onBackPressed();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wvBrackets.loadUrl(builder.build().toString());
    }
}
