/*
 * Gson model of a combined search response, holding channel, user, article and topic collections
 * under their JSON keys. Only the channels, articles and topics have getters.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.UtilsForCollections;

public class SearchEverything {

  @SerializedName("channels")
  private ChannelsCollection channels;
  @SerializedName("users")
  private ChannelsCollection users;
  @SerializedName("articles")
  private ArticlesCollection articles;
  @SerializedName("topics")
  private TopicsCollection topics;

  public ChannelsCollection getChannels() {
    return channels;
  }

  public ArticlesCollection getArticles() {
    return articles;
  }

  public TopicsCollection getTopics() {
    return topics;
  }

  /**
   * True when each of the three collections is null or has empty data. users is never
   * checked.
   */
  public boolean isEmpty() {
    // For example, null channels, articles with empty data and topics with one item give false,
    // because all three groups must be empty for true.
    return (channels == null || UtilsForCollections.isEmpty(channels.getData()))
            && (articles == null || UtilsForCollections.isEmpty(articles.getData()))
            && (topics == null || UtilsForCollections.isEmpty(topics.getData()));
  }
}
