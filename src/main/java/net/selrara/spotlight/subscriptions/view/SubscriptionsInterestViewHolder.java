/*
 * Binds one topic row in the subscriptions interests list: its title, article count, open action,
 * follow/unfollow toggle and notification bell. Each click shows the shared progress bar and
 * starts a request through SpotlightActionUtils that posts to LiveData owned by the adapter's view
 * model, so the holder itself observes no results. Follow state is read from shared preferences at
 * bind time and written onto the PseudoTopic. updateFollowUi refreshes the list by rebinding every
 * row through the adapter.
 */
package net.selrara.spotlight.subscriptions.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsInterestViewHolder extends RecyclerView.ViewHolder implements FeedAdapterListener {

    private View itemView;
    private final String TAG = getClass().getSimpleName();
    private SubscriptionsInterestsAdapter adapter;

    public SubscriptionsInterestViewHolder(View itemView, SubscriptionsInterestsAdapter adapter) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;
    }

    public void bindTopicRow(PseudoTopic pseudoTopic, ProgressBar progressBar) {
        Context context = itemView.getContext();

        CardView cvInterest = itemView.findViewById(R.id.cvInterest);
        TextView tvInterest = itemView.findViewById(R.id.tvInterest);
        TextView tvInterestArticleCount = itemView.findViewById(R.id.tvInterestArticleCount);

        String title;
        // A publisher's "latest" topic gets a friendlier title. With publisher name P and a title
        // exactly "P: " followed by the latest string, the_latest_from is formatted with P. Any
        // other title, or an empty publisher name, shows the raw title.
        if (!TextUtils.isEmpty(pseudoTopic.getPublisherName()) && pseudoTopic.getTitle().
                equals(pseudoTopic.getPublisherName() + ": " + context.getString(R.string.latest))) {
            title = context.getString(R.string.the_latest_from, pseudoTopic.getPublisherName());
        } else {
            title = pseudoTopic.getTitle();
        }

        tvInterest.setText(title);
        SpotlightActionUtils.determineArticleCountDisplay(tvInterestArticleCount, pseudoTopic.getArticleCount());
        cvInterest.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                String pseudoPublisherName = pseudoTopic.getPublisherName();
                // An empty publisher name is passed as null rather than as an empty string.
                SpotlightActionUtils.getUserInterest(adapter.getViewModel().getTopicResult(),
                        pseudoTopic.getId(), TextUtils.isEmpty(pseudoPublisherName) ? null :
                                pseudoPublisherName, TAG);
            }
        });

        ImageView ivAdd = itemView.findViewById(R.id.ivAdd);
        // A topic counts as followed when a saved copy is found in shared preferences. The result
        // is stored on the topic so the shared helpers see the same state.
        boolean followed = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(pseudoTopic) != null;
        pseudoTopic.setFollowed(followed);
        ivAdd.setImageResource(followed ? R.drawable.ic_check_circle : R.drawable.ic_add_circle);
        UtilsForViews.setAddContentDescription(ivAdd, pseudoTopic.getTitle(), followed);

        // The follow state is captured at bind time, so a click always acts on the state read when
        // the row was bound. The row must be rebound after a change for the next click to reverse
        // it.
        final boolean isFollowed = followed;
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                final String userId = UserRepository.getInstance().getUserId();
                MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> followLiveData = adapter.getViewModel()
                        .getTopicFollowResult();
                if (isFollowed) {
                    SpotlightActionUtils.unfollowTopic(followLiveData, userId,
                            pseudoTopic, TAG);
                } else {
                    SpotlightActionUtils.followTopic(followLiveData, userId, pseudoTopic, TAG);
                }
            }
        });

        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);
        // Bell display and its click handling are delegated. The callback shows the progress bar
        // before a notification request starts.
        SpotlightActionUtils.handleExploreBellDisplay(pseudoTopic, ivNotifications,
                adapter.getViewModel().getNotificationSettingPairResult(), () -> UtilsForViews.handleProgressBarDisplay(progressBar,
                        View.VISIBLE), TAG);
        UtilsForViews.setNotificationContentDescription(ivNotifications,
                pseudoTopic.getTitle(), pseudoTopic.isNotifiable());

        // Followed rows tint the add icon with colorPrimary and others with the theme's iconColor.
        // SRC_IN replaces the drawable's own colours with the tint.
        ivAdd.setColorFilter(followed ? ContextCompat.getColor(ivAdd.getContext(),
                R.color.colorPrimary) : UtilsForViews.getColorIntFromTheme(context
                , R.attr.iconColor), PorterDuff.Mode.SRC_IN);
    }

    private void handleIconDisplay(ImageView imageView, boolean metDefinition,
                                   int positiveRes, int negativeRes) {
        SpotlightActionUtils.setIconStatus(imageView, metDefinition, positiveRes, negativeRes);
    }

    @Override
    public void updateFollowUi() {
        // notifyDataSetChanged rebinds every row, which re-reads each topic's follow state from
        // shared preferences.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
