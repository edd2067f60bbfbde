/*
 * Compound layout for one contact card: a title, a rounded avatar and up to three tappable rows
 * for web page, email and phone. When all three values are empty it shows a "no information" text
 * instead. Every constructor runs init, which inflates the layout and looks up the child views, so
 * set works on any instance. The main set chooses how to draw the avatar, hides every optional
 * row, then shows each row whose value is non-empty. Each shown row's tap opens a browser, an
 * email or a phone call. The Channel overload unpacks a publisher into that call.
 */
package net.selrara.spotlight.contact.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.imageview.ShapeableImageView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.DetailsIconRow;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ContactInfoView extends LinearLayout {

    private TextView tvTitle;
    private ShapeableImageView ivPublisher;
    private TextView tvNoInfo;
    private DetailsIconRow webPageRow;
    private DetailsIconRow emailRow;
    private DetailsIconRow phoneRow;

    public ContactInfoView(Context context) {
        super(context);
        init();
    }

    public ContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContactInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to this LinearLayout, and the
        // child views are looked up from it.
        View root = inflate(getContext(), R.layout.contact_info_view, this);

        tvTitle = root.findViewById(R.id.tvTitle);
        tvNoInfo = root.findViewById(R.id.tvNoInfo);
        webPageRow = root.findViewById(R.id.webPageRow);
        emailRow = root.findViewById(R.id.emailRow);
        phoneRow = root.findViewById(R.id.phoneRow);

        ivPublisher = root.findViewById(R.id.ivPublisher);
        UtilsForViews.applyRoundedCornersToImageView(ivPublisher);
    }

    public void set(String title, String avatar, String logoUrl, String url,
                    String email, String phone, FragmentActivity activity, String tag) {
        tvTitle.setText(title);
        Context context = tvTitle.getContext();

        int iconTextColor = UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor);

        // The filter is cleared first because list cards are reused, so a filter from an earlier
        // binding would otherwise stay.
        ivPublisher.clearColorFilter();
        // When NumUtils.isNumeric accepts the avatar, it is parsed with Integer.parseInt and drawn
        // as a resource on the primary colour, as with the app logo. Otherwise the background
        // becomes transparent. A non-empty avatar is then loaded as an image, and a null or empty
        // one falls back to logoUrl.
        if (!NumUtils.isNumeric(avatar)) {
            ivPublisher.setBackgroundColor(ContextCompat.getColor(context,
                    android.R.color.transparent));
            if (!TextUtils.isEmpty(avatar)) {
                UtilsForViews.displayAvatarImage(ivPublisher, avatar);
            } else {
                UtilsForViews.handleEmptyPublisherImageDisplay(ivPublisher, logoUrl);
            }
        } else {
            ivPublisher.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            ivPublisher.setImageResource(Integer.parseInt(avatar));
        }

        // Every optional row is hidden before any is shown, so a reused card that last held a
        // phone number does not keep showing it.
        resetContactInfoViews();

        // Null and empty count alike. The app entry, for example, has a url and an email but a
        // null phone, so it takes the else branch and shows two rows.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(email) &&
                TextUtils.isEmpty(phone)) {

            // there is no contact information to display
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvNoInfo);
            tvNoInfo.setText(context.getString(R.string.no_current_contact_information));

        } else {
            if (!TextUtils.isEmpty(url)) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, webPageRow);

                // Each listener captures its url, email or phone along with the activity and tag,
                // so a tap acts on the values of the latest binding.
                webPageRow.set(ContextCompat.getDrawable(context, R.drawable.ic_web), url,
                        iconTextColor, new OnOneClickListener() {
                            @Override
                            public void onOneClick(View view) {
                                SpotlightActionUtils.showUrlInBrowser(activity, url, tag);
                            }
                        });

            } else {
                UtilsForViews.handleViewDisplays(View.GONE, webPageRow);
            }

            if (!TextUtils.isEmpty(email)) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, emailRow);

                emailRow.set(ContextCompat.getDrawable(context, R.drawable.ic_email_outline), email,
                        iconTextColor, new OnOneClickListener() {
                            @Override
                            public void onOneClick(View view) {
                                SpotlightActionUtils.sendEmail(activity, tag, email);
                            }
                        });

            } else {
                UtilsForViews.handleViewDisplays(View.GONE, emailRow);
            }

            if (!TextUtils.isEmpty(phone)) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, phoneRow);

                // The row shows the number formatted by NumUtils, but the call action receives the
                // raw phone string.
                phoneRow.set(ContextCompat.getDrawable(context, R.drawable.ic_phone),
                        NumUtils.formatPhoneNumber(phone), iconTextColor, new OnOneClickListener() {
                            @Override
                            public void onOneClick(View view) {
                                SpotlightActionUtils.callPublisherNumber(phone, activity, tag);
                            }
                        });

            } else {
                UtilsForViews.handleViewDisplays(View.GONE, phoneRow);
            }
        }
    }

    /**
     * publisher must not be null; its getters supply every argument of the main set.
     */
    public void set(Channel publisher, FragmentActivity activity, String tag) {

        set(publisher.getTitle(), publisher.getAvatar(), publisher.getPublisherLogoUrl(),
                publisher.getUrl(), publisher.getEmail(), publisher.getPhone(),
                activity, tag);
    }

    private void resetContactInfoViews() {
        UtilsForViews.handleViewDisplays(View.GONE, tvNoInfo, webPageRow, emailRow, phoneRow);
    }
}
