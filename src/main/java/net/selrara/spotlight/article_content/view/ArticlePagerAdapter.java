/*
 * Feeds ArticleFragment pages to a ViewPager2 from an ArticleContainerViewModel, which supplies
 * the article id list, the current position and the publisher-context flag. Before reading the
 * article id, createFragment writes the requested position into the view model, so each page's
 * arguments describe that page. The adapter also keeps a stack of visited positions for callers to
 * push to, read and clear.
 */
package net.selrara.spotlight.article_content.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Stack;

import net.selrara.spotlight.article_content.viewmodel.ArticleContainerViewModel;

public class ArticlePagerAdapter extends FragmentStateAdapter {

    public static final String CURRENT_ARTICLE_ID = "currentArticleId";
    private ArticleContainerViewModel articleContainerViewModel;
    /**
     * Positions in push order; consecutive duplicates are never stored.
     */
    private Stack<Integer> positionStack;

    public ArticlePagerAdapter(Fragment fragment, ArticleContainerViewModel articleContainerViewModel) {
        super(fragment);
        positionStack = new Stack<>();
        this.articleContainerViewModel = articleContainerViewModel;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // record the position of the page being created in the view model
        articleContainerViewModel.setCurrentArticlePosition(position);

        Bundle bundle = new Bundle();

        bundle.putString(CURRENT_ARTICLE_ID, articleContainerViewModel.getCurrentArticleId());

        // The argument key strings here are literals and must match the ones the article fragment
        // reads.
        bundle.putInt("articlesIndex",
                articleContainerViewModel.getCurrentArticlePosition());
        bundle.putInt("articlesListSize",
                articleContainerViewModel.getArticleIds().size());
        bundle.putBoolean("isPublisherContextKey",
                articleContainerViewModel.isPublisherContext());

        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    @Override
    public int getItemCount() {
        // The page count follows the view model's id list size at the time of the call.
        return articleContainerViewModel.getArticleIds().size();
    }

    public Stack<Integer> getPositionStack() {
        // Returns the live stack, not a copy, so callers can pop from it directly.
        return positionStack;
    }

    public void addToPositionStack(int i) {
        // need to avoid duplicate swipes
        if (positionStack.isEmpty() || positionStack.peek() != i) {
            positionStack.add(i);
        }
    }

    public void clearPositionStack() {
        positionStack.clear();
    }

}
