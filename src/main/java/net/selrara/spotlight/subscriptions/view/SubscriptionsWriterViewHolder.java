/*
 * Binds one writer or writer-publisher row in the subscriptions list and handles its follow
 * toggle. bindWriterRow takes the item at the position from the adapter's list and fills the row.
 * It derives the followed flag from stored follow data and installs a click handler that follows
 * or unfollows through SpotlightActionUtils, reporting outcomes on the view model's writer-follow
 * LiveData. The adapter supplies the view model and the queried-writer set, and takes row
 * deletions. updateFollowUi, the FeedAdapterListener callback, refreshes every row of that
 * adapter.
 */
package net.selrara.spotlight.subscriptions.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsWritersViewModel;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsWriterViewHolder extends RecyclerView.ViewHolder implements FeedAdapterListener {

    /**
     * Used as the log tag and passed to the follow and unfollow calls.
     */
    private final String TAG = getClass().getSimpleName();

    private View itemView;
    /**
     * Owning adapter: the source of the view model and the queried writers, and the target of row
     * removals and refreshes.
     */
    private SubscriptionsWritersAdapter adapter;

    public SubscriptionsWriterViewHolder(View itemView, SubscriptionsWritersAdapter adapter) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;
    }

    /**
     * Views are looked up on every bind because the holder caches none of them. The progress bar
     * is shared with the adapter and is shown while a follow or unfollow is under way.
     */
    public void bindWriterRow(int position, ProgressBar progressBar, @NonNull List<PseudoWriterBase> pseudoWriterBaseList) {
        GlobalData globalData = GlobalData.getInstance();

        CardView cvInterest = itemView.findViewById(R.id.cvInterest);
        TextView tvInterest = itemView.findViewById(R.id.tvInterest);
        TextView tvAlternateNames = itemView.findViewById(R.id.tvAlternateNames);
        TextView tvInterestArticleCount = itemView.findViewById(R.id.tvInterestArticleCount);
        ImageView ivAdd = itemView.findViewById(R.id.ivAdd);
        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);
        LinearLayout llWriterIcon = itemView.findViewById(R.id.llWriterIcon);
        FrameLayout flHashTagIcon = itemView.findViewById(R.id.flHashTagIcon);

        PseudoWriterBase pseudoWriterBase = pseudoWriterBaseList.get(position);
        WriterBase writerBase;

        // Type WRITER means the item is a PseudoWriter, and any other type is cast to
        // PseudoWriterPublisher, so the list must hold only these two kinds.
        if (pseudoWriterBase.getType().equals(FollowableType.WRITER)) {
            Writer writer = new Writer((PseudoWriter) pseudoWriterBase);
            writerBase = writer;
        } else {
            WriterPublisher writerPublisher = new WriterPublisher((PseudoWriterPublisher) pseudoWriterBase);
            writerBase = writerPublisher;
        }

        final SubscriptionsWritersViewModel viewModel = adapter.getViewModel();

        // The row layout also carries a hashtag icon, which writer rows hide.
        UtilsForViews.handleViewDisplays(View.VISIBLE, llWriterIcon);
        UtilsForViews.handleViewDisplays(View.GONE, flHashTagIcon);

        tvInterest.setText(pseudoWriterBase.getTitle());

        // Only writers have alternative names; publisher rows hide that text.
        if (writerBase instanceof Writer) {
            UtilsForViews.handleAlternateNameDisplay(tvAlternateNames, ((Writer) writerBase).getAlternativeNames());
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, tvAlternateNames);
        }

        SpotlightActionUtils.determineArticleCountDisplay(tvInterestArticleCount, pseudoWriterBase.getArticlesCount());

        if (writerBase instanceof Writer) {
            SpotlightActionUtils.handleAuthorNewsFeedClickListener(cvInterest, (Writer) writerBase, R.id.navigation_explore);
        } else {
            SpotlightActionUtils.handleAuthorPublisherNewsFeedClickListener(null, cvInterest, (WriterPublisher) writerBase, R.id.navigation_explore);
        }

        // Follow state is recomputed on each bind. A writer counts as followed when its
        // shared-preferences entry exists, and a publisher when the global followed list contains
        // it by equals.
        if (writerBase instanceof Writer) {
            pseudoWriterBase.setFollowed(SpotlightActionUtils.getPseudoWriterFromSharedPrefs((PseudoWriter) pseudoWriterBase) != null);
        } else {
            pseudoWriterBase.setFollowed(globalData.getPseudoWriterBases().contains(pseudoWriterBase));
        }
        handleWriterDisplay(pseudoWriterBase);
        UtilsForViews.setAddContentDescriptionForWriter(ivAdd, pseudoWriterBase.getTitle(), pseudoWriterBase.isFollowed());

        // The listener captures this bind's item and wrapper; binding the holder again replaces
        // it.
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> writerFollowResult = viewModel.getWriterFollowResult();
                String userId = UserRepository.getInstance().getUserId();

                if (pseudoWriterBase.isFollowed()) {
                    UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                    // Unfollow works on the stored copy rather than on the list item. A writer
                    // missing from shared preferences therefore cannot be unfollowed and yields an
                    // error result instead.
                    PseudoWriterBase resolvedWriter = pseudoWriterBase instanceof PseudoWriter
                            ? SpotlightActionUtils.getPseudoWriterFromSharedPrefs((PseudoWriter) pseudoWriterBase)
                            : SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs((PseudoWriterPublisher) pseudoWriterBase);
                    if (resolvedWriter != null) {
                        SpotlightActionUtils.unfollowWriter(writerFollowResult, userId, resolvedWriter, TAG);
                        if (UtilsForCollections.isEmpty(adapter.getQueriedWriters())) {
                            //if there are currently no queried writers in the picture, i.e. no writers are currently displayed
                            //due to a search, remove the unfollowed writer from view after it's been unfollowed
                            adapter.deleteWriter(resolvedWriter);
                        }
                    } else {
                        SpotlightAndroidException exception = new SpotlightAndroidException(ContextUtils.getString(R.string.unfollow_writer_fail));
                        LoggingUtils.logError(TAG, exception);
                        // The failure goes out on the same LiveData that the unfollow call is
                        // given, so observers see both outcomes in one place.
                        writerFollowResult.setValue(new LiveDataEvent<>(new Result.Error(exception)));
                    }
                } else {
                    // The context is cast to BaseActivity for its fragment manager. This holder is
                    // passed as the listener whose updateFollowUi refreshes the list.
                    BaseActivity activity = (BaseActivity) ivAdd.getContext();
                    UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);

                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    SpotlightActionUtils.followWriter(supportFragmentManager, SubscriptionsWriterViewHolder.this, progressBar, writerFollowResult, userId, writerBase, TAG);
                }
            }
        });

        // Writer rows never show the notifications icon.
        UtilsForViews.handleViewDisplays(View.GONE, ivNotifications);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void updateFollowUi() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A followed writer gets the check icon; otherwise the row shows the add icon.
     */
    private void handleWriterDisplay(PseudoWriterBase pseudoWriterBase) {
        final ImageView ivAdd = itemView.findViewById(R.id.ivAdd);
        final int CHECKED = R.drawable.ic_check_circle;
        final int NONCHECKED = R.drawable.ic_add_circle;
        handleIconDisplay(ivAdd, pseudoWriterBase.isFollowed(), CHECKED, NONCHECKED);
    }

    private void handleIconDisplay(ImageView imageView, boolean isFollowed, int checkedDrawable, int unCheckedDrawable) {
        SpotlightActionUtils.setIconStatus(imageView, isFollowed, checkedDrawable, unCheckedDrawable);
    }
}
