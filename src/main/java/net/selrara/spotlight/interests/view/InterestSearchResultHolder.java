/*
 * Fills one RecyclerView row of interest search results, as either a topic row or an article row,
 * and wires its clicks. Topic rows show an emoji or a circular icon, the topic name and a compact
 * article count, and the add icon is handed to ExploreInterestsAdapter.setIcon. Article rows show
 * publisher, title, age and image, toggle bookmarks through SpotlightActionUtils, and post their
 * outcome into the view model's bookmark LiveData. The adapter and row type are fixed at
 * construction, and the caller picks which bind method to run.
 */
package net.selrara.spotlight.interests.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.DecimalFormat;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.interests.model.InterestResultAdapterType;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Topic-row views are cached once in the constructor, while bindArticleRow looks up its own views
 * on each bind; getType reports the kind given by the adapter.
 */
public class InterestSearchResultHolder extends RecyclerView.ViewHolder {

    final CardView cvInterest;
    final TextView  tvInterest;
    final TextView tvInterestArticleCount;
    final CircularImageView ciInterestIcon;
    final CircularImageView ciBase;
    final TextView tvEmoji;
    final ImageView ivAdd;
    /**
     * Runtime simple class name, passed to the helper calls as their tag for logging and action
     * tracking.
     */
    private final String TAG = this.getClass().getSimpleName();
    private InterestsQueryAdapter adapter;
    private InterestResultAdapterType type;

    public InterestSearchResultHolder(InterestsQueryAdapter adapter, View v,
            InterestResultAdapterType type) {
        super(v);
        this.adapter = adapter;
        this.type = type;
        cvInterest = v.findViewById(R.id.cvInterest);
        tvInterest = v.findViewById(R.id.tvInterest);
        tvInterestArticleCount = v.findViewById(R.id.tvInterestArticleCount);
        ciInterestIcon = v.findViewById(R.id.ciInterestIcon);
        ciBase = v.findViewById(R.id.ciBase);
        tvEmoji = v.findViewById(R.id.tvEmoji);
        ivAdd = v.findViewById(R.id.ivAdd);
    }

    /**
     * Rebinds every part of a topic row on each call, so a recycled holder keeps nothing from a
     * previous topic.
     */
    void bindInterestsRow(Topic topic, InterestArticlesViewModel vm) {
        Context context = cvInterest.getContext();
        // Tapping the card opens this topic's feed, with the explore navigation id passed on to
        // the helper.
        SpotlightActionUtils.handleCustomTopicNewsFeedClickListener(cvInterest, topic,
                R.id.navigation_explore);
        String emoji = topic.getEmoji();
        // A null or empty emoji falls back to the two circular image views; otherwise the emoji
        // text replaces both of them.
        if (TextUtils.isEmpty(emoji)) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, ciInterestIcon, ciBase);
            UtilsForViews.handleViewDisplays(View.GONE, tvEmoji);
        } else {
            tvEmoji.setText(emoji);
            UtilsForViews.handleViewDisplays(View.GONE, ciInterestIcon, ciBase);
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvEmoji);
        }
        tvInterest.setText(topic.getName());

        int articlesCount = topic.getArticlesCount();

        // Counts are shortened with "#.#" (half-even rounding): 0 gives the no-articles text or,
        // for a temp topic, the new-topic text; 999 gives "999 articles"; 1500 gives "1.5K"; 1250
        // gives "1.2K"; 999999 gives "1000K" since it is still below a million; 2345678 gives
        // "2.3M".
        if (articlesCount == 0) {
            tvInterestArticleCount.setText(
                    !isTempTopic(topic) ? R.string.currently_no_articles : R.string.new_topic
            );
        } else if (articlesCount < 1000) {
            tvInterestArticleCount.setText(
                    topic.getArticlesCount() + " " + context.getString(
                            R.string.articles).toLowerCase());
        } else if (articlesCount < 1000000) {
            DecimalFormat df = new DecimalFormat("#.#");
            tvInterestArticleCount.setText(
                    df.format(articlesCount / 1000d) + "K " + context.getString(
                            R.string.articles).toLowerCase());
        } else {
            DecimalFormat df = new DecimalFormat("#.#");
            tvInterestArticleCount.setText(
                    df.format(articlesCount / 1000000d) + "M " + context.getString(
                            R.string.articles).toLowerCase());
        }
        // The add icon and its click are handled by the shared helper, which gets this adapter and
        // view model so the row can reflect and change the user's topics.
        ExploreInterestsAdapter.setIcon(context, ivAdd, topic, adapter, vm, TAG);
        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);
        // The notification icon from the shared layout is hidden in this list.
        UtilsForViews.handleViewDisplays(View.GONE, ivNotifications);
    }

    /**
     * articlePosition must be a valid index into articles; the whole list is kept for the card
     * click, which opens the article with the ids of all its neighbours.
     */
    void bindArticleRow(List<Article> articles, int articlePosition,
            StickyInterestViewContainer stickyInterestViewContainer) {
        View view = itemView;
        final InterestArticlesViewModel interestArticlesViewModel = stickyInterestViewContainer.getInterestArticlesViewModel();
        CardView cvArticle = view.findViewById(R.id.cvArticle);
        final RelativeLayout rlArticleImage = view.findViewById(R.id.rlArticleImage);
        final RelativeLayout rlArticleRow = view.findViewById(R.id.rlArticleRow);
        TextView tvPublisher = view.findViewById(R.id.tvPublisher);
        TextView tvArticle = view.findViewById(R.id.tvArticle);
        TextView tvHoursAgo = view.findViewById(R.id.tvHoursAgo);
        final ImageView ivBookmark = view.findViewById(R.id.ivBookmark);

        // The background is set on each bind so a reused row always takes the current theme
        // colour.
        rlArticleRow.setBackgroundColor(
                UtilsForViews.getColorIntFromTheme(itemView.getContext(), R.attr.backgroundColor));
        Article article = articles.get(articlePosition);
        final Context context = cvArticle.getContext();
        tvPublisher.setText(article.getPublisher().getTitle());
        tvArticle.setText(article.getTidyTitle());
        UtilsForViews.handleTimeAgo(tvHoursAgo, article);
        UtilsForViews.handleImageDisplay(itemView, article, false, rlArticleImage, false);

        // The article id must be numeric before any request; a bad id skips the request and posts
        // an Error event with the matching user-facing message. The progress container is shown
        // before either path, so the observer of bookmarkResult is what ends it.
        ivBookmark.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MutableLiveData bookmarkResult = interestArticlesViewModel.getBookmarkResult();
                String userId = UserRepository.getInstance().getUserId();
                String articleId = article.getId();
                String error = null;
                if (!NumUtils.isNumeric(articleId)) {
                    error = "Article id is not an int";
                }
                UtilsForViews.displayProgressBarContainerProgress(stickyInterestViewContainer);
                // The Boolean may be null, which counts as not bookmarked; bind sets it from
                // shared prefs below, so the click normally sees that state.
                if (article.getBookmarked() != null && article.getBookmarked()) {
                    if (TextUtils.isEmpty(error)) {
                        // Deleting takes the id as an int, while bookmarking takes the raw string
                        // id.
                        SpotlightActionUtils.deleteBookmarkOnArticle(bookmarkResult, article, userId,
                                NumUtils.returnInt(articleId), InterestSearchResultHolder.this.TAG);
                    } else {
                        LoggingUtils.logError(InterestSearchResultHolder.this.TAG, new SpotlightAndroidException(error));
                        bookmarkResult.setValue(new LiveDataEvent<>(
                                new Result.Error(new SpotlightAndroidException(
                                        ContextUtils.getString(R.string.delete_bookmark_fail)))));
                    }
                } else {
                    if (TextUtils.isEmpty(error)) {
                        SpotlightActionUtils.bookmarkArticle(bookmarkResult, article, userId, articleId,
                                InterestSearchResultHolder.this.TAG);
                    } else {
                        LoggingUtils.logError(InterestSearchResultHolder.this.TAG, new SpotlightAndroidException(error));
                        bookmarkResult.setValue(new LiveDataEvent<>(
                                new Result.Error(new SpotlightAndroidException(
                                        ContextUtils.getString(R.string.bookmarked_fail)))));
                    }
                }
            }
        });

        // An article counts as bookmarked when shared prefs hold an entry for it
        boolean isBookmarked = false;
        if (SpotlightActionUtils.getBookmarkFromSharedPrefs(article) != null) {
            isBookmarked = true;
        }
        // The icon is filled when bookmarked and outlined when not.
        SpotlightActionUtils.setIconStatus(itemView.findViewById(R.id.ivBookmark), isBookmarked,
                R.drawable.ic_bookmark, R.drawable.ic_bookmark_outline);
        // The state is stored on the view tag and on the article, and the click handler reads the
        // latter to pick delete or add.
        ivBookmark.setTag(isBookmarked);
        article.setBookmarked(isBookmarked);

        cvArticle.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The row's context is cast to MainActivity, so this row must be hosted there.
                SpotlightActionUtils
                        .displayArticleContainerFragment((MainActivity) context, article,
                                SpotlightActionUtils.returnArticleIdList(articles), articlePosition,
                                false, InterestSearchResultHolder.this.TAG);
            }
        });
    }

    public InterestResultAdapterType getType() {
        return type;
    }

    /**
     * A topic is temporary when it is a TempUserTopic or its id matches the temp-topic id in any
     * case; any other topic must have a non-null id here.
     */
    private boolean isTempTopic(Topic topic){
       return (topic instanceof TempUserTopic)
                || (topic.getId().equalsIgnoreCase("net.selrara.spotlight.tempTopic"));
    }
}
