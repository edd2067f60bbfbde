/*
 * Binds one onboarding row, either a section title or a publisher card, and keeps each publisher's
 * add icon in step with the view model's publishersToFollow set. The adapter creates each holder
 * with a fixed row type and calls the matching bind method. Both publisher row kinds go through
 * bindPublisherRow, which styles the icon from the set, attaches the click toggle, and loads the
 * title and avatar. Local rows add a city/state line built from coverages. School rows add an
 * article count, or show empty-state text for a null channel.
 */
package net.selrara.spotlight.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Coverage;
import net.selrara.spotlight.login.model.OnboardingRowType;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class OnboardingPublicationViewHolder extends RecyclerView.ViewHolder {

    protected View itemView;
    protected Context context;
    protected OnboardingRowType rowType;

    /**
     * The context is kept from the item view so setTitle can resolve string resources.
     */
    OnboardingPublicationViewHolder(View v, OnboardingRowType rowType) {
        super(v);
        this.itemView = v;
        this.rowType = rowType;
        this.context = v.getContext();
    }

    void bindSchoolPubTitle(boolean isSingular) {
        setTitle(isSingular ? R.string.school_publication : R.string.school_publications);
    }

    void bindLocalPubTitle(boolean isSingular) {
        setTitle(isSingular ? R.string.local_publisher : R.string.local_publishers);
        // Only the local title makes the llTopHeight view visible; the school title, which uses
        // the same layout, leaves it as it is.
        UtilsForViews.handleViewDisplays(View.VISIBLE, itemView.findViewById(R.id.llTopHeight));
    }

    void bindSchoolPubRow(@Nullable Channel channel, UserViewModel model) {
        CardView cardView = itemView.findViewById(R.id.cvPublisher);
        TextView emptyViewText = itemView.findViewById(R.id.tvEmpty);
        // Visibility is reset to the card state first, because a recycled holder may still show
        // the empty-state text from an earlier null bind.
        UtilsForViews.handleViewDisplays(View.VISIBLE, cardView);
        UtilsForViews.handleViewDisplays(View.GONE, emptyViewText);

        if (channel != null) {
            bindPublisherRow(channel, model);
            TextView tvPublisherSubLine = itemView.findViewById(R.id.tvPublisherSubLine);
            SpotlightActionUtils.determineArticleCountDisplay(tvPublisherSubLine, channel.getArticleCount());
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, cardView);
            UtilsForViews.handleViewDisplays(View.VISIBLE, emptyViewText);
        }

    }

    void bindLocalPubRow(@NonNull Channel channel, UserViewModel model) {
        bindPublisherRow(channel, model);
        handleLocationLineDisplay(channel);
    }

    public OnboardingRowType getRowType() {
        return rowType;
    }

    private void setTitle(int stringId) {
        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        tvTitle.setText(context.getString(stringId));
    }

    private void bindPublisherRow(@NonNull Channel channel, UserViewModel model) {
        TextView tvPublicationTitle = itemView.findViewById(R.id.tvPublication);
        ImageView ivAvatar = itemView.findViewById(R.id.ivPublisher);
        ImageView ivAdd = itemView.findViewById(R.id.ivAdd);

        // Must run before setSubscribeClick takes effect: it sets the channel's followed flag from
        // the set, and the click handler toggles based on that flag.
        styleSubscribeView(model, channel, ivAdd);
        setSubscribeClick(model, channel, ivAdd);

        tvPublicationTitle.setText(channel.getTitle());

        String channelAvatar = channel.getAvatar();

        // Prefers the channel avatar and falls back to the publisher logo URL when the avatar is
        // null or empty.
        if (!TextUtils.isEmpty(channelAvatar)) {
            UtilsForViews.displayAvatarImage(ivAvatar, channelAvatar);
        } else {
            UtilsForViews.handleEmptyPublisherImageDisplay(ivAvatar, channel.getPublisherLogoUrl());
        }
    }

    private void handleLocationLineDisplay(@NonNull Channel channel) {
        TextView locationLine = itemView.findViewById(R.id.tvPublisherSubLine);
        UtilsForViews.handleViewDisplays(View.VISIBLE, locationLine);

        String city = null;
        String state = null;

        List<Coverage> coverages = channel.getCoverages();

        if (coverages != null) {
            // The last coverage with a given scope wins, and each coverage's scope must be
            // non-null, or equalsIgnoreCase throws.
            for (Coverage coverage : coverages) {
                if (coverage.getScope().equalsIgnoreCase(Coverage.CITY)) {
                    city = coverage.getScopeValue();
                } else if (coverage.getScope().equalsIgnoreCase(Coverage.STATE)) {
                    state = coverage.getScopeValue();
                }
            }
        }

        String cityState = null;

        // A city of "Austin" and a state of "TX" give "Austin, TX"; if only one is present, that
        // one is shown alone.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
            cityState = city + ", " + state;
        } else if (!TextUtils.isEmpty(city) && TextUtils.isEmpty(state)){
            cityState = city;
        } else if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
            cityState = state;
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, locationLine);
        }

        // In the hidden case cityState is still null, so this clears any text left from an earlier
        // bind of a recycled row.
        locationLine.setText(cityState);
    }

    private void setSubscribeClick(final UserViewModel model, @NonNull final Channel channel,  @NonNull ImageView ivAdd) {
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                styleSubscribeViewOnClick(model, channel, (ImageView) view);
            }
        });
    }

    private void styleSubscribeViewOnClick(UserViewModel model, @NonNull Channel channel, @NonNull ImageView ivAdd) {
        Context context = ivAdd.getContext();

        // Flips between followed and not followed, changing the icon, its tint, the channel flag
        // and set membership together, so all four stay consistent.
        if (channel.isFollowed()) {
            ivAdd.setImageResource(R.drawable.ic_add_circle);
            ivAdd.setColorFilter(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
            channel.setFollowed(false);
            // Add and remove on the HashSet depend on Channel's equals and hashCode to match the
            // same publisher across binds.
            model.getPublishersToFollow().remove(channel);
        } else {
            ivAdd.setImageResource(R.drawable.ic_check_circle);
            ivAdd.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            channel.setFollowed(true);
            model.getPublishersToFollow().add(channel);
        }
    }

    private void styleSubscribeView(UserViewModel model, @NonNull Channel channel, @NonNull ImageView ivAdd) {
        Context context = ivAdd.getContext();
        HashSet<Channel> publishersToFollow = model.getPublishersToFollow();

        // A channel found in the set is drawn as followed; otherwise its flag is cleared, so a
        // stale flag from earlier data is overwritten.
        if (!UtilsForCollections.isEmpty(publishersToFollow) && publishersToFollow.contains(channel)) {
            ivAdd.setImageResource(R.drawable.ic_check_circle);
            ivAdd.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            channel.setFollowed(true);
        } else {
            ivAdd.setImageResource(R.drawable.ic_add_circle);
            ivAdd.setColorFilter(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
            channel.setFollowed(false);
        }
    }

}
