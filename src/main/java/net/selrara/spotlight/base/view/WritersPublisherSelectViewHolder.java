/*
 * Binds one row of a writer/publisher selection list shown in a dialog. It shows the title and
 * article count, makes a tap on the row open the author or publisher feed, and sets the add icon
 * to match a followed state looked up in locally stored pseudo writers. Tapping the add icon
 * follows or unfollows through shared utility calls, and the outcome goes to the view model's
 * writer-follow LiveData. An AllArticlesWriterPublisher row stands for the view model's writer: it
 * shows the writer's count, opens the writer's feed, and is given that writer before its followed
 * state is looked up.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.viewmodel.WritersPublisherSelectViewModel;
import net.selrara.spotlight.feed.model.AllArticlesWriterPublisher;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;

import static net.selrara.spotlight.utils.LoggingUtils.logError;
import static net.selrara.spotlight.utils.SpotlightActionUtils.determineArticleCountDisplay;
import static net.selrara.spotlight.utils.SpotlightActionUtils.displayAuthorFeed;
import static net.selrara.spotlight.utils.SpotlightActionUtils.followWriter;
import static net.selrara.spotlight.utils.SpotlightActionUtils.followWriterNoSelection;
import static net.selrara.spotlight.utils.SpotlightActionUtils.getPseudoWriterFromSharedPrefs;
import static net.selrara.spotlight.utils.SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs;
import static net.selrara.spotlight.utils.SpotlightActionUtils.handleAuthorPublisherNewsFeedClickListener;
import static net.selrara.spotlight.utils.SpotlightActionUtils.setIconStatus;
import static net.selrara.spotlight.utils.SpotlightActionUtils.unfollowWriter;
import static net.selrara.spotlight.utils.UtilsForViews.handleViewDisplays;
import static net.selrara.spotlight.utils.UtilsForViews.setAddContentDescriptionForWriter;

public class WritersPublisherSelectViewHolder extends RecyclerView.ViewHolder {

    /**
     * Simple name of the runtime class, passed as the log tag to logError and to the follow and
     * unfollow utilities.
     */
    private final String TAG = this.getClass().getSimpleName();

    public WritersPublisherSelectViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Fills the row for one followable item, with the title shown as given. dialogProgressBar is
     * the dialog's spinner, made visible when the add icon is tapped. The adapter's view model
     * must already hold the dialog, and its writer is read once at bind time.
     */
    public void bindRow(WritersPublisherSelectAdapter adapter, WriterPublisher follow, String title, ProgressBar dialogProgressBar) {
        // fol and finalFollow both refer to follow: finalFollow is read inside the click listener,
        // and fol is handed to followWriter.
        WriterBase fol = follow;
        WriterBase finalFollow = fol;
        Context context = itemView.getContext();
        CardView cvInterest = itemView.findViewById(R.id.cvInterest);
        TextView tvInterest = itemView.findViewById(R.id.tvInterest);
        TextView tvInterestArticleCount = itemView.findViewById(R.id.tvInterestArticleCount);
        ImageView ivAdd = itemView.findViewById(R.id.ivAdd);
        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);
        LinearLayout llWriterIcon = itemView.findViewById(R.id.llWriterIcon);
        FrameLayout flHashTagIcon = itemView.findViewById(R.id.flHashTagIcon);

        final WritersPublisherSelectViewModel viewModel = adapter.getViewModel();

        // May be null; the content-description step below handles that case by using the
        // publisher's title instead.
        Writer writer = viewModel.getWriter();

        handleViewDisplays(View.VISIBLE, llWriterIcon);
        handleViewDisplays(View.GONE, flHashTagIcon);

        tvInterest.setText(title);

        // Ordinary publisher rows show and open their own feed; the all-articles row uses the view
        // model's writer for both the count and the click.
        if (!(follow instanceof AllArticlesWriterPublisher)) {
            determineArticleCountDisplay(tvInterestArticleCount, follow.getArticlesCount());
            handleAuthorPublisherNewsFeedClickListener(viewModel.getDialog(), cvInterest, follow, R.id.navigation_explore);
        } else {
            determineArticleCountDisplay(tvInterestArticleCount, writer.getArticlesCount());
            cvInterest.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    viewModel.getDialog().dismiss();
                    displayAuthorFeed(context, writer, null);
                }
            });

            ((AllArticlesWriterPublisher) follow).setWriter(writer);
        }
        // Stores the looked-up state on the item, because the add-icon click below reads it to
        // choose between unfollow and follow.
        follow.setFollowed(handleWriterDisplay(follow));

        // With no writer, the description uses the publisher's title and the state just stored;
        // otherwise it uses the writer's own title and followed flag.
        if (writer == null) {
            setAddContentDescriptionForWriter(ivAdd, follow.getPublisherTitle(), follow.isFollowed());
        } else {
            setAddContentDescriptionForWriter(ivAdd, writer.getTitle(), writer.isFollowed());
        }

        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Shown at once; each branch below shows it again before starting its request.
                handleViewDisplays(View.VISIBLE, dialogProgressBar);

                MutableLiveData followWriterLiveData = viewModel.getWriterFollowResult();
                String userId = UserRepository.getInstance().getUserId();
                // Uses the followed state stored during bind, not a fresh lookup at click time.
                if (finalFollow.isFollowed()) {
                    handleViewDisplays(View.VISIBLE, dialogProgressBar);
                    PseudoWriterBase pseudoFollow = null;
                    // Writer rows and the all-articles row are matched as pseudo writers, the
                    // latter built from its writer; any other row is matched as a pseudo
                    // publisher.
                    if (finalFollow.getType().equals(FollowableType.WRITER) || finalFollow instanceof AllArticlesWriterPublisher) {
                        PseudoWriter pseudoWriter = finalFollow.getType().equals(FollowableType.WRITER) ? (PseudoWriter) finalFollow : new PseudoWriter(((AllArticlesWriterPublisher) finalFollow).getWriter());
                        pseudoFollow = getPseudoWriterFromSharedPrefs(pseudoWriter);
                    } else {
                        pseudoFollow = getPseudoWriterPublisherFromSharedPrefs((WriterPublisher) finalFollow);
                    }

                    // A followed item with no stored pseudo entry cannot be unfollowed, so an
                    // error Result is logged and posted on the same LiveData that the unfollow
                    // would report to.
                    if (pseudoFollow != null) {
                        unfollowWriter(followWriterLiveData, userId, pseudoFollow, WritersPublisherSelectViewHolder.this.TAG);
                    } else {
                        SpotlightAndroidException error = new SpotlightAndroidException(context.getString(R.string.unfollow_writer_fail));
                        logError(WritersPublisherSelectViewHolder.this.TAG, error);
                        followWriterLiveData.setValue(new LiveDataEvent<>(new Result.Error(error)));
                    }
                } else {
                    handleViewDisplays(View.VISIBLE, dialogProgressBar);
                    // The all-articles row follows without a selection step only when the view
                    // model enables it; every other case goes through followWriter with the
                    // activity's fragment manager and the progress bar.
                    if (viewModel.isDoFollowOnAllArticleOption() && finalFollow instanceof AllArticlesWriterPublisher) {
                        followWriterNoSelection(followWriterLiveData, userId, finalFollow, WritersPublisherSelectViewHolder.this.TAG);
                    } else {
                        // Requires the row's context to be MainActivity; any other context makes
                        // this cast throw ClassCastException.
                        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                        followWriter(fragmentManager, dialogProgressBar, followWriterLiveData, userId, fol, WritersPublisherSelectViewHolder.this.TAG);
                    }
                }
            }
        });
        // Notification toggles are hidden for every row in this list.
        handleViewDisplays(View.GONE, ivNotifications);
    }

    /**
     * Returns whether the item is in the locally stored follow list, and sets the add icon to the
     * check circle when followed and the add circle otherwise. The all-articles row is looked up
     * by its writer. Any other row is cast to WriterPublisher and wrapped in a
     * PseudoWriterPublisher for the lookup.
     */
    private boolean handleWriterDisplay(WriterBase fol) {
        boolean isFollowed;
        if (fol instanceof AllArticlesWriterPublisher) {
            isFollowed = getPseudoWriterFromSharedPrefs(((AllArticlesWriterPublisher) fol).getWriter()) != null;
        } else {
            isFollowed = getPseudoWriterPublisherFromSharedPrefs(new PseudoWriterPublisher((WriterPublisher) fol)) != null;
        }

        ImageView ivAdd = itemView.findViewById(R.id.ivAdd);
        return handleIconDisplay(ivAdd, isFollowed, R.drawable.ic_check_circle, R.drawable.ic_add_circle);
    }

    /**
     * Sets the icon for the given state and returns the same flag, so the caller can update the
     * view and keep the state in one expression.
     */
    private boolean handleIconDisplay(ImageView iconView, boolean isFollowed, int enabledIconId, int disabledIconId) {
        setIconStatus(iconView, isFollowed, enabledIconId, disabledIconId);
        return isFollowed;
    }
}
