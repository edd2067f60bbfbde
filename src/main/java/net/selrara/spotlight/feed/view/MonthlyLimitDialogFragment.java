/*
 * Shows a bottom sheet telling the user they have reached their monthly limit for one publisher,
 * with that publisher's logo or title card and an upgrade button that opens
 * PremiumOptionsActivity. The publisher and an optional context value come from the arguments
 * bundle. onCreateDialog reads them in setUpDialog, which must run before onCreateView builds the
 * UI from the publisher. When the sheet is shown, its peek height, dragging and dismiss behaviour
 * are set according to that context. On every resume, if the user has become premium, the
 * publisher or article screen underneath is refreshed and the sheet closes.
 */
package net.selrara.spotlight.feed.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.AppFragInterface;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseBottomSheetDialogFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.MonthlyLimitDialogContextEnum;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.view.PublisherFragment;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Also serves as the ProgressBarContainer for its own pbView bar.
 */
public class MonthlyLimitDialogFragment extends BaseBottomSheetDialogFragment
        implements AppFragInterface, ProgressBarContainer {
    
    /**
     * Argument key for a Serializable Channel; initFragmentUi dereferences it, so it is required.
     */
    public static final String MONTHLY_LIMIT_PUBLISHER_KEY = "monthlyLimitPublisherKey";
    /**
     * Optional argument key; when it is absent the sheet behaves as ARTICLE_CONTEXT.
     */
    public static final String MONTHLY_LIMIT_CONTEXT_KEY = "monthlyLimitContextKey";
    
    private Channel publisher;
    /**
     * Starts as requireContext() and is replaced in onCreateView by the inflated view's context,
     * which the dismiss handler treats as possibly a theme wrapper.
     */
    private Context context;
    /**
     * Cached so that a second onCreateView call reuses the same layout and its listeners instead
     * of inflating again.
     */
    private ViewGroup view;
    private MonthlyLimitDialogContextEnum contextEnum;
    private LoadingAspect loadingAspect;
    private CardView cvPublisher;
    private ImageView ivPublisher;
    private TextView tvPublisherTitle;
    private TextView tvMonthlyLimitFollowUp;
    private MaterialButton upgradeBtn;
    private BottomSheetDialog dialog;
    private ProgressBar progressBar;
    /**
     * Back-press target used instead of context when context is only a ContextThemeWrapper.
     */
    private Context externalContext;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        context = requireContext();
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        // Fills publisher and contextEnum here, because DialogFragment creates the dialog before
        // calling onCreateView, and initFragmentUi needs both.
        setUpDialog();

        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init and initFragmentUi run only on the first inflation for this instance.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.monthly_limit_view, container, false);
            context = view.getContext();
            init(view);
            initFragmentUi();
        }
        
        return view;
    }

    @Override
    public void setViews(ViewGroup container) {
        loadingAspect = container.findViewById(R.id.loading_aspect);
        cvPublisher = container.findViewById(R.id.cvPublisher);
        ivPublisher = container.findViewById(R.id.ivPublisher);
        tvPublisherTitle = container.findViewById(R.id.tvPublisherTitle);
        tvMonthlyLimitFollowUp = container.findViewById(R.id.tvMonthlyLimitFollowUp);
        upgradeBtn = container.findViewById(R.id.upgradeBtn);
        progressBar = container.findViewById(R.id.pbView);
    }
    
    @Override
    public void setViewModel() {
        // noop
    }
    
    @Override
    public void setObservables() {
        // noop
    }

    public void setExternalContext(Context ctx) {
        externalContext = ctx;
    }

    /**
     * Also the target of dialog.setOnDismissListener(this) in handlePremiumRefresh; here closing
     * only removes this fragment by TAG through FragActivityUtils and does not press back.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        FragActivityUtils.removeFragmentByTag(activity, TAG);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
    
    @Override
    public String getFragTag() {
        return TAG;
    }
    
    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
    
    @Override
    protected void init(ViewGroup container) {
        super.init(container);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, for example when returning from PremiumOptionsActivity, so that a
        // completed upgrade takes effect at once.
        handlePremiumRefresh();
    }

    private void setUpDialog() {
        // With no arguments, publisher ends up null and contextEnum falls back to ARTICLE_CONTEXT.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        
        publisher = (Channel) bundle.getSerializable(MONTHLY_LIMIT_PUBLISHER_KEY);
        if (bundle.containsKey(MONTHLY_LIMIT_CONTEXT_KEY)) {
            contextEnum = (MonthlyLimitDialogContextEnum) bundle.getSerializable(MONTHLY_LIMIT_CONTEXT_KEY);
        } else {
            contextEnum = MonthlyLimitDialogContextEnum.ARTICLE_CONTEXT;
        }

        // Deferred to the show callback so that view has a laid-out height to use as the peek
        // height.
        dialog.setOnShowListener(dialogInterface -> {
            // below code gets and sets the bottom sheet dialog behavior in order to gain control of it and alter
            // its functionality as per Spotlights needs
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();

            // A peek equal to the whole content height opens the sheet fully rather than
            // half-collapsed.
            behavior.setPeekHeight(view.getHeight());
            UtilsForViews.handleBottomSheetDragDismiss(dialog, this::dismiss);

            // In publisher context the sheet can be dragged away and no dismiss listener is added.
            // Article context locks dragging and makes every close also press back on the host.
            switch (contextEnum) {
                case PUBLISHER_CONTEXT:
                    behavior.setDraggable(true);
                    break;
                case ARTICLE_CONTEXT:
                default:
                    behavior.setDraggable(false);
                    dialog.setOnDismissListener(dismissDialog -> {
                        dismiss();

                        // a themed wrapper context is not the activity, so prefer the external one if set
                        Context backContext = context;
                        // Whichever context is chosen is cast to BaseActivity, so it must be one.
                        if (backContext instanceof ContextThemeWrapper && externalContext != null) {
                            backContext = externalContext;
                        }

                        ((BaseActivity) backContext).onBackPressed();
                    });
            }
        });
    }


    /**
     *  Styles the publisher card, sets the follow-up text and the upgrade button action.
     */
    private void initFragmentUi() {
        UtilsForViews.handleViewDisplays(View.VISIBLE, ivPublisher);
        UtilsForViews.handleViewDisplays(View.GONE, tvPublisherTitle);
        
        // Used as the fallback color and passed to returnParsedColorInt for that purpose.
        int defCardColor = ContextCompat.getColor(context, android.R.color.transparent);
        int cardColor;

        String cardColorHex = publisher.getPublisherColorHex();
        // Trimming turns a value of only spaces, such as "   ", into "", which then falls through
        // to defCardColor.
        String trimCardColorHex = !TextUtils.isEmpty(cardColorHex) ? cardColorHex.trim() : null;
        
        cardColor = !TextUtils.isEmpty(trimCardColorHex) ?
                UtilsForViews.returnParsedColorInt(trimCardColorHex, defCardColor) : defCardColor;
        cvPublisher.setCardBackgroundColor(cardColor);
        
        // load publisher logo if exists else publisher name
        String publisherLogoUrl = publisher.getPublisherLogoUrl();

        // On a successful load the logo stays and the content is revealed. On a failed load the
        // view switches to the title card.
        if (!TextUtils.isEmpty(publisherLogoUrl)) {
            GlideUtils.loadCenterInsideImage(
                    ivPublisher,
                    publisherLogoUrl,
                    this::setPublisherContentDescriptionAndDisplayView,
                    () -> displayPublisherTitleInCard(cardColor));
        } else {
            displayPublisherTitleInCard(cardColor);
        }

        String publisherTitle = publisher.getTitle();

        // Fills the title into the follow-up string, then bolds that same title inside the text.
        tvMonthlyLimitFollowUp.setText(context.getString(R.string.reached_monthly_limit_follow_up, publisherTitle));
        UtilsForViews.boldTextWithinText(tvMonthlyLimitFollowUp, publisherTitle);

        // The sheet's host activity (the main screen) opens the plans; context is the sheet's
        // themed wrapper, not the activity.
        upgradeBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Assumes the host activity is MainActivity; the cast fails for any other host.
                MainActivity act = (MainActivity) requireActivity();
                Intent intent = new Intent(act, PremiumOptionsActivity.class);

                act.startActivity(intent);
            }
        });
    }

    /**
     * For publishers that do not have their logo url set or that with an incorrect url, indicated by inability to load
     * the image in the image view, we instead add the publisher title to the card color background.
     *
     * @param cardColor The color to use as the card background color.
     */
    private void displayPublisherTitleInCard(int cardColor) {
        // Hides the logo and shows the title in the card instead.
        UtilsForViews.handleViewDisplays(View.GONE, ivPublisher);
        UtilsForViews.handleViewDisplays(View.VISIBLE, tvPublisherTitle);

        tvPublisherTitle.setText(publisher.getTitle());

        // Gives white text on a dark card and black text on a light one, so the title stays
        // readable against the publisher color.
        int hardCodedTextColor = UtilsForViews.isDarkColor(cardColor) ? android.R.color.white : android.R.color.black;
        tvPublisherTitle.setTextColor(ContextCompat.getColor(context, hardCodedTextColor));

        setPublisherContentDescriptionAndDisplayView();
    }

    private void setPublisherContentDescriptionAndDisplayView() {
        loadingAspect.displayContent();
        // The sheet may have shown (and taken its peek height) before the logo loaded, so the peek
        // grows to the full height once the content is laid out.
        view.post(() -> dialog.getBehavior().setPeekHeight(view.getHeight()));
        // The title is set as the description even when the image view is hidden.
        ivPublisher.setContentDescription(publisher.getTitle());
    }

    private void handlePremiumRefresh() {
        // Read before the premium check; only the host's top-level fragments are searched.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

        // Does nothing while the user is still not premium, and the sheet stays open.
        if (UserRepository.getInstance().isPremiumUser()) {
            switch (contextEnum) {
                case PUBLISHER_CONTEXT:
                    // Only the first PublisherFragment found gets its sticky banners restyled for
                    // this publisher.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof PublisherFragment) {
                            PublisherFragment f = (PublisherFragment) fragment;

                            UtilsForViews.stylePublisherSubBanners(publisher, f.getFirstStickyContainerView(), f.getSecondStickyContainerView());

                            break;
                        }
                    }

                    // No back-press listener was set in publisher context, so this close only runs
                    // onDismiss.
                    dismiss();

                    break;
                case ARTICLE_CONTEXT:
                default:
                    // Only the first ArticleContainerFragment found is moved to its most recent
                    // article.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof ArticleContainerFragment) {
                            ((ArticleContainerFragment) fragment).goToMostRecentArticleFragment();

                            break;
                        }
                    }

                    // the refreshed article stays, so closing here must not press back
                    dialog.setOnDismissListener(this);
                    // The listener was swapped just before this call, so the close reaches the
                    // onDismiss override above instead of the back-press lambda added in
                    // setUpDialog.
                    dismiss();
            }
        }
    }
}
