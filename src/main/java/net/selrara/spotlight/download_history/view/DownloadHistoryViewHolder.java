package net.selrara.spotlight.download_history.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.download_history.model.DownloadHistoryEntity;
import net.selrara.spotlight.download_history.viewmodel.DownloadHistoryViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForFiles;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * The ViewHolder for the Download History RecyclerView.
 */
public class DownloadHistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used as the log tag and as the request tag passed with PDF downloads.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The Download History ViewModel.
     */
    private DownloadHistoryViewModel viewModel;

    /**
     * Instantiates a new Download History ViewHolder.
     *
     * @param itemView  the View
     * @param viewModel the Download History ViewModel
     */
    public DownloadHistoryViewHolder(View itemView, DownloadHistoryViewModel viewModel) {
        super(itemView);
        this.viewModel = viewModel;
    }

    /**
     * The implementation of the ViewHolder's binding to the View to be displayed.
     *
     * @param position the position
     * @param data     the data
     */
    void bindRow(final int position, final List<DownloadHistoryEntity> data) {
        // position must be within data; the adapter passes the list whose size it reports.
        DownloadHistoryEntity entity = data.get(position);
        ImageView ivArticle = itemView.findViewById(R.id.ivArticle);
        TextView tvPublisher = itemView.findViewById(R.id.tvPublisher);
        TextView tvArticleTitle = itemView.findViewById(R.id.tvArticleTitle);
        TextView tvHoursAgo = itemView.findViewById(R.id.tvHoursAgo);
        CardView cvArticle = itemView.findViewById(R.id.cvArticle);
        bindRowDisplay(entity, cvArticle, tvArticleTitle, ivArticle, tvPublisher, tvHoursAgo);
    }

    /**
     * Binds display.
     *
     * @param entity    the entity to be displayed
     * @param cvArticle the CardView
     * @param tvTitle   the article Title
     * @param ivArticle the ImageView
     * @param tvAuthor  the publisher name
     * @param tvHours   the hours ago date
     */
    private void bindRowDisplay(final DownloadHistoryEntity entity,
                                final CardView cvArticle,
                                final TextView tvTitle,
                                final ImageView ivArticle,
                                final TextView tvAuthor,
                                final TextView tvHours) {
        tvTitle.setText(entity.getArticleTitle());
        ivArticle.setImageResource(R.drawable.ic_pdf);
        tvAuthor.setText(entity.getPublisherName());
        String updatesString = entity.getUpdatesMessage();
        // Visibility is set in both branches because rows are recycled; leaving it unset would
        // carry over the state of an earlier item.
        if (TextUtils.isEmpty(updatesString)) {
            UtilsForViews.handleViewDisplays(View.GONE, tvHours);
        } else {
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvHours);
            tvHours.setText(updatesString);
            tvHours.setTextColor(ContextCompat.getColor(tvHours.getContext(), R.color.messageOrange));
        }
        setClickHandle(entity, cvArticle);
    }

    /**
     * Handles setting the onClick event for the article card in the row.
     *
     * @param entity    the data for the row
     * @param cvArticle the CardView
     */
    private void setClickHandle(DownloadHistoryEntity entity, CardView cvArticle) {
        // OnOneClickListener is used so a quick double tap does not start two downloads.
        cvArticle.setOnClickListener(new OnOneClickListener() {
            /**
             * Starts the PDF download of the article on a single click.
             *
             * @param v View of the clicked card.
             */
            @Override
            public void onOneClick(View v) {
                Context context = viewModel.getContext();
                String articleSlug = returnGeneratedArticleSlug(entity.getArticleTitle());
                // The SnackBar needs MainActivity's SnackBar view, so only that context can start
                // a download.
                if (context instanceof MainActivity) {
                    Snackbar snackbar = UtilsForFiles.createPreparingPdfSnack(((MainActivity) context).getSnackBarView());
                    viewModel.setSnackBar(snackbar);
                    snackbar.show();
                    UtilsForViews.handleViewDisplays(View.VISIBLE, viewModel.getProgressBar());
                    SpotlightActionUtils.downloadArticlePdf(false, viewModel.getArticlePdfResultPair(), articleSlug, entity.getArticleId(), UserRepository.getInstance().getUserId(), TAG);
                } else {
                    LoggingUtils.logError(TAG, new SpotlightAndroidException("Context isn't from MainActivity in " + getClass().getSimpleName()));
                    // Posts an Error to the same LiveData, so the fragment observer shows the
                    // error toast and clears the indicators.
                    viewModel.getArticlePdfResultPair().postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.article_pdf_download_error)))));
                }
            }
        });
    }

    /**
     * Returns a generated slug for the title of the article.
     *
     * @param articleTitle the unformatted article title
     * @return the slug in String format
     */
    private String returnGeneratedArticleSlug(String articleTitle) {
        // Every character other than an ASCII letter or digit becomes an underscore, then the
        // result is lowercased. For example, "Hello, World!" becomes "hello__world_". Runs of
        // symbols are not collapsed, and a null title throws.
        String slug = articleTitle.replaceAll("[^a-zA-Z0-9]", " ");
        slug = slug.replaceAll(" ", "_").toLowerCase();
        return slug;
    }
}
