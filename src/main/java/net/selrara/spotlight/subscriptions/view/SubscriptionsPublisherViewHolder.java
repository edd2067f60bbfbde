/*
 * Binds one RecyclerView row, either a subscribed publisher (PseudoChannel) or a topic
 * (PseudoTopic), filling its title, image, follow icon and bell from the item and from its
 * shared-prefs record. Clicks never redraw the row themselves; they show the shared progress bar
 * and post requests through SpotlightActionUtils into LiveData held by the adapter's
 * SubscriptionsPublishersViewModel, so whatever observes those results must refresh the list.
 * Follow state is read from shared prefs at bind time and captured by the click listeners, so a
 * row shows a change only after it is bound again. In network-specific mode, publisher rows are
 * recolored from supplied hex colors and the card opens MainActivity for that network.
 */
package net.selrara.spotlight.subscriptions.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsPublishersViewModel;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Holds no item state between binds; each bind finds its views again and sets the card and
 * add-icon listeners anew, so a recycled row does not keep an earlier item's handlers.
 */
public class SubscriptionsPublisherViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the runtime class name; used for error logging and passed as the tag to every
     * SpotlightActionUtils request made here.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Same view that was passed to super, kept in this class's own field.
     */
    private View itemView;

    public SubscriptionsPublisherViewHolder(View view){
        super(view);
        this.itemView = view;
    }

    //bind the UI feed row for the publisher entity
    public void bindSubscriptionRow(SubscriptionsPublishersAdapter adapter, final PseudoChannel pseudoChannel,
                                    boolean isNetworkSpecific, ProgressBar progressBar,
                                    String backgroundHex, String foregroundHex, int infoTextColor){
        // Later cast to MainActivity or BaseActivity, so rows must be inflated with an Activity
        // context or those casts throw ClassCastException.
        final Context context = itemView.getContext();

        CardView publisherCard = itemView.findViewById(R.id.cvPublisher);
        TextView publisherName = itemView.findViewById(R.id.tvPublisher);
        TextView publisherInfo = itemView.findViewById(R.id.tvPublisherInfo);
        RelativeLayout layout = itemView.findViewById(R.id.rlPublisher);

        publisherName.setText(pseudoChannel.getTitle());

        //handle the publisher information changes according to the data object
        UtilsForViews.handlePublisherByLine(pseudoChannel, publisherInfo);

        //handle the logo of the publisher
        ShapeableImageView publisherImage = itemView.findViewById(R.id.ivPublisher);

        // Applied on every bind because the image view is reused across items.
        UtilsForViews.applyRoundedCornersToImageView(publisherImage);

        String imageUrl = pseudoChannel.getIcon();

        //set the background according to the theme
        layout.setBackgroundColor(UtilsForViews.getColorIntFromTheme(itemView.getContext(), R.attr.backgroundColor));

        // handleEmptyImageDisplay tints the placeholder, so the filter is cleared first; otherwise
        // a recycled row loading a real avatar would stay tinted.
        publisherImage.clearColorFilter();
        if (!TextUtils.isEmpty(imageUrl)){
            UtilsForViews.displayAvatarImage(publisherImage, imageUrl);
        }else {
            handleEmptyImageDisplay(publisherImage);
        }

        // If the pseudo channel already embeds a full channel, the publisher fragment opens at
        // once with the bottom-nav item currently selected; otherwise the full publisher is
        // requested and delivered into the view model's publisher result. In network-specific mode
        // this listener is replaced further down.
        publisherCard.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                //launch the feed
                final MainActivity activity = (MainActivity) itemView.getContext();

                if (activity != null) {
                    //check if the channel in embedded in the pseudo channel object
                    if (pseudoChannel.getChannel() != null) {
                        SpotlightActionUtils.displayPublisherFragment(activity, pseudoChannel.getChannel(),
                                activity.getBinding().navView.getSelectedItemId());
                    } else {
                        //make the call to return the full channel object from the endpoint
                        final SubscriptionsPublishersViewModel mViewModel = adapter.getViewModel();
                        // With no view model there is nothing to post into, so the failure is
                        // logged and a toast is shown instead of a request.
                        if (mViewModel != null) {
                            final LoadingAspect loadingAspect = adapter.getLoadingAspect();
                            if (loadingAspect != null)
                                loadingAspect.displayLoading();

                            // The adapter's loading indicator stays visible until whatever
                            // observes the publisher result hides it.
                            SpotlightActionUtils.handleGetFullPublisher(mViewModel.getPublisherResult(),
                                    pseudoChannel.getId(), TAG);
                        } else {
                            LoggingUtils.logError(TAG, new SpotlightAndroidException("SubscriptionsViewModel is null"));
                            SnackAndToastUtils.showToast(context, R.string.publisher_feed_load_err);
                        }
                    }
                }
            }
        });

        final ImageView addView = itemView.findViewById(R.id.ivAdd);
        final ImageView notificationsView = itemView.findViewById(R.id.ivNotifications);

        //check the record in shared prefs to see if this pseudo publisher object is already followed
        final boolean publisherIsFollowed = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(pseudoChannel) != null;
        // Writes the prefs-derived state back onto the item so other code reading this object sees
        // the same follow status as the icon.
        pseudoChannel.setFollowed(publisherIsFollowed);

        //update the UI accordingly
        addView.setImageResource(publisherIsFollowed ? R.drawable.ic_check_circle : R.drawable.ic_add_circle);

        UtilsForViews.setAddContentDescription(addView, pseudoChannel.getTitle(),
                publisherIsFollowed);

        // Chooses follow or unfollow from publisherIsFollowed as captured at bind time, not from a
        // fresh prefs lookup; both paths report through the channel subscription LiveData.
        addView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                //todo: exception if no user present - present the login screen?
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);

                // User id is read at click time, not bind time.
                String userId = UserRepository.getInstance().getUserId();

                final MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>> followResult =
                        adapter.getViewModel().getChannelSubscriptionResult();

                // A followed publisher is unfollowed the same way whether the list is
                // network-specific, showing query results, or plain: progress bar shown, then the
                // unfollow posted into followResult.
                if (publisherIsFollowed) {
                    //remove the pseudo publisher object from shared prefs and the backend
                    if (isNetworkSpecific || !UtilsForCollections.isEmpty(adapter.getQueriedPublishers())) {
                        //todo - this is a list when in search mode - wait for the query to return and see if the current publisher inside of it
                        //todo - while the call is being made disable the add view

                        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

                        SpotlightActionUtils.unfollowChannel(followResult,
                                userId, pseudoChannel, TAG);
                    } else {
                        //unsubscribe the pseudo object
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                        SpotlightActionUtils.unfollowChannel(followResult,
                                userId, pseudoChannel, TAG);
                    }
                } else {
                    //subscribe the pseudo object
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                    // Following goes through handleFollowAction, which reads the user id itself.
                    handleFollowAction(pseudoChannel, followResult);
                }
            }
        });

        // Stays null outside network-specific mode; it is passed as both bell colors to
        // handleExploreBellDisplay below.
        Integer defaultIconColor = null;
        // Normal mode: the add icon uses the primary color when followed and the bell uses it when
        // notifiable; otherwise both take the theme icon color.
        if (!isNetworkSpecific) {
            final int iconFollowedColor = publisherIsFollowed ? ContextCompat.getColor(addView.getContext(), R.color.colorPrimary) :
                    UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);

            final int iconNotificationColor = pseudoChannel.isNotifiable() ? ContextCompat.getColor(addView.getContext(), R.color.colorPrimary) :
                    UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);

            addView.setColorFilter(iconFollowedColor, PorterDuff.Mode.SRC_IN);
            notificationsView.setColorFilter(iconNotificationColor, PorterDuff.Mode.SRC_IN);

            //check what the alpha for the bell image should be based on the follow status
            if (!publisherIsFollowed) {
                // An unfollowed publisher gets a dimmed cancelled bell, and its click listener is
                // cleared at this point.
                notificationsView.setAlpha(0.2f);
                notificationsView.setImageResource(R.drawable.ic_bell_cancelled);

                SpotlightActionUtils.setIconStatus(notificationsView, false,
                        R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
                notificationsView.setOnClickListener(null);
            } else {
                // Restores full opacity, since a recycled row may still carry the 0.2 alpha from
                // an unfollowed item.
                notificationsView.setAlpha(1f);
            }
        } else {
            // Network-specific mode: row colors come from the supplied hex strings instead of the
            // theme.
            final BaseActivity activity = (BaseActivity) context;

            // A blank background falls back to white; a blank foreground becomes null, meaning the
            // icon and text color will be derived from the background.
            String safeBackgroundHexString = !(TextUtils.isEmpty(backgroundHex)) ? Objects.requireNonNull(backgroundHex).trim() : "#FFFFFF";
            String safeForegroundHexString = !(TextUtils.isEmpty(foregroundHex)) ? Objects.requireNonNull(foregroundHex).trim() : null;

            // An unparseable hex falls back to the primary color.
            int backgroundColorInt = UtilsForViews.returnParsedColorInt(safeBackgroundHexString, ContextCompat.getColor(context, R.color.colorPrimary));
            // 0 marks an absent foreground; since 0 is also fully transparent black, a foreground
            // that parses to 0 is treated as absent as well.
            int foregroundColorInt = (safeForegroundHexString != null) ? UtilsForViews.returnParsedColorInt(safeForegroundHexString,
                    ContextCompat.getColor(context, R.color.colorPrimary)) : 0;

            // Example: background "#FFFFFF" with no foreground; if isToolbarOrFabLightColor judges
            // it light, title and add icon turn black, and a dark background gives white.
            defaultIconColor = (foregroundColorInt == 0) ? (activity.isToolbarOrFabLightColor(backgroundColorInt) ? ContextCompat.getColor(activity, android.R.color.black)
                    : ContextCompat.getColor(activity, android.R.color.white)) : foregroundColorInt;

            addView.setColorFilter(defaultIconColor, PorterDuff.Mode.SRC_IN);
            publisherName.setTextColor(defaultIconColor);
            // Info text takes the caller's color as given, not the derived one.
            publisherInfo.setTextColor(infoTextColor);
            layout.setBackgroundColor(backgroundColorInt);

            //setup my publisher item click as navigation to the selected network's main screen
            publisherCard.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {

                    final BaseActivity activity = (BaseActivity) context;

                    //store the channel
                    SerializableHelper.writeObject("aNetworkPubKey", pseudoChannel.getChannel());
                    //start the intent
                    activity.startActivity(new Intent(context, MainActivity.class));
                }
            });
        }

        // Second prefs lookup; the stored record, when present, is preferred for the bell because
        // it holds the saved notification setting rather than the list item's copy.
        PseudoChannel temp = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(pseudoChannel);

        final PseudoChannel workingPseudoObject = (temp != null) ? temp : pseudoChannel;

        // Bell colors are null in normal mode and the derived contrast color in network mode; the
        // callback shows the progress bar when a notification change is posted.
        SpotlightActionUtils.handleExploreBellDisplay(workingPseudoObject, notificationsView,
                defaultIconColor, defaultIconColor, 0.5f, adapter.getViewModel().getNotificationSettingPairResult(),
                () -> UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE), TAG);

        // Describes the notification state of the same object the bell was drawn from, so both
        // agree.
        UtilsForViews.setNotificationContentDescription(notificationsView, pseudoChannel.getTitle(),
                workingPseudoObject.isNotifiable());
    }

    public void bindTopicRow(SubscriptionsPublishersAdapter adapter, final PseudoTopic pseudoTopic,
                             ProgressBar progressBar){
        // Topic rows have no network-specific branch and take no colors from the caller.
        final Context context = itemView.getContext();

        CardView publisherCard = itemView.findViewById(R.id.cvPublisher);
        TextView publisherName = itemView.findViewById(R.id.tvPublisher);
        RelativeLayout layout = itemView.findViewById(R.id.rlPublisher);

        //handle the title differently based on the information of the topic publisher
        if (!TextUtils.isEmpty(pseudoTopic.getPublisherName())) {
            // A topic whose title equals publisher name, ": " and the latest string is shown using
            // the the_latest_from text with the publisher name; any other title, or a topic
            // without a publisher name, shows its title unchanged.
            String _title = pseudoTopic.getPublisherName() + ": " + context.getString(R.string.latest);
            //check if the topic title matches the above schema to know if it is a "latest" topic
            if (pseudoTopic.getTitle().equals(_title))
                publisherName.setText(context.getString(R.string.the_latest_from, pseudoTopic.getPublisherName()));
            else
                publisherName.setText(pseudoTopic.getTitle());
        } else {
            publisherName.setText(pseudoTopic.getTitle());
        }

        //use the generic interest logo for topics
        ShapeableImageView publisherImage = itemView.findViewById(R.id.ivPublisher);
        UtilsForViews.applyRoundedCornersToImageView(publisherImage);

        // Topics always show the fixed interest icon on a primary background; no image is loaded.
        publisherImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        publisherImage.setImageResource(R.drawable.ic_interest_icon);

        // Shows the progress bar and requests the interest into the view model's topic result; a
        // blank publisher name is passed as null.
        publisherCard.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                //launch the interest via a call to be made for the specific object
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                //pass the publisher if present or null if not
                String pHandle = pseudoTopic.getPublisherName();

                SpotlightActionUtils.getUserInterest(adapter.getViewModel().getTopicResult(),
                        pseudoTopic.getId(), TextUtils.isEmpty(pHandle) ? null : pHandle, TAG);
            }
        });

        final ImageView addView = itemView.findViewById(R.id.ivAdd);
        //check the record in shared prefs to see if this pseudo topic object is already followed
        final boolean isFollowed = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(pseudoTopic) != null;
        // Records the prefs-derived follow state on the item, as for publishers.
        pseudoTopic.setFollowed(isFollowed);
        //update the UI accordingly
        addView.setImageResource(isFollowed ? R.drawable.ic_check_circle : R.drawable.ic_add_circle);
        UtilsForViews.setAddContentDescription(addView, pseudoTopic.getTitle(),
                isFollowed);

        // Uses isFollowed captured at bind time; unfollow or follow is posted into the topic
        // follow LiveData, and the observer is expected to update the row.
        addView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                //todo: exception if no user present - present the login screen?
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);

                String userId = UserRepository.getInstance().getUserId();
                final MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult =
                        adapter.getViewModel().getTopicFollowResult();

                if (isFollowed) {
                    //unsubscribe the pseudo object
                    SpotlightActionUtils.unfollowTopic(topicFollowResult, userId, pseudoTopic, TAG);
                } else {
                    //subscribe the pseudo object
                    SpotlightActionUtils.followTopic(topicFollowResult, userId, pseudoTopic, TAG);
                }
            }
        });

        final ImageView notificationsView = itemView.findViewById(R.id.ivNotifications);
        // Bell is set up with the topic overload here, then hidden at the end of this method.
        SpotlightActionUtils.handleExploreBellDisplay(pseudoTopic, notificationsView,
                adapter.getViewModel().getNotificationSettingPairResult(),
                () -> UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE), TAG);

        // Set even though the bell ends up hidden.
        UtilsForViews.setNotificationContentDescription(notificationsView, pseudoTopic.getTitle(),
                pseudoTopic.isNotifiable());

        //todo - edit the alpha of the notification image in accordance with the topic follow status
        //todo - the listener for the notification image will check if the topic is followed

        final int followIconColor = isFollowed ?
                ContextCompat.getColor(addView.getContext(), R.color.colorPrimary) :
                UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);

        // Primary tint when followed, theme icon color otherwise.
        addView.setColorFilter(followIconColor, PorterDuff.Mode.SRC_IN);

        // Topic rows show no bell; because this runs last, it overrides any visibility
        // handleExploreBellDisplay set.
        UtilsForViews.handleViewDisplays(View.GONE, notificationsView);
    }

    /**
     * Placeholder for publishers without an icon URL; its tint is cleared at the start of the next
     * bind.
     */
    private void handleEmptyImageDisplay(ImageView publisherImage) {
        publisherImage.setImageResource(R.drawable.ic_news);
        publisherImage.setColorFilter(UtilsForViews.getColorIntFromTheme(publisherImage.getContext(), R.attr.iconColor));
    }

    private void handleFollowAction(PseudoChannel pseudoChannel,
                                    MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>> followResult) {
        // The task runs immediately on the calling thread, the click's thread; nothing is
        // scheduled or deferred.
        Runnable followChannelTask = () -> {
            SpotlightActionUtils.followChannel(followResult,
                    UserRepository.getInstance().getUserId(), pseudoChannel, TAG);
        };
        followChannelTask.run();
    }
}
