package net.selrara.spotlight.login.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.login.model.NewsFeedPreviewRowType;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * ViewHolder class used by the news feed preview
 * adapter. It is responsible for providing references
 * to the data of the news feed preview
 */
public class NewsFeedPreviewRowViewHolder extends RecyclerView.ViewHolder {
    private NewsFeedPreviewRowType rowType;

    public NewsFeedPreviewRowViewHolder(final View itemView,
                                        final NewsFeedPreviewRowType rowType) {
        super(itemView);
        this.rowType = rowType;
    }

    /**
     * Binds the data to the itemview UI contents
     * @param notifiable The data to populate the item with
     */
    public void bind(Notifiable notifiable){
        // The row type is fixed at creation to match the inflated layout. A non-publisher item is
        // cast to Topic, so any other type throws ClassCastException.
        if(rowType.equals(NewsFeedPreviewRowType.PUBLISHER)){
            bindChannelRow((Channel) notifiable);
        }
        else{
            bindTopicRow((Topic) notifiable);
        }
    }

    /**
     * The views are looked up on every bind. Backgrounds, clickability and the hidden options are
     * also reapplied each time, so a recycled row gets these settings again for its new item.
     */
    private void bindChannelRow(Channel channel){
        // locate the views
        LinearLayout publishersRowLayout = itemView.findViewById(R.id.llPublishersRow);
        CardView cv = itemView.findViewById(R.id.cvPublisher);
        RelativeLayout rl = itemView.findViewById(R.id.rlPublisher);
        ImageView publisherImg = itemView.findViewById(R.id.ivPublisher);
        TextView channelTitle = itemView.findViewById(R.id.tvPublisher);
        TextView channelInfo = itemView.findViewById(R.id.tvPublisherInfo);
        LinearLayout subNotiOpts = itemView.findViewById(R.id.llSubNotiOpts);

        // set the bg color of the view elements to transparent
        final int transparentColor = ContextCompat
                .getColor(publishersRowLayout.getContext(), android.R.color.transparent);
        cv.setBackgroundColor(transparentColor);
        publishersRowLayout.setBackgroundColor(transparentColor);
        rl.setBackgroundColor(transparentColor);
        // make the card view neither clickable nor focusable
        cv.setClickable(false);
        cv.setFocusable(false);

        // make sure the sub noti opts are hidden
        UtilsForViews.handleViewDisplays(View.GONE, subNotiOpts);
        channelTitle.setText(channel.getTitle());
        // set up the channel info for display
        PseudoChannel pseudoChannel = new PseudoChannel(channel);
        UtilsForViews.handlePublisherByLine(pseudoChannel, channelInfo);
        // set up the image for display
        String imageSrc = channel.getAvatar();
        // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the
        // publisher logo URL.
        if(!TextUtils.isEmpty(imageSrc)){
            UtilsForViews.displayAvatarImage(publisherImg, imageSrc);
        }
        else{
            UtilsForViews
                    .handleEmptyImageDisplay(publisherImg, channel.getPublisherLogoUrl());
        }
    }

    /**
     * Like the channel row, this resets the background, clickability and options visibility on
     * every bind, so recycled interest rows look the same.
     */
    private void bindTopicRow(Topic topic){
        // locate the views
        CardView interestsCardView = itemView.findViewById(R.id.cvInterest);
        LinearLayout interestsRowLayout = itemView.findViewById(R.id.llInterestsRow);
        RelativeLayout interestRowLayout = itemView.findViewById(R.id.rlInterestRow);
        TextView tvInterest = itemView.findViewById(R.id.tvInterest);
        TextView tvInterestArticleCount = itemView.findViewById(R.id.tvInterestArticleCount);
        LinearLayout llSubNotiOpts = itemView.findViewById(R.id.llSubNotiOpts);

        // set the bg color of the view elements to transparent
        final int transparentColor = ContextCompat
                .getColor(interestsRowLayout.getContext(), android.R.color.transparent);
        interestsRowLayout.setBackgroundColor(transparentColor);
        interestsCardView.setBackgroundColor(transparentColor);
        interestRowLayout.setBackgroundColor(transparentColor);
        // make the card view neither clickable nor focusable
        interestsCardView.setClickable(false);
        interestsCardView.setFocusable(false);

        // make sure the sub noti opts are hidden
        UtilsForViews.handleViewDisplays(View.GONE, llSubNotiOpts);
        tvInterest.setText(topic.getName());
        // set up display for article count
        SpotlightActionUtils
                .determineArticleCountDisplay(tvInterestArticleCount, topic.getArticlesCount());
    }
}
