/*
 * Wraps the featured and trending sections and offers filtered views of them by section subclass.
 * Each getter builds a fresh list in section order, except getPublishersFromSections. That getter
 * merges channels through a HashSet, so a channel found in several sections appears once and the
 * order is not kept. allPublishers is separate state and stays null until setAllPublishers is
 * called.
 */
package net.selrara.spotlight.explore.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;

public class FeaturedAndTrendingPojo {

  private List<Section> sections;
  private List<Channel> allPublishers;

  public FeaturedAndTrendingPojo(List<Section> sections) {
    this.sections = sections;
  }

  public List<Section> getSections() {
    return sections;
  }

  public List<ChannelsSection> getChannelSections() {
    List<ChannelsSection> result = new ArrayList<>();

    for (Section section : sections) {
      if (section instanceof ChannelsSection) {
        result.add((ChannelsSection) section);
      }
    }

    return result;
  }

  public List<ArticlesSection> getArticleSections() {
    List<ArticlesSection> result = new ArrayList<>();

    for (Section section : sections) {
      if (section instanceof ArticlesSection) {
        ArticlesSection articlesSection = (ArticlesSection) section;
        // Article sections whose name matches the top-articles string, ignoring case, are left out
        // of this list.
        if (!section.getName().equalsIgnoreCase(ContextUtils.getString(R.string.top_articles))) {
          result.add(articlesSection);
        }
      }
    }

    return result;
  }

  public List<TopicsSection> getTopicSections() {
    List<TopicsSection> result = new ArrayList<>();

    for (Section section : sections) {
      if (section instanceof TopicsSection) {
        result.add((TopicsSection) section);
      }
    }

    return result;
  }

  public List<Channel> getAllPublishers() {
    return allPublishers;
  }

  public List<Channel> getPublishersFromSections() {
    // Duplicates are detected through Channel's equals and hashCode.
    Set<Channel> channels = new HashSet<>();
    for (Section section : sections) {
      if (section instanceof ChannelsSection) {
        channels.addAll(((ChannelsSection) section).getChannels());
      }
    }
    return new ArrayList<>(channels);
  }

  public void setAllPublishers(List<Channel> allPublishers) {
    this.allPublishers = allPublishers;
  }
}
