/*
 * Shows a dialog listing the publishers of one writer passed in the arguments, and reports the
 * outcome of follow or unfollow requests on writers. onCreateDialog reads the writer into the view
 * model and, when none is given, closes with an error toast. Otherwise it builds the AlertDialog,
 * hands it to the view model, fills the list with an all-articles entry followed by the writer's
 * publishers, and shows the content. Follow results arrive through the view model's LiveData; each
 * result hides the progress bar, shows a confirmation or an error, and refreshes the list and any
 * FeedAdapterListener.
 */
package net.selrara.spotlight.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.viewmodel.WritersPublisherSelectViewModel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.AllArticlesWriterPublisher;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class WritersPublisherSelectFragment extends BaseDialogFragment {

    /*******************************************************************************
     * Constants
     *******************************************************************************/

    public static final String WRITER_KEY = "writerKey";

    /*******************************************************************************
     * View Stuff
     *******************************************************************************/

    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;

    /*******************************************************************************
     * Utility Stuff
     *******************************************************************************/

    private Context context;

    /*******************************************************************************
     * New Operational Stuff
     *******************************************************************************/

    private WritersPublisherSelectViewModel viewModel;

    private RecyclerView rvWritersPublishers;
    private WritersPublisherSelectAdapter adapter;

    /**
     * Set through setFeedAdapterListener and may stay null, in which case follow changes refresh
     * only this dialog's list.
     */
    private FeedAdapterListener feedAdapterListener;

    /**
     * An optional boolean argument, read as false when absent, that is passed to the view model
     * together with the writer.
     */
    public static final String DO_FOLLOW_ON_ALL_ARTICLE_OPTION_KEY = "doFollowOnAllArticleOptionKey";

    public WritersPublisherSelectFragment() {
    }

    /*******************************************************************************
     * Control Functions
     *******************************************************************************/

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the host to be a MainActivity. Context must be set here, before
        // setWriterAttributes, because its error path uses context for the toast.
        context = (MainActivity) getBaseFragActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SpotlightDialogStyle);
        View view = View.inflate(context, R.layout.writers_publisher_select_frag, null);
        // The inflated root goes to init. viewModel must be assigned by this point, because
        // setWriterAttributes writes to it next.
        init((ViewGroup) view);
        setWriterAttributes();
        // With no writer, errorCloseDialog has already shown the toast and dismissed the dialog,
        // so an empty dialog is returned and the list is never set up.
        if (viewModel.getWriter() == null) return builder.create();
        builder.setView(view)
                .setTitle(getString(R.string.writers_publications, viewModel.getWriter().getTitle()));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        viewModel.setDialog(dialog);
        // The adapter has to exist before handleDisplay swaps data into it.
        setUpRecyclerView();
        handleDisplay();
        return dialog;
    }

    /*******************************************************************************
     * BaseDialogFragment Abstracts
     *******************************************************************************/

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(WritersPublisherSelectViewModel.class);
    }

    @Override
    public void setViews(ViewGroup rootView) {
        loadingAspect = rootView.findViewById(R.id.loadingAspect);
        progressBar = rootView.findViewById(R.id.progressBar);
        rvWritersPublishers = rootView.findViewById(R.id.rvWritersPublishers);
    }

    @Override
    public void setObservables() {
        // Observed with this fragment as the lifecycle owner; an event whose content comes back
        // null is skipped.
        viewModel.getWriterFollowResult().observe(this, writerFollowResultEvent -> {
            Result<Pair<WriterBase, FollowEnum>> writerFollowResult = writerFollowResultEvent.getContentIfNotHandled();
            if (writerFollowResult != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (writerFollowResult instanceof Result.Success) {
                    Pair<WriterBase, FollowEnum> writerFollowResultData = ((Result.Success<Pair<WriterBase, FollowEnum>>) writerFollowResult).getData();
                    // The writer is cast to PseudoWriterBase so its followed flag can be updated,
                    // and requireNonNull below throws if the pair carries no writer.
                    PseudoWriterBase writer = (PseudoWriterBase) writerFollowResultData.first;
                    // Only UNFOLLOWED clears the flag; every other FollowEnum value is treated as
                    // a new follow.
                    switch (writerFollowResultData.second) {
                        case UNFOLLOWED:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED, Objects.requireNonNull(writer).getTitle(), FollowableType.WRITER);
                            writer.setFollowed(false);
                            break;
                        default:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(writer).getTitle(), FollowableType.WRITER);
                            writer.setFollowed(true);
                            break;
                    }
                    // The flag was changed on the writer object itself, so the whole list is
                    // redrawn, and the listener, if set, updates its own follow display.
                    adapter.notifyDataSetChanged();
                    if (feedAdapterListener != null) feedAdapterListener.updateFollowUi();
                } else {
                    // Any result that is not a Success is cast as an Error.
                    Exception e = ((Result.Error<Pair<WriterBase, FollowEnum>>) writerFollowResult).getError();
                    // The activity must implement SnackBarContainer. When no network-down snack
                    // bar is shown, the error goes to the generic follow-failure handling, tagged
                    // with this fragment's TAG.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                        SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e, getString(R.string.writer_follow_operation_fail), TAG);
                    }
                }
            }
        });
    }

    public void setFeedAdapterListener(FeedAdapterListener feedAdapterListener) {
        this.feedAdapterListener = feedAdapterListener;
    }

    /*******************************************************************************
     * Utility Functions
     *******************************************************************************/

    private void setWriterAttributes() {
        Bundle args = getArguments();
        // A Writer under WRITER_KEY is required; a missing bundle, a missing key or a null value
        // all lead to errorCloseDialog.
        if (args != null && args.containsKey(WRITER_KEY)) {
            Writer writer = (Writer) args.getSerializable(WRITER_KEY);
            if (writer != null) {
                viewModel.setWriter(writer);
                viewModel.setDoFollowOnAllArticleOption(args.getBoolean(DO_FOLLOW_ON_ALL_ARTICLE_OPTION_KEY, false));
                return;
            }
        }
        errorCloseDialog();
    }

    private void setUpRecyclerView() {
        rvWritersPublishers.setHasFixedSize(true);
        rvWritersPublishers.setLayoutManager(new LinearLayoutManager(context));

        // Sharing the view model, LoadingAspect and ProgressBar lets rows show progress and lets
        // the adapter resize the container.
        adapter = new WritersPublisherSelectAdapter(viewModel, loadingAspect, progressBar);
        rvWritersPublishers.setAdapter(adapter);
    }

    private void handleDisplay() {
        List<WriterPublisher> writerPublisherList = viewModel.getWriter().getWriterPublishers();
        if (writerPublisherList != null) {
            // The copy leaves the writer's own list unchanged. The AllArticlesWriterPublisher goes
            // at index 0, so 3 publishers give 4 rows.
            List<WriterPublisher> swapList = new ArrayList<>(writerPublisherList);
            swapList.add(0, new AllArticlesWriterPublisher());
            adapter.swapData(swapList);
        } else {
            // A null publisher list empties the adapter, but the content area is still shown.
            adapter.clear();
        }
        loadingAspect.displayContent();
    }

    private void errorCloseDialog() {
        // Relies on context, which onCreateDialog sets before it calls setWriterAttributes.
        SnackAndToastUtils.showErrorToast(context, getString(R.string.writer_publishers_error));
        dismiss();
    }
}
