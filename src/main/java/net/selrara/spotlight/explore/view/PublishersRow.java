/*
 * A list row that binds one Channel to its views: title, byline, an avatar or logo fallback, a
 * follow icon and a notification bell. Follow state is worked out again on each bind from whether
 * SpotlightActionUtils finds a stored publisher entry for the channel. That entry, if present,
 * also drives the bell. Tapping the add icon shows the fragment's progress indicator and follows
 * or unfollows through SpotlightActionUtils, passing the view model's follow LiveData. Tapping the
 * card opens the publisher screen, which requires a MainActivity context.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.imageview.ShapeableImageView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.viewmodel.ExploreResultViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class PublishersRow extends LinearLayout {
    /**
     * The runtime class's simple name, passed to the action utilities with each follow, unfollow
     * and bell call.
     */
    private final String TAG = getClass().getSimpleName();

    private CardView cvPublisher;
    private ShapeableImageView ivPublisher;
    private TextView tvPublisher;
    private TextView tvPublisherInfo;
    private ImageView ivAdd;
    private ImageView ivNotifications;
    private RelativeLayout rlPremiumBadge;

    public PublishersRow(Context context) {
        super(context);
        init();
    }

    public PublishersRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishersRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PublishersRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        View view = inflate(getContext(), R.layout.publishers_row, this);
        cvPublisher = view.findViewById(R.id.cvPublisher);
        ivPublisher = view.findViewById(R.id.ivPublisher);
        tvPublisher = view.findViewById(R.id.tvPublisher);
        tvPublisherInfo = view.findViewById(R.id.tvPublisherInfo);
        ivAdd = view.findViewById(R.id.ivAdd);
        ivNotifications = view.findViewById(R.id.ivNotifications);
        rlPremiumBadge = view.findViewById(R.id.rlLabelBadge);
        // Rounded corners are applied once at inflation, not on each bind.
        UtilsForViews.applyRoundedCornersToImageView(ivPublisher);
    }

    public void setWithPublishersData(ExploreResultViewModel exploreResultsViewModel,
                                      ExploreResultFragment fragment, Channel channel) {
        // The card's context is captured here; the card click later casts it to both BaseActivity
        // and MainActivity.
        Context context = cvPublisher.getContext();
        tvPublisher.setText(channel.getTitle());
        // Display by line
        UtilsForViews.handlePublisherByLine(new PseudoChannel(channel), tvPublisherInfo);
        String avatar = channel.getAvatar();
        // Clears any tint an earlier bind set through the ic_news fallback, so a loaded avatar or
        // logo is not tinted.
        ivPublisher.clearColorFilter();
        // A non-empty avatar wins; a null or empty one falls back to the channel's publisher logo
        // URL.
        if (!TextUtils.isEmpty(avatar)) {
            UtilsForViews.displayAvatarImage(ivPublisher, avatar);
        } else {
            handleEmptyImageDisplay(ivPublisher, channel.getPublisherLogoUrl());
        }

        // Set is this Publisher followed
        channel.setFollowed(SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(channel) != null);
        // Set follow icon status
        SpotlightActionUtils.setIconStatus(ivAdd, channel.isFollowed(),
                R.drawable.ic_check_circle, R.drawable.ic_add_circle);
        // Uses the followed flag just recomputed above, so the description and the icon agree.
        UtilsForViews.setNotificationContentDescription(ivAdd, channel.getTitle(), channel.isFollowed());

        // Set notifiable
        Notifiable nonGenericNotifiable = SpotlightActionUtils
                .getPseudoPublisherFromSharedPrefs(channel);
        // A channel is followed exactly when a stored entry exists, so followed channels take
        // their bell state from that entry and others from the channel itself.
        Notifiable notifiable = nonGenericNotifiable == null ? channel : nonGenericNotifiable;
        // The lambda shows the fragment's progress indicator when the bell handler asks for it.
        SpotlightActionUtils.handleExploreBellDisplay(notifiable, ivNotifications,
                exploreResultsViewModel.getNotificationSettingPairResult(),
                () -> UtilsForViews.displayProgressBarContainerProgress(fragment), TAG);
        UtilsForViews.setNotificationContentDescription(ivNotifications, channel.getTitle(),
                notifiable.isNotifiable());

        // Set click listeners
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The LiveData and user id are read at click time, not captured at bind time.
                MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>>
                        channelFollowLiveData = exploreResultsViewModel.getChannelFollowResult();
                String userId = UserRepository.getInstance().getUserId();
                // Progress is shown before the request starts, in both branches.
                UtilsForViews.displayProgressBarContainerProgress(fragment);
                // Branches on the channel object captured at bind, whose flag was set from the
                // stored entry.
                if (channel.isFollowed()) {
                    SpotlightActionUtils.unfollowChannel(channelFollowLiveData, userId, channel,
                            PublishersRow.this.TAG);
                } else {
                    handleFollowAction(channel, channelFollowLiveData);
                }
                // The icon is redrawn from channel.isFollowed() as it stands once the follow or
                // unfollow call returns.
                SpotlightActionUtils.setIconStatus(ivAdd, channel.isFollowed(),
                        R.drawable.ic_check_circle, R.drawable.ic_add_circle);
            }
        });
        cvPublisher.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The cast throws ClassCastException unless the row sits in a MainActivity; the
                // bottom navigation's selected item id goes along with the channel.
                SpotlightActionUtils.displayPublisherFragment(
                        (BaseActivity) context, channel,
                        ((MainActivity) context).getBinding().navView.getSelectedItemId()
                );
            }
        });
    }

    /**
     * Builds a Runnable and runs it at once on the calling thread, so this behaves like a direct
     * followChannel call with a fresh user id.
     */
    private void handleFollowAction(Channel channel, MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> channelFollowLiveData) {
        Runnable runnable = (() -> {
            String userId = UserRepository.getInstance().getUserId();
            SpotlightActionUtils.followChannel(channelFollowLiveData, userId, channel, TAG);
        });
        runnable.run();
    }

    /**
     * A null logo URL gives the tinted ic_news icon. Any other value, including an empty string,
     * goes to Glide, and a failed load is logged and replaced with the theme background color.
     */
    private void handleEmptyImageDisplay(ImageView imageView, String channelUrl) {
        String logoImageUrl = channelUrl;
        if (logoImageUrl != null) {
            GlideUtils.loadImage(imageView, logoImageUrl, () -> {
                // The log tag is the simple class name of the image view's context.
                LoggingUtils.logError(imageView.getContext().getClass().getSimpleName(),
                        new SpotlightAndroidException("Glide exception occurred"),
                        " while loading Publisher media sourced at: " + logoImageUrl);
                // Fall back to the theme background color
                imageView.setImageDrawable(new ColorDrawable(
                        UtilsForViews.getColorIntFromTheme(
                                imageView.getContext(), R.attr.backgroundColor)));
            });
        } else {
            // Use default news icon tinted with the theme icon color
            imageView.setImageResource(R.drawable.ic_news);
            // This tint is what the clearColorFilter call in setWithPublishersData removes on the
            // next bind.
            imageView.setColorFilter(
                    UtilsForViews.getColorIntFromTheme(
                            imageView.getContext(), R.attr.iconColor));
        }
    }

}
