/*
 * Shows a publisher's contact screen built entirely from fragment arguments: a header colored with
 * the publisher color, optional website, email and phone rows, an optional share row, and the
 * publisher's about text rendered in a WebView. onCreateView inflates the layout and then runs the
 * setup steps in a fixed order, since the title and the share row both depend on the article-view
 * flag read first. Colors for text, icons, links and the loading spinner are derived once from the
 * publisher color and passed down to the row and WebView setup.
 */
package net.selrara.spotlight.topic.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.DetailsIconRow;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ContactFragment extends BaseFragment {

    /**
     * Simple class name passed as the tag argument to the browser, email and phone helper calls.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Root view kept so handleFabRows can take its context.
     */
    private ViewGroup view;
    /**
     * Read from the arguments in setWasCalledFromArticleView; it switches the title layout and
     * decides whether the share row appears.
     */
    private boolean wasCalledFromArticleView;
    public static final String CALLED_FROM_ARTICLE_VIEW_KEY = "calledFromArticleView";
    private RelativeLayout rlAbout;
    private TextView aboutTitle, aboutSubTitle;
    private ProgressBar progressBar;
    private WebView wvAbout;
    private DetailsIconRow webPageRow, emailRow, phoneRow, shareRow;
    private View shareDivider;

    @Override
    public void setViewModel() {

    }

    @Override
    public void setViews(ViewGroup view) {
        this.rlAbout = view.findViewById(R.id.rlAbout);
        this.aboutTitle = view.findViewById(R.id.tvContactTitle);
        this.aboutSubTitle = view.findViewById(R.id.tvContactSubTitle);
        this.wvAbout = view.findViewById(R.id.wvAbout);
        this.webPageRow = view.findViewById(R.id.webPageRow);
        this.emailRow = view.findViewById(R.id.emailRow);
        this.phoneRow = view.findViewById(R.id.phoneRow);
        this.shareRow = view.findViewById(R.id.shareRow);
        this.shareDivider = view.findViewById(R.id.dividerView);
        this.progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void setObservables() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // view that onCreateView returns.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_contact, container, false);
        init(view);
        // Must run before setTitle and the color setup, since both read wasCalledFromArticleView.
        setWasCalledFromArticleView();
        setTitle();
        setTextAndIconColorAndLoadContent();
        return view;
    }

    private void setWasCalledFromArticleView() {
        // requireArguments throws IllegalStateException when the fragment has no arguments; a
        // missing key reads as false.
        Bundle extras = requireArguments();
        wasCalledFromArticleView = extras.getBoolean(ContactFragment.CALLED_FROM_ARTICLE_VIEW_KEY);
    }

    private void setTitle() {
        Bundle extras = requireArguments();
        String pubName = extras.getString("pubTitleKey");
        // From the article view the title becomes the generic contact-information string and the
        // publisher name moves to the subtitle, which is made visible; otherwise the publisher
        // name is the title and the subtitle keeps its layout state.
        aboutTitle.setText(!wasCalledFromArticleView ? pubName : getString(R.string.contact_information));
        if (wasCalledFromArticleView) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, aboutSubTitle);
            aboutSubTitle.setText(pubName);
        }
    }

    private void setTextAndIconColorAndLoadContent() {
        Context context = aboutTitle.getContext();
        Bundle extras = requireArguments();
        // Cast assumes the host activity is a BaseActivity, whose isToolbarOrFabLightColor picks
        // the contrast colors below.
        BaseActivity activity = (BaseActivity) getBaseFragActivity();
        String tmpPublisherColor = extras.getString("pubColorKey");
        // A null or empty color falls back to white; otherwise surrounding whitespace is trimmed
        // before parsing, so " #1A2B3C " becomes "#1A2B3C".
        String publisherColor = (!TextUtils.isEmpty(tmpPublisherColor)) ?
                Objects.requireNonNull(tmpPublisherColor).trim() : "#FFFFFF";

        //the tint color is read but not used in this fragment
        extras.getString("pubColorTintKey");
        //parse the publisher color, falling back to the primary color
        int toolbarColor = UtilsForViews.returnParsedColorInt(publisherColor,
                ContextCompat.getColor(context, R.color.colorPrimary));
        int textAndIconColor, linkColor;
        // Light headers get black text and icons with the linkBlue link color; dark headers get
        // white text and a link color computed as the opposite of the header color.
        if (activity.isToolbarOrFabLightColor(toolbarColor)) {
            textAndIconColor = ContextCompat.getColor(activity, android.R.color.black);
            linkColor = ContextCompat.getColor(activity, R.color.linkBlue);
        } else {
            textAndIconColor = ContextCompat.getColor(activity, android.R.color.white);
            linkColor = UtilsForViews.getOppositeColor(toolbarColor);
        }
        rlAbout.setBackgroundColor(toolbarColor);
        aboutTitle.setTextColor(textAndIconColor);
        aboutSubTitle.setTextColor(textAndIconColor);
        //we must set the accompanying color for each icon in here
        handleFabRows(textAndIconColor);
        // The about content reuses the same text color plus the link color chosen above.
        loadAboutContent(textAndIconColor, linkColor);
    }

    /**
     * Each contact row is shown and wired only when its argument is non-empty and
     * getBaseFragActivity returned an activity, since the click handlers need it; otherwise the
     * row keeps its layout visibility.
     */
    private void handleFabRows(int imageColor) {
        Context context = view.getContext();
        FragmentActivity activity = getBaseFragActivity();
        Bundle extras = requireArguments();
        final String link = extras.getString("pubSiteKey");
        final String email = extras.getString("pubEmailKey");
        final String phoneNumber = extras.getString("pubPhoneKey");

        if (!TextUtils.isEmpty(link) && activity != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, webPageRow);
            webPageRow.set(ContextCompat.getDrawable(context, R.drawable.ic_web), link,
                    imageColor, new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            SpotlightActionUtils.showUrlInBrowser(activity, link, TAG);
                        }
                    });

        }

        if (!TextUtils.isEmpty(email) && activity != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, emailRow);
            emailRow.set(ContextCompat.getDrawable(context, R.drawable.ic_email_outline), email,
                    imageColor, new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            SpotlightActionUtils.sendEmail(activity, TAG, email);
                        }
                    });
        }

        if (!TextUtils.isEmpty(phoneNumber) && activity != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, phoneRow);
            // The row shows the formatted number, but a click dials the raw argument value.
            phoneRow.set(ContextCompat.getDrawable(context, R.drawable.ic_phone),
                    NumUtils.formatPhoneNumber(phoneNumber), imageColor, new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    SpotlightActionUtils.callPublisherNumber(phoneNumber, activity, TAG);
                }
            });
        }

        // Share is offered only from the article view and needs just the context, not the
        // activity.
        if (wasCalledFromArticleView) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, shareDivider, shareRow);
            shareDivider.setBackgroundColor(imageColor);
            shareRow.set(ContextCompat.getDrawable(context, R.drawable.ic_share),
                    getString(R.string.share_publisher),
                    imageColor, new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            // Title, id and share link are read at click time from the arguments
                            // bundle captured here.
                            String pubTitle = extras.getString("pubTitleKey");
                            String publisherId = extras.getString("pubIdKey");
                            String sharePubLink = extras.getString("pubShareLinkKey");
                            // The publisher id travels with a title and share-link pair into the
                            // share helper.
                            SpotlightActionUtils.handlePublisherShare(context, new SharedEntityResult(
                                    publisherId, new Pair<>(pubTitle, sharePubLink)
                            ));
                        }
                    });

        }
    }

    /**
     * Tints the spinner, then loads the about HTML only when there is some; with no about text the
     * spinner is hidden and the WebView is never loaded.
     */
    private void loadAboutContent(int textAndIconColor, int linkColor) {
        Context context = wvAbout.getContext();
        // SRC_IN replaces the spinner's color with the text color while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(textAndIconColor, PorterDuff.Mode.SRC_IN);
        Runnable onFinishCallback = () -> {
            // Reveals the WebView and hides the spinner only when loading reports 100 percent; a
            // call at any lower progress leaves both as they are.
            if (wvAbout.getProgress() == 100) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, wvAbout);
                UtilsForViews.handleViewDisplays(View.GONE, progressBar);
            }
        };

        // Integer.toHexString gives the ARGB value as lowercase hex with no leading '#' or zero
        // padding, so opaque black 0xFF000000 becomes "ff000000".
        String strLinkColor = Integer.toHexString(linkColor);
        // A transparent color is passed to the loader as the page background.
        int bgColor = ContextCompat.getColor(context, android.R.color.transparent);

        String strTextColor = Integer.toHexString(textAndIconColor);
        Bundle extras = requireArguments();
        String aboutContent = extras.getString("pubAboutKey");
        if (!TextUtils.isEmpty(aboutContent)) {
            // The spinner is shown before loading starts and hidden by onFinishCallback once
            // progress reaches 100.
            UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
            UtilsForViews.loadWebViewData(wvAbout, bgColor, strTextColor,
                    strLinkColor, aboutContent, onFinishCallback);
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);
        }
    }

}
