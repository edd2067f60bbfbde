/*
 * A reusable row in the profile bottom sheet: a labelled icon button with an optional status text
 * and an optional notification count badge. Each constructor inflates the same layout into the
 * view itself. setType then sets the label and icon for one ProfileBottomSheetOptionType and hides
 * whatever parts do not apply to it. handleNotificationBadgeDisplay relies on the stored type, so
 * it shows a count only after setType has marked the row as the notifications option.
 */
package net.selrara.spotlight.main_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.model.ProfileBottomSheetOptionType;
import net.selrara.spotlight.utils.UtilsForViews;

public class ProfileBottomSheetOption extends RelativeLayout {

    private MaterialButton button;
    private TextView tvStatus;
    private ImageView ivChevron;
    /**
     * Null until setType runs; a null type never matches NOTIFICATIONS, so badge updates before
     * that keep the badge hidden.
     */
    private ProfileBottomSheetOptionType type;
    private FrameLayout notificationCountLayout;


    /**
     * Every constructor calls init, so the child views exist however the view is created, from
     * code or from XML.
     */
    public ProfileBottomSheetOption(Context context) {
        super(context);
        init();
    }

    public ProfileBottomSheetOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileBottomSheetOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProfileBottomSheetOption(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {


        // Inflating with this as the root attaches the layout's children to this view, and the
        // returned view is this, so the lookups below search those children.
        @SuppressLint("InflateParams") View view = inflate(getContext(), R.layout.profile_bottom_sheet_option, this);
        button = view.findViewById(R.id.btnView);
        tvStatus = view.findViewById(R.id.tvStatus);
        ivChevron = view.findViewById(R.id.ivChevron);
        notificationCountLayout = view.findViewById(R.id.notificationCountLayout);


    }

    /**
     * The order matters: handleIconAndTitle may make the status text visible for premium users,
     * and the checks that follow hide the status and badge for every type that doesn't use them.
     */
    public void setType(ProfileBottomSheetOptionType type) {
        handleIconAndTitle(type);
        if (type != ProfileBottomSheetOptionType.SUBSCRIPTION_STATUS) {

            UtilsForViews.handleViewDisplays(View.GONE, tvStatus);
        }

        if (type == ProfileBottomSheetOptionType.UPDATE) {

            // The UPDATE row gets its label and icon but is left hidden after setType.
            UtilsForViews.handleViewDisplays(View.GONE, this);
        }
        if (type != ProfileBottomSheetOptionType.NOTIFICATIONS) {

            UtilsForViews.handleViewDisplays(View.GONE, notificationCountLayout);
        }


    }


    private void handleIconAndTitle(ProfileBottomSheetOptionType type) {
        // Stored so that handleNotificationBadgeDisplay can later tell whether this row is the
        // notifications option.
        this.type = type;

        Context context = getContext();
        // A type with no case here keeps the button text and icon from the layout.
        switch (type) {

            case BOOKMARKS:
                button.setText(context.getString(R.string.bookmarks));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_bookmark));
                break;

            case LIKED:
                button.setText(context.getString(R.string.liked));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_heart));
                break;


            case SUBSCRIPTION_STATUS:
                boolean isStandardPremiumUser = UserRepository.getInstance().isStandardPremiumUser();
                boolean isPremiumPlusUser = UserRepository.getInstance().isPremiumPlusUser();
                // The standard premium check runs first, so if both checks were true the standard
                // label would win. Only non-premium users get the offerings label and lose the
                // status text; the crown icon is set in every branch.
                if (isStandardPremiumUser) {
                    button.setText(context.getString(R.string.spotlight_news_premium));
                    UtilsForViews.handleViewDisplays(View.VISIBLE, tvStatus);

                } else if (isPremiumPlusUser) {
                    button.setText(context.getString(R.string.spotlight_news_premium_plus));
                    UtilsForViews.handleViewDisplays(View.VISIBLE, tvStatus);


                } else {

                    button.setText(context.getString(R.string.access_sub_offerings));
                    UtilsForViews.handleViewDisplays(View.GONE, tvStatus);

                }
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_crown));
                break;

            case DOWNLOAD:
                button.setText(context.getString(R.string.download_history));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_download));
                break;

            case RECENTLY_READ:
                button.setText(context.getString(R.string.recently_read));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_history));
                break;

            case NOTIFICATIONS:
                button.setText(context.getString(R.string.notifications));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_bell));
                break;

            case SETTINGS:
                button.setText(context.getString(R.string.settings));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_settings));
                break;

            case CONTACT:
                button.setText(context.getString(R.string.contact_information));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info));
                break;

            case HELP:
                button.setText(context.getString(R.string.help_and_feedback));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lifebuoy));
                break;

            // Only this type changes the text colour and icon tint, to the primary colour; other
            // rows keep the layout's defaults.
            case UPDATE:
                button.setText(context.getString(R.string.create_account));
                button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_spotlight_green_s));
                button.setIconTint(ContextCompat.getColorStateList(context, R.color.colorPrimary));

                break;
        }
    }

    public MaterialButton getButton() {
        return button;
    }


    /**
     * For example, 0 or a negative number hides the badge, 7 shows "7", 99 shows "99", and 150
     * shows "99+". On rows other than notifications the badge is always hidden.
     */
    public void handleNotificationBadgeDisplay(int number) {
        if (type != ProfileBottomSheetOptionType.NOTIFICATIONS) {
            UtilsForViews.handleViewDisplays(View.GONE, notificationCountLayout);

        } else if (number > 0) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, notificationCountLayout);
            String s;
            if (number <= 99) s = String.valueOf(number);
            else s = "99+";
            // The count text view is looked up inside the badge layout on every call rather than
            // cached.
            TextView tvNotificationCount = notificationCountLayout.findViewById(R.id.tvNotificationCount);
            tvNotificationCount.setText(s);
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, notificationCountLayout);

        }
    }
}
