/*
 * Inflates one article row and binds an article from a list into it: publisher, title, time ago,
 * image and a bookmark icon. init runs from every constructor, so the cached view fields are set
 * before any setWithArticleData call. The four-argument setWithArticleData fills the views and
 * reads the bookmark state from shared preferences. When given a LiveData sink, it also wires the
 * bookmark toggle to report through that sink. It then makes a card tap open the article container
 * at the given position. The two other overloads call it with a null sink, so they attach no
 * bookmark listener, and then replace the card's click listener with their own navigation.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SearchDialogFragment;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.interests.view.CreateEditInterestDialogFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ArticleRow extends LinearLayout {

    /**
     * Runtime simple class name, passed to the action and logging helpers as the caller label.
     */
    private final String TAG = this.getClass().getSimpleName();

    private CardView cvArticle;

    private RelativeLayout rlArticleImage;

    private RelativeLayout rlArticleRow;

    private TextView tvPublisher;
    private TextView tvArticle;
    private ImageView ivBookmark;
    private ImageView ivArticle;
    private ImageView ivOverlay;
    private TextView tvHoursAgo;

    private LinearLayout llArticle;

    private RelativeLayout rlPremiumBadge;

    public ArticleRow(final Context context) {
        super(context);
        init();
    }

    public ArticleRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleRow(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArticleRow(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates article_row with this view as the parent, so the layout's views become children of
     * the row, then caches references to them.
     */
    public void init() {
        final View rowView = inflate(getContext(), R.layout.article_row, this);

        cvArticle = (CardView)rowView.findViewById(R.id.cvArticle);
        rlArticleImage = rowView.findViewById(R.id.rlArticleImage);
        rlArticleRow = rowView.findViewById(R.id.rlArticleRow);
        ivArticle = rowView.findViewById(R.id.ivArticle);
        ivOverlay = rowView.findViewById(R.id.ivOverlay);
        tvPublisher = rowView.findViewById(R.id.tvPublisher);
        tvArticle = rowView.findViewById(R.id.tvArticle);
        tvHoursAgo = rowView.findViewById(R.id.tvHoursAgo);
        ivBookmark = rowView.findViewById(R.id.ivBookmark);
        llArticle = rowView.findViewById(R.id.llArticle);
        rlPremiumBadge = rowView.findViewById(R.id.rlLabelBadge);
        // The background is resolved from the current theme's backgroundColor attribute once, at
        // inflation.
        rlArticleRow.setBackgroundColor(UtilsForViews.getColorIntFromTheme(getContext(), R.attr.backgroundColor));
    }

    /**
     * articlePosition must be a valid index into articles, or get throws. A null bookmarkResult
     * skips the bookmark listener entirely, and progressBarContainer is used only inside that
     * listener.
     */
    public void setWithArticleData(final MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult, final ProgressBarContainer progressBarContainer,
                                   final List<Article> articles, final int articlePosition) {

        final Article article = articles.get(articlePosition);

        // Captured for the card tap below, which casts it to MainActivity.
        final Context context = cvArticle.getContext();

        tvPublisher.setText(article.getPublisher().getTitle());
        tvArticle.setText(article.getTidyTitle());
        UtilsForViews.handleTimeAgo(tvHoursAgo, article);

        UtilsForViews.handleImageDisplay(this, article, false, this.rlArticleImage, false);

        // Only with a result sink is the icon made clickable by this call; otherwise whatever
        // listener it already had is left as is.
        if (bookmarkResult != null) {
            ivBookmark.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(final View v) {
                    // The user id is read at tap time, not bind time.
                    final String userId = UserRepository.getInstance().getUserId();
                    final String articleIdStr = article.getId();

                    // toastMessage doubles as an error flag: null means the id is numeric and the
                    // remote call proceeds. For example, "123" passes, while "abc" sets the
                    // message and the branch posts an Error instead.
                    String toastMessage = null;
                    if (!NumUtils.isNumeric(articleIdStr)) {
                        toastMessage = "Article id is not an int";
                    }

                    // The progress bar is shown before branching, so it appears on the local error
                    // paths as well as the remote calls.
                    UtilsForViews.displayProgressBarContainerProgress(progressBarContainer);

                    // A null flag counts as not bookmarked, so a tap then bookmarks. The flag was
                    // written from the shared-preferences lookup when the row was bound.
                    if (article.getBookmarked() != null && article.getBookmarked()) {
                        if (TextUtils.isEmpty(toastMessage)) {
                            // Deleting passes the id as an int, while bookmarking passes the
                            // string, which is why the numeric check guards both branches.
                            SpotlightActionUtils.deleteBookmarkOnArticle(bookmarkResult, article, userId, NumUtils.returnInt(articleIdStr), TAG);
                        } else {
                            LoggingUtils.logError(TAG, new SpotlightAndroidException(toastMessage));
                            // The log gets the technical message, while the observer receives an
                            // Error carrying the user-facing delete failure string.
                            bookmarkResult.setValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.delete_bookmark_fail)))));
                        }
                    } else {
                        if (TextUtils.isEmpty(toastMessage)) {
                            //Bookmark article
                            SpotlightActionUtils.bookmarkArticle(bookmarkResult, article, userId, articleIdStr, TAG);
                        } else {
                            LoggingUtils.logError(TAG, new SpotlightAndroidException(toastMessage));
                            // Same local failure path as for deletion, but with the bookmark
                            // failure string.
                            bookmarkResult.setValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.bookmarked_fail)))));
                        }
                    }
                }
            });
        }

        //Check if the article is already in saved list
        boolean isBookmark;
        // A stored entry for this article means it is bookmarked; this overrides whatever flag the
        // article arrived with.
        if (SpotlightActionUtils.getBookmarkFromSharedPrefs(article) != null) {
            isBookmark =true;
        } else {
            isBookmark = false;
        }

        handleIconDisplay(isBookmark);
        // Records the state on the icon view as a Boolean tag, next to the drawable set just
        // above.
        ivBookmark.setTag(Boolean.valueOf(isBookmark));
        // Written back so the click listener's check at tap time starts from the same state the
        // icon shows.
        article.setBookmarked(isBookmark);

        //Set content description
        UtilsForViews.setBookmarkContentDescription(ivBookmark, article.getTidyTitle(), isBookmark);

        // Opens the article container with the ids of the whole list and the tapped index, not
        // just this one article.
        cvArticle.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SpotlightActionUtils.displayArticleContainerFragment((MainActivity) context, article, SpotlightActionUtils.returnArticleIdList(articles), articlePosition, false, TAG);
            }
        });
    }

    /**
     * Interest-dialog variant: reuses the base binding without bookmark handling, then makes a
     * card tap dismiss the dialog before opening the article.
     */
    @SuppressWarnings("SameParameterValue")
    public void setWithArticleData(final CreateEditInterestDialogFragment createEditInterestDialogFragment,
                                   final List<Article> articles, final int articlePosition) {
        // The base call sets a card listener that is overwritten below; only the last
        // setOnClickListener on cvArticle takes effect.
        setWithArticleData(null, null, articles, articlePosition);

        final Article article = articles.get(articlePosition);

        final Context context = cvArticle.getContext();

        cvArticle.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MainActivity activity = (MainActivity) context;
                // The dialog is dismissed first, then the article container is shown from the same
                // activity.
                createEditInterestDialogFragment.dismissFromArticleTap();
                SpotlightActionUtils.displayArticleContainerFragment(activity, article, SpotlightActionUtils.returnArticleIdList(articles), articlePosition, false, TAG);
            }
        });
    }

    /**
     * Publisher-details variant: a card tap starts MainActivity instead of opening the article in
     * place. It reuses the base binding with no bookmark handling.
     */
    public void setWithArticleData(final SearchDialogFragment searchDialogFragment,
                                   final boolean isSearch, final List<Article> articles, final int articlePosition) {
        setWithArticleData(null, null, articles, articlePosition);
        cvArticle.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The row's context is cast to PublisherDetailsActivity, so this tap requires the
                // row to live in that activity.
                PublisherDetailsActivity activity = (PublisherDetailsActivity) cvArticle.getContext();
                Intent intent = new Intent(cvArticle.getContext(), MainActivity.class);
                // The tapped article itself is handed over through SerializableHelper; only the id
                // list and position travel as intent extras.
                SerializableHelper.writeObject("recentlyReadPublisherArticle", articles.get(articlePosition));
                intent.putStringArrayListExtra("recentlyReadPublisherArticleIds", SpotlightActionUtils.returnArticleIdList(articles));
                intent.putExtra("recentlyReadPublisherArticlePosition", articlePosition);
                activity.startActivity(intent);
            }
        });
    }

    // Methods for icons
    private void handleIconDisplay(final boolean isBookmarked) {
        // Shows the filled drawable when bookmarked and the outline drawable otherwise.
        SpotlightActionUtils.setIconStatus(this.ivBookmark, isBookmarked, R.drawable.ic_bookmark, R.drawable.ic_bookmark_outline);
    }
}
