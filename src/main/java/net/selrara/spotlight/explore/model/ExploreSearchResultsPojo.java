/*
 * Holds the latest search results in one process-wide instance and flattens them into a single
 * mixed list for display. populate must run before the getters return anything useful. It rebuilds
 * the list in this order: a publishers header with up to four channels, an articles header with up
 * to four articles, and then an interests header with up to four topics. Each header is a
 * ViewAllWrapper whose title names its group. The publisher and article groups are left out when
 * they are empty, but the interests group is always present. The full collections are kept so
 * other code can read every result.
 */
package net.selrara.spotlight.explore.model;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.UtilsForCollections;

public class ExploreSearchResultsPojo {

  private static final ExploreSearchResultsPojo INSTANCE = new ExploreSearchResultsPojo();
  private static final String INTERESTS = "Interests";
  private static final String PUBLISHERS = "Publishers";
  private static final String ARTICLES = "Articles";

  /**
   * A mixed list of ViewAllWrapper headers and Channel, Article and Topic items. populate clears
   * and refills it, and getSearchResultObjects returns this same list.
   */
  private List<Object> searchResultObjects;
  private List<Channel> channelList;
  private List<Topic> topicList;
  private List<Article> articleList;

  private ChannelsCollection channelsCollection;
  private TopicsCollection topicsCollection;
  private ArticlesCollection articlesCollection;

  public static ExploreSearchResultsPojo getInstance() {
    return INSTANCE;
  }

  private ExploreSearchResultsPojo() {
    searchResultObjects = new ArrayList<>();
  }

  public void populate(Pair<String, SearchEverything> attemptedSearchAndFetchResult) {
    String attemptedSearch = attemptedSearchAndFetchResult.first;
    SearchEverything everything = attemptedSearchAndFetchResult.second;

    searchResultObjects.clear();
    channelsCollection = everything.getChannels();
    topicsCollection = everything.getTopics();
    articlesCollection = everything.getArticles();

    // The lists are copied, so adding a temporary topic below does not change the fetched
    // collection's own list.
    channelList = new ArrayList<>(everything.getChannels().getData());
    topicList = new ArrayList<>(everything.getTopics().getData());
    articleList = new ArrayList<>(everything.getArticles().getData());

    if (!UtilsForCollections.isEmpty(channelList)) {
      searchResultObjects.add(new ViewAllWrapper(PUBLISHERS));
      int count = 0;
      for (Channel channel : channelList) {
        searchResultObjects.add(channel);
        // The pre-increment caps the group at four: the fourth add makes count 4 and ends the
        // loop.
        if (++count == 4) {
          break;
        }
      }
    }
    if (!UtilsForCollections.isEmpty(articleList)) {
      searchResultObjects.add(new ViewAllWrapper(ARTICLES));
      int count = 0;
      for (Article article : articleList) {
        searchResultObjects.add(article);
        if (++count == 4) {
          break;
        }
      }
    }
    // The interests header is added even when no topics were fetched, because
    // handleUserTopicAddition can still supply one.
    searchResultObjects.add(new ViewAllWrapper(INTERESTS));

    // This must run before the topic loop so that a temporary topic for the search text can be
    // included. The temporary topic is appended last, so when four or more topics were fetched it
    // falls outside the first four and is not shown.
    handleUserTopicAddition(attemptedSearch);

    int count = 0;
    for (Topic topic : topicList) {
      searchResultObjects.add(topic);
      if (++count == 4) {
        break;
      }
    }
  }

  public List<Object> getSearchResultObjects() {
    return searchResultObjects;
  }

  public ChannelsCollection getChannelsCollection() {
    return channelsCollection;
  }

  public TopicsCollection getTopicsCollection() {
    return topicsCollection;
  }

  public ArticlesCollection getArticlesCollection() {
    return articlesCollection;
  }

  // Adds the searched text as a temporary topic when no topic name matches it
  private void handleUserTopicAddition(String attemptedSearch) {
    boolean noMatch = true;
    for (Topic topic : topicList) {
      if (!TextUtils.isEmpty(topic.getName())) {
        // Topics with empty names are skipped. The comparison ignores case, so a search for music
        // matches a topic named Music and no temporary topic is added.
        if (topic.getName().equalsIgnoreCase(attemptedSearch)) {
          noMatch = false;
          break;
        }
      }
    }

    if (noMatch) {
      topicList.add(new TempUserTopic(attemptedSearch));
    }
  }
}
