/*
 * Holds the state that a container of articles keeps across configuration changes: the list of
 * article ids, the position of the article in view, a toolbar publisher key and whether the
 * articles are shown in a publisher context. The current id is read from the list at the stored
 * position, so the position must be set inside the list's bounds before getCurrentArticleId runs.
 */
package net.selrara.spotlight.article_content.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.List;

public class ArticleContainerViewModel extends ViewModel {

    private boolean isPublisherContext;
    private boolean articleContained;

    private int currentArticlePosition;
    private Integer currentToolbarPublisherIndexKey;

    private List<String> articleIds;

    //region Getters & Setters

    public int getCurrentArticlePosition() {
        return currentArticlePosition;
    }

    public void setCurrentArticlePosition(int currentArticlePosition) {
        this.currentArticlePosition = currentArticlePosition;
    }

    public Integer getCurrentToolbarPublisherIndexKey() {
        return currentToolbarPublisherIndexKey;
    }

    public void setCurrentToolbarPublisherIndexKey(Integer currentToolbarPublisherIndexKey) {
        this.currentToolbarPublisherIndexKey = currentToolbarPublisherIndexKey;
    }

    public List<String> getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(List<String> articleIds) {
        this.articleIds = articleIds;
    }

    /**
     * Returns the id at the stored position when the list is non-null and non-empty, and the
     * literal "0" otherwise. A position outside a non-empty list, such as 3 for a list of size 3,
     * throws IndexOutOfBoundsException and does not fall back to "0".
     */
    public String getCurrentArticleId() {
        return (articleIds != null && articleIds.size() !=0)
                ? articleIds.get(currentArticlePosition) : "0";
    }

    public boolean isPublisherContext() {
        return isPublisherContext;
    }

    public void setPublisherContext(boolean publisherContext) {
        isPublisherContext = publisherContext;
    }

    //endregion
}
