/*
 * Binds one notification entity into a recycled row view. bindRow looks up the row's child views
 * on every call and fills in the title, a publisher label, a "sent" time and an image area, then
 * hands the card view to the view model for click handling. The publisher label comes from the
 * subject's channel title when there is one, and otherwise from the subject type.
 * handleImageDisplay then uses the subject type to choose which of the topic icon, the writer icon
 * or a Glide-loaded image is shown.
 */
package net.selrara.spotlight.notifications.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.notifications.model.NotificationEntity;
import net.selrara.spotlight.notifications.model.NotificationSubjectChannel;
import net.selrara.spotlight.notifications.model.NotificationSubjectData;
import net.selrara.spotlight.notifications.model.NotificationSubjectDataType;
import net.selrara.spotlight.notifications.viewmodel.NotificationsListViewModel;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForDates;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 *
 * ViewHolder for notification rows
 *
 */

public class NotificationRowViewHolder extends RecyclerView.ViewHolder {

    /**
     * Log tag used when the created-at date fails to parse.
     */
    private String TAG = getClass().getSimpleName();

    private final NotificationsListViewModel viewModel;
    /**
     * Holds the same view that was passed to super, and is used for all child lookups.
     */
    private final View itemView;

    public NotificationRowViewHolder(View itemView, NotificationsListViewModel viewModel) {
        super(itemView);

        this.itemView = itemView;
        this.viewModel = viewModel;
    }

    /**
     * Populates title, publisher/tag, time created,
     * image (if applicable)
     *
     */
    public void bindRow(int position, List<NotificationEntity> entityList) {

        // position must be a valid index into entityList, because the same list and position are
        // also passed to setClickHandles.
        NotificationEntity entity = entityList.get(position);

        // The lookups are repeated on every bind, since the holder caches no child views.
        RelativeLayout rlImageSpace = itemView.findViewById(R.id.rlArticleImage);
        TextView tvPublisher = itemView.findViewById(R.id.tvPublisher);
        TextView tvArticleTitle = itemView.findViewById(R.id.tvArticleTitle);
        TextView tvHoursAgo = itemView.findViewById(R.id.tvHoursAgo);
        CardView cvArticle = itemView.findViewById(R.id.cvArticle);
        LinearLayout llTopic = itemView.findViewById(R.id.llTopicIcon);
        LinearLayout llWriter = itemView.findViewById(R.id.llWriterIcon);

        handleRowDisplay(entity, rlImageSpace, llTopic, llWriter, tvArticleTitle, tvPublisher, tvHoursAgo);

        // The view model receives the whole list and the position rather than the single entity.
        viewModel.setClickHandles(position, entityList, cvArticle);
    }

    private void handleRowDisplay(NotificationEntity entity, RelativeLayout rlImageSpace, LinearLayout llTopicIcon, LinearLayout llWriter,
                                  TextView tvArticleTitle, TextView tvPublisher, TextView tvHoursAgo) {

        Context context = itemView.getContext();

        NotificationSubjectData subjectData = entity.getNotificationSubjectData();

        // A null channel sends the label to the type-based fallback below.
        NotificationSubjectChannel channel = subjectData.getNotificationSubjectChannel();

        tvArticleTitle.setText(subjectData.getTitle());

        //TODO: localization
        if (channel != null) {
            tvPublisher.setText(channel.getTitle());
        } else {
            NotificationSubjectDataType type = subjectData.getNotiType();
            // type must be non-null here, or equals throws a NullPointerException.
            if (type.equals(NotificationSubjectDataType.WRITER)) {
                String writerString = type.toString();

                // Only the first character of the enum's toString result is upper-cased, and the
                // rest is kept exactly as returned.
                String capitalizedWriterType = writerString.substring(0, 1).toUpperCase() + writerString.substring(1);

                tvPublisher.setText(capitalizedWriterType);
            } else if (type.equals(NotificationSubjectDataType.CHANNEL)) {
                tvPublisher.setText(context.getString(R.string.publisher));
            } else {
                // Every type other than WRITER or CHANNEL, including ARTICLE, gets the topic
                // label.
                tvPublisher.setText(context.getString(R.string.topic));
            }
        }

        // Visibility is set in both branches because a recycled row may still carry the state from
        // its previous entity.
        try {

            String prettyDate = UtilsForDates.returnPostedAtString(context, entity.getCreatedAt());
            // The relative date text is passed as the format argument of the sent_prefixed string.
            tvHoursAgo.setText(context.getString(R.string.sent_prefixed, prettyDate));
            tvHoursAgo.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            LoggingUtils.logError(TAG, "Notification Entity date parse error", e);
            tvHoursAgo.setVisibility(View.GONE);
        }

        handleImageDisplay(entity, rlImageSpace, llTopicIcon, llWriter);
    }

    private void handleImageDisplay(NotificationEntity entity, RelativeLayout rlImageSpace, LinearLayout llTopicIcon, LinearLayout llWriterIcon) {

        NotificationSubjectData subjectData = entity.getNotificationSubjectData();

        NotificationSubjectDataType type = subjectData.getNotiType();

        // Assumes the first child of the image container is an ImageView, otherwise the cast
        // throws ClassCastException.
        ImageView ivIcon = (ImageView) rlImageSpace.getChildAt(0);

        // A null type would throw here. ARTICLE and CHANNEL share the remote-image path, and any
        // other type leaves all three views untouched.
        switch (type) {
            case TOPIC:
                UtilsForViews.handleViewDisplays(View.GONE, llWriterIcon, ivIcon);
                UtilsForViews.handleViewDisplays(View.VISIBLE, llTopicIcon);
                break;
            case WRITER:
                UtilsForViews.handleViewDisplays(View.GONE, llTopicIcon, ivIcon);
                UtilsForViews.handleViewDisplays(View.VISIBLE, llWriterIcon);
                break;
            case ARTICLE:
            case CHANNEL:
                UtilsForViews.handleViewDisplays(View.GONE, llWriterIcon, llTopicIcon);
                UtilsForViews.handleViewDisplays(View.VISIBLE, ivIcon);

                // Fallback run when loading fails: it shows a bundled drawable tinted with the
                // theme's iconColor.
                final Runnable errorAction = () -> {
                    // TODO: Nice default image

                    ivIcon.setImageResource(R.drawable.ic_news);

                    ivIcon.setColorFilter(UtilsForViews.getColorIntFromTheme(rlImageSpace.getContext(), R.attr.iconColor));

                };

                // Clears any tint left by an earlier fallback on this recycled view, so that a
                // successfully loaded image is not shown tinted.
                ivIcon.clearColorFilter();
                GlideUtils.loadImageWithFitCenter(ivIcon, entity.getNotificationSubjectData().getIcon(),
                        null, errorAction);

                break;
        }
    }

}
