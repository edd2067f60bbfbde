/*
 * Renders one PseudoType (a channel, a writer or a topic) as a row in a list hosted by
 * MainDetailsActivity, shading the row when it matches the selected topic, and turning a click
 * into a result for that activity. bindRow stores the item and the selected topic in fields that
 * handleSelectedDisplay and the click listener then read, so it must run before any click. On a
 * click, a preloaded model is written through SerializableHelper, the activity returns RESULT_OK
 * with an intent aimed at MainActivity and finishes. Otherwise the activity's view model is asked
 * to fetch the full model while a loading view shows.
 */
package net.selrara.spotlight.topic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.viewmodel.MainDetailsActivityViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class MainFabViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    /**
     * Passed as the log tag to the SpotlightActionUtils fetch helpers; it takes the runtime
     * class's simple name.
     */
    private String TAG = this.getClass().getSimpleName();

    private LinearLayout llFabRow;

    private TextView tvOption;
    private ImageView ivSpinnerIcon;

    /**
     * Item from the latest bindRow; the click listener reads this field when the click happens,
     * not when the row is bound.
     */
    private PseudoType pseudoType;

    /**
     * Used only to decide the row highlight.
     */
    private PseudoTopic selectedTopic;

    private LinearLayout llNotiOpts;

    /**
     * Kept so handleClickForRow can reach the hosting activity through getContext.
     */
    private View itemView;

    public MainFabViewHolder(@NonNull View view) {
        super(view);
        context = view.getContext();
        llFabRow = view.findViewById(R.id.llFabRow);
        tvOption = view.findViewById(R.id.tvFabOption);
        ivSpinnerIcon = view.findViewById(R.id.ivSpinnerIcon);
        llNotiOpts = view.findViewById(R.id.llNotiOpts);
        itemView = view;
    }

    /**
     * Both fields are assigned before handleSelectedDisplay runs, because that method reads them
     * rather than taking parameters.
     */
    void bindRow(final int position, final List<PseudoType> pseudoTopicList, PseudoTopic selectedTopic) {
        this.selectedTopic = selectedTopic;
        pseudoType = pseudoTopicList.get(position);
        handleSelectedDisplay();
        // Hidden on every bind so a recycled view never keeps a spinner or notification options
        // from an earlier use.
        UtilsForViews.handleViewDisplays(View.GONE, ivSpinnerIcon, llNotiOpts);
        int white = ContextCompat.getColor(context, android.R.color.white);
        tvOption
                .setTextColor(white);
        // The all-news item is a PseudoTopic, so this test must come before the topic branch
        // below. Otherwise it would be shown with the topic title styling. The id match ignores
        // case.
        if (pseudoType instanceof PseudoChannel || pseudoType.getId().equalsIgnoreCase("net.selrara.spotlight.allnews")) {
            UtilsForViews.removeTitleViewDrawable(tvOption);
            tvOption.setText(pseudoType.getTitle());
        } else if (pseudoType instanceof PseudoWriterBase) {
            //set title and color
            UtilsForViews.showWriterTitle(context, tvOption, pseudoType.getTitle(), ContextCompat.getColor(context, R.color.spotlightWhite));
        } else {
            // Any item that is neither a channel nor a PseudoWriterBase must be a PseudoTopic
            // here, or this cast throws ClassCastException.
            PseudoTopic topic = (PseudoTopic) pseudoType;
            if (topic.getEmoji() == null) {
                //check for publisher latest topic
                if (!TextUtils.isEmpty(topic.getPublisherName()) && topic.getTitle().equals(topic.getPublisherName() + ": " + context.getString(R.string.latest))) {
                    tvOption.setText(context.getString(R.string.the_latest_from, topic.getPublisherName()));
                } else {
                    UtilsForViews.showSpotlightInterestTitle(context, tvOption, pseudoType.getTitle(), ContextCompat.getColor(context, R.color.spotlightWhite));
                }
            } else {
                UtilsForViews.showSpotlightInterestTitleWithEmoji(context, tvOption, pseudoType.getTitle(), ((PseudoTopic) pseudoType).getEmoji());
            }
        }
        // Set again on each bind. Since handleClickForRow receives the pseudoType field, a
        // recycled holder acts on its current item.
        llFabRow.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                handleClickForRow(pseudoType);
            }
        });

    }


    /**
     * Three kinds are handled, each keyed to its own SerializableHelper entry and view model
     * LiveData. A PseudoWriterBase that is not a PseudoWriter is displayed but does nothing on
     * click.
     */
    private void handleClickForRow(PseudoType pseudoType) {
        // The cast requires the row to be inflated with MainDetailsActivity as its context.
        MainDetailsActivity activity = (MainDetailsActivity) itemView.getContext();
        Intent intent = new Intent(activity, MainActivity.class);
        if (pseudoType instanceof PseudoTopic) {
            PseudoTopic pseudoTopic = (PseudoTopic) pseudoType;
            Topic topic = pseudoTopic.getTopic();
            if (topic != null) {
                SerializableHelper.writeObject("topicDisplayKey", topic);
                //check for all news adapter type
                if (pseudoTopic.getId().equalsIgnoreCase("net.selrara.spotlight.allnews")) {
                    // Only the all-news topic adds this adapter-type extra; other topics return an
                    // intent with no extras.
                    intent.putExtra("mainFeedAdapterTypeKey", BaseArticleCardAdapterType.ARTICLE_CARDS);
                }
                Objects.requireNonNull(activity).setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // Fetch path: the topic arrives later through viewModel.topicResult, and the
                // activity is not finished here. With no view model the click has no effect.
                MainDetailsActivityViewModel viewModel = activity.getViewModel();
                if (viewModel != null) {
                    activity.getLoadingAspect().displayLoading();
                    SpotlightActionUtils.getUserInterest(viewModel.topicResult, pseudoTopic.getId(), TAG);
                }
            }
        } else if (pseudoType instanceof PseudoChannel) {
            PseudoChannel pseudoChannel = (PseudoChannel) pseudoType;
            Channel channel = pseudoChannel.getChannel();
            if (channel != null) {
                SerializableHelper.writeObject("publisherRedirectKey", channel);
                // Clears any topic stored by an earlier topic click, so the publisher entry is the
                // only display entry set for this result.
                SerializableHelper.writeObject("topicDisplayKey", null);
                Objects.requireNonNull(activity).setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                MainDetailsActivityViewModel viewModel = activity.getViewModel();
                if (viewModel != null) {
                    activity.getLoadingAspect().displayLoading();
                    SpotlightActionUtils.handleGetFullPublisher(viewModel.publisherResult, pseudoChannel.getId(), TAG);
                }
            }
        } else if (pseudoType instanceof PseudoWriter) {
            PseudoWriter pseudoWriter = (PseudoWriter) pseudoType;
            Writer writer = pseudoWriter.getWriter();
            if (writer != null) {
                SerializableHelper.writeObject("writerDisplayKey", writer);
                // Clears any stored topic for the same reason as in the channel branch, leaving
                // only the writer entry set.
                SerializableHelper.writeObject("topicDisplayKey", null);
                Objects.requireNonNull(activity).setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                MainDetailsActivityViewModel viewModel = activity.getViewModel();
                if (viewModel != null) {
                    activity.getLoadingAspect().displayLoading();
                    SpotlightActionUtils.getWriter(viewModel.writerResult, pseudoWriter.getId(), TAG);
                }
            }
        }
    }

    /**
     * Only PseudoTopic rows can be shaded gray. Both colors are set explicitly so a recycled row
     * loses an earlier highlight.
     */
    private void handleSelectedDisplay() {
        if (pseudoType instanceof PseudoTopic && isEqualTopic(pseudoType, selectedTopic)) {
            llFabRow.setBackgroundColor(ContextCompat.getColor(context, R.color.spotlightGray));
        } else {
            llFabRow.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    /**
     * Returns false if either side is null. Ids compare case-insensitively, so "Tech" matches
     * "tech".
     */
    private boolean isEqualTopic(PseudoType pseudoTopic, PseudoTopic selectedTopic) {
        return pseudoTopic != null && selectedTopic != null && pseudoTopic.getId().equalsIgnoreCase(selectedTopic.getId());
    }

}
