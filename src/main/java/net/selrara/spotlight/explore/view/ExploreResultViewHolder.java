package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.AllPublisherRowPojo;
import net.selrara.spotlight.explore.model.ArticlesSection;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.explore.model.ChannelsSection;
import net.selrara.spotlight.explore.model.ExploreResultAdapterType;
import net.selrara.spotlight.explore.model.ExploreResultViewAllType;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.model.Section;
import net.selrara.spotlight.explore.model.TopicsSection;
import net.selrara.spotlight.explore.viewmodel.ExploreResultViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * ExploreResultViewHolder holds the view(s) to display a container*/

public class ExploreResultViewHolder extends RecyclerView.ViewHolder implements FeedAdapterListener {
    private View itemView;
    private ExploreResultAdapter adapter;
    private ExploreResultAdapterType type;
    private final Context context;
    private ExploreResultViewModel viewModel;
    /**
     * The tag is the runtime class name and is used for every log and action call made here.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Upper limit on rows built inline for one section; longer sections are reached through view
     * all.
     */
    private final static int SECTION_CARD_MAX = 6;

    public ExploreResultViewHolder(ExploreResultAdapter adapter, Context itemRowContext, View itemView, ExploreResultAdapterType type) {
        super(itemView);
        this.type = type;
        this.itemView = itemView;
        this.adapter = adapter;
        context = itemRowContext;
        // The view model is taken from the adapter once, so all rows of one adapter share it.
        viewModel = adapter.getExploreResultViewModel();
    }

    public ExploreResultAdapterType getType() {
        return type;
    }

    @Override
    public void updateFollowUi() {
        if (adapter != null) {
            // This rebinds every row. Each bind re-reads follow, bookmark and notification state
            // from shared prefs, so the icons pick up the change.
            adapter.notifyDataSetChanged();
        }
    }

    /************************** publisher helper functions **************************/

    /******      holds data for section item and all publishers item   *******/
    void bindPublisher(Channel channel, ExploreResultFragment exploreResultFragment) {
        CardView cardPublisher = itemView.findViewById(R.id.cvPublisher);

        //views for a row is within publisher_row_item view
        ImageView ivPublisher = itemView.findViewById(R.id.ivPublisher);
        TextView tvPublisher =   itemView.findViewById(R.id.tvPublisher);
        TextView tvPublisherInfo = itemView.findViewById(R.id.tvPublisherInfo);
        ImageView ivAdd =  itemView.findViewById(R.id.ivAdd);

        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);
        //todo: either disable this or change it to a "Sent to" container
        RelativeLayout rlLabelBadge = itemView.findViewById(R.id.rlLabelBadge);

        tvPublisher.setText(channel.getTitle());
        UtilsForViews.handlePublisherByLine(new PseudoChannel(channel), tvPublisherInfo);

        String avatarImage = channel.getAvatar();
        ivPublisher.clearColorFilter();
        // The avatar wins when present; otherwise the publisher logo or a default icon is used.
        if (!TextUtils.isEmpty(avatarImage)) {
            UtilsForViews.displayAvatarImage(ivPublisher, avatarImage);
        } else {
            // handle null to use the publisherLogoUrl
            handleEmptyImageDisplay(ivPublisher, channel.getPublisherLogoUrl());
        }

        /** determining if a user follows this channel */

        // determine if the user follows this channel
        boolean isFollowed;
        PseudoChannel pseudoChannel = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(channel);
        if (pseudoChannel != null) {
            isFollowed = true;
        } else {
            isFollowed = false;
        }

        // The follow state is rebuilt from shared prefs on every bind and overwrites the model's
        // value. A recycled row therefore always shows the stored state, not stale state from a
        // previous item.
        channel.setFollowed(isFollowed);

        // plus or check icon for the follow state
        SpotlightActionUtils.setIconStatus(ivAdd, channel.isFollowed(), R.drawable.ic_check_circle, R.drawable.ic_add_circle);
        // The content description follows the same follow state as the icon, so accessibility text
        // matches what is shown.
        UtilsForViews.setAddContentDescription(ivAdd, channel.getTitle(), isFollowed);

        /* notification state handling */

        // get all the info needed here
        Notifiable notifiable = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(channel);
        if (notifiable == null) {
            notifiable = channel;
        }
        SpotlightActionUtils.handleExploreBellDisplay(notifiable, ivNotifications,
                viewModel.getNotificationSettingPairResult(), () -> UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment), TAG);
        UtilsForViews.setNotificationContentDescription(ivNotifications, channel.getTitle(), notifiable.isNotifiable());


        /** action listeners */

        //todo: for sent to text, there will be a three or more dot overflow menu that then has a listener/menu item clicker to remove
        // adding plus or x icon action
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // have this return the channel not a pseudo channel
                MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> channelFollowResult = viewModel.getChannelFollowResult();

                UserRepository userRepository = UserRepository.getInstance();
                String userId = userRepository.getUserId();

                // start progress bar
                UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment);

                // determine the action here
                if (channel.isFollowed()) {
                    // unfollow the channel
                    SpotlightActionUtils.unfollowChannel(channelFollowResult, userId, channel, TAG);
                } else {
                    // follow the channel
                    handleFollowAction(channel, channelFollowResult);
                }

                // This reads isFollowed right after the follow or unfollow call returns. The icon
                // changes here only if that call updated the channel's flag synchronously.
                SpotlightActionUtils.setIconStatus(ivAdd, channel.isFollowed(), R.drawable.ic_check_circle, R.drawable.ic_add_circle);

            }
        });

        cardPublisher.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // This assumes the row's context is a MainActivity; any other host throws
                // ClassCastException on click.
                MainActivity mainActivity = (MainActivity) context;
                //todo: this goes to the filtered feed for a publisher
                // this will also need to maintain some state with the cached data lists in order to procure the returning searches/browsing/etc
                SpotlightActionUtils.displayPublisherFragment((BaseActivity) context, channel, mainActivity.getBinding().navView.getSelectedItemId());
            }
        });
    }

    /******      holds data for section item and all article items    *******/
    void bindArticle(List<Article> articles, int position, ExploreResultFragment exploreResultFragment) {
        CardView articleCard = itemView.findViewById(R.id.cvArticle);
        RelativeLayout rl = itemView.findViewById(R.id.rlArticleImage);
        RelativeLayout rlArticleRow = itemView.findViewById(R.id.rlArticleRow);
        TextView tvPublisher = itemView.findViewById(R.id.tvPublisher);
        TextView tvArticle = itemView.findViewById(R.id.tvArticle);
        TextView tvHoursAgo = itemView.findViewById(R.id.tvHoursAgo);
        ImageView ivBookmark = itemView.findViewById(R.id.ivBookmark);

        //todo: move all this into the latest set?
        rlArticleRow.setBackgroundColor(UtilsForViews.getColorIntFromTheme(itemView.getContext(), R.attr.backgroundColor));

        // position must be a valid index into articles; it is also passed on as the start position
        // when the article opens.
        Article article = articles.get(position);

        tvPublisher.setText(article.getPublisher().getTitle());
        tvArticle.setText(article.getTidyTitle());

        UtilsForViews.handleTimeAgo(tvHoursAgo, article);

        UtilsForViews.handleImageDisplay(itemView, article, false, rl, false);


        ivBookmark.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MutableLiveData bookmarkResult = viewModel.getBookmarkResult();

                UserRepository userRepository = UserRepository.getInstance();
                String userId = userRepository.getUserId();

                String articleId = article.getId();

                String idError = null;
                // Deleting a bookmark needs an int id, so a non-numeric id is caught before any
                // request. Posting an error on the same LiveData lets one observer handle both
                // outcomes.
                if (!NumUtils.isNumeric(articleId)) {
                    idError = "Article id is not an int";
                }

                UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment);
                // A null bookmarked flag counts as not bookmarked. The flag is read at click time,
                // after line 265 has set it for this bind.
                if (article.getBookmarked() != null && article.getBookmarked()) {
                    if (TextUtils.isEmpty(idError)) {
                        SpotlightActionUtils.deleteBookmarkOnArticle(bookmarkResult, article, userId, NumUtils.returnInt(articleId), TAG);
                    } else {
                        LoggingUtils.logError(TAG, new SpotlightAndroidException(idError));
                        bookmarkResult.setValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.delete_bookmark_fail)))));
                    }
                } else {
                    // this bookmarks an article
                    if (TextUtils.isEmpty(idError)) {
                        // Bookmarking takes the id as a string, unlike delete, which takes the
                        // parsed int.
                        SpotlightActionUtils.bookmarkArticle(bookmarkResult, article, userId, articleId, TAG);
                    } else {
                        LoggingUtils.logError(TAG, new SpotlightAndroidException(idError));
                        bookmarkResult.setValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.bookmarked_fail)))));
                    }
                }
            }
        });

        /** determine bookmark status and displaying disabled/enabled bookmark **/

        boolean isBookMarked;
        if (SpotlightActionUtils.getBookmarkFromSharedPrefs(article) != null) {
            isBookMarked = true;

        } else {
            isBookMarked = false;

        }
        handleBookmarkDisplay(isBookMarked, article.getTidyTitle());

        // keep the bookmark state on the view and the article
        ivBookmark.setTag(isBookMarked);
        article.setBookmarked(isBookMarked);

        articleCard.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // This assumes the row's context is a MainActivity; any other host throws
                // ClassCastException on click.
                MainActivity mainActivity = (MainActivity) context;
                SpotlightActionUtils.displayArticleContainerFragment(mainActivity, article, SpotlightActionUtils.returnArticleIdList(articles), position, false, TAG);
            }
        });

    }

    /************************** interest helper functions **************************/

    /******      holds data for section item and all interests items    *******/
    void bindInterest(Topic topic, ExploreResultFragment exploreResultFragment) {
        CardView cardInterest = itemView.findViewById(R.id.cvInterest);
        TextView tvInterest =   itemView.findViewById(R.id.tvInterest);
        TextView tvInterestArticleCount =   itemView.findViewById(R.id.tvInterestArticleCount);
        ImageView ivAdd = itemView.findViewById(R.id.ivAdd);
        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);

        CircularImageView ciInterestIcon = itemView.findViewById(R.id.ciInterestIcon);
        CircularImageView ciBase = itemView.findViewById(R.id.ciBase);
        TextView tvEmoji = itemView.findViewById(R.id.tvEmoji);

        /** handle icon and emoji usage here **/
        // find out if the topic is in shared prefs
        PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);

        if (topic instanceof TempUserTopic) {
            // The shared-prefs lookup above ran on the original topic. A temp topic is then
            // swapped for whatever returnPossibleTempTopic finds for its name, and everything
            // below works on that replacement.
            topic = SpotlightActionUtils.returnPossibleTempTopic(topic.getName());
        } else if (pseudoTopic != null) {
            topic = new Topic(pseudoTopic);
        }

        // if it's pre-existing, make sure it acts as a Topic when navigating to the feed
        SpotlightActionUtils.handleCustomTopicNewsFeedClickListener(cardInterest, topic, R.id.navigation_explore);

        // this will handle icon or emoji display
        String emoji = topic.getEmoji();
        //todo: change this for real emoji support
        if (TextUtils.isEmpty(emoji)) {
            // if the emoji is empty, show the icon image
            UtilsForViews.handleViewDisplays(0, ciInterestIcon, ciBase);
            // 0 and 8 are the values of View.VISIBLE and View.GONE. Icon and emoji are mutually
            // exclusive, and both are set on every bind so recycled rows do not keep the old
            // state.
            UtilsForViews.handleViewDisplays(8, tvEmoji);
        } else {
            // if the emoji exists, show that
            tvEmoji.setText(emoji);
            // The emoji replaces the circular icon and its base.
            UtilsForViews.handleViewDisplays(8, ciInterestIcon, ciBase);
            UtilsForViews.handleViewDisplays(0, tvEmoji);
        }

        /** handle interest name and total articles usage here **/
        tvInterest.setText(topic.getName());
        SpotlightActionUtils.determineArticleCountDisplay(tvInterestArticleCount, topic.getArticlesCount());

        // This checks the topic after replacement. The label changes only if the replacement is
        // still a temp topic.
        if (topic instanceof TempUserTopic) {
            PseudoTopic pseudoTopicNullCheck = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
            if (pseudoTopicNullCheck == null) {
                // A temp topic that is not stored in shared prefs shows the new-topic label,
                // replacing the count set just above.
                tvInterestArticleCount.setText(context.getString(R.string.new_topic));
            } else {
                SpotlightActionUtils.determineArticleCountDisplay(tvInterestArticleCount, topic.getArticlesCount());
            }
        }

        /** determine if the user follows this topic*/
        boolean isFollowed;

        if (SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null) {
            isFollowed = true;
        } else {
            isFollowed = false;
        }
        topic.setFollowed(isFollowed);

        // this will handle the plus or x icon here by checking if its followed
        handleTopicDisplay(topic);
        UtilsForViews.setAddContentDescription(ivAdd, topic.getTitle(), topic.isFollowed());

        // final reference for use inside the listeners
        Topic tidyTopic = topic;

        /* notification state handling */
        SpotlightActionUtils.handleExploreBellDisplay(tidyTopic, ivNotifications,
                viewModel.getNotificationSettingPairResult(), () -> UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment), TAG);

        // adding plus or x icon action
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MutableLiveData topicFollowResult = viewModel.getTopicFollowResult();
                UserRepository userRepository = UserRepository.getInstance();
                String userId = userRepository.getUserId();

                if (tidyTopic.isFollowed()) {
                    // start progress bar
                    UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment);

                    // delete the topic from the back end
                    PseudoTopic pseudoTopicQualified = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(tidyTopic);

                    // A followed topic can only be unfollowed through its stored copy, which holds
                    // the data the unfollow call needs.
                    if (pseudoTopicQualified != null) {
                        SpotlightActionUtils.unfollowTopic(topicFollowResult, userId, pseudoTopicQualified, TAG);
                    } else {
                        // The topic shows as followed but has no stored copy, so no request is
                        // sent. An error is posted so the observer still receives a result.
                        SpotlightAndroidException kotlinException = new SpotlightAndroidException(ContextUtils.getString(R.string.delete_topic_follow_fail));
                        LoggingUtils.logError(TAG, kotlinException);
                        topicFollowResult.setValue(new LiveDataEvent<>(new Result.Error(kotlinException)));
                    }

                } else {
                    // follow this topic
                    // ensure this is not a temporary topic
                    if (!(tidyTopic instanceof TempUserTopic)) {
                        // start progress bar
                        UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment);
                        SpotlightActionUtils.followTopic(topicFollowResult, userId, tidyTopic, TAG);
                    } else {
                        // this logic handles if a topic is custom (temp) it will call this function
                        if (exploreResultFragment != null) {
                            // make sure it has the right name
                            tidyTopic.setName(tvInterest.getText().toString());
                            exploreResultFragment.handleCustomInterestFollowClick(tidyTopic);
                        }
                    }
                }
            }
        });

        SpotlightActionUtils.handleExploreBellDisplay(tidyTopic, ivNotifications,
                viewModel.getNotificationSettingPairResult(), () -> UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment), TAG);
    }

    /******      holds data for section item and all writer items    *******/

    void bindAuthor(Writer writer, ExploreResultFragment exploreResultFragment) {
        CardView cardInterest = itemView.findViewById(R.id.cvInterest);
        TextView tvInterest =   itemView.findViewById(R.id.tvInterest);
        TextView tvAlternateNames = itemView.findViewById(R.id.tvAlternateNames);
        TextView tvInterestArticleCount =   itemView.findViewById(R.id.tvInterestArticleCount);
        ImageView ivAdd =  itemView.findViewById(R.id.ivAdd);
        ImageView ivNotifications = itemView.findViewById(R.id.ivNotifications);

        LinearLayout llWriterIcon = itemView.findViewById(R.id.llWriterIcon);
        FrameLayout flHashTagIcon = itemView.findViewById(R.id.flHashTagIcon);

        // 0 is View.VISIBLE and 8 is View.GONE. The writer icon is shown in place of the hashtag
        // icon that the shared layout also holds.
        int visibility = 0;
        UtilsForViews.handleViewDisplays(visibility, llWriterIcon);
        int outerVisibility = 8;
        UtilsForViews.handleViewDisplays(outerVisibility, flHashTagIcon);

        tvInterest.setText(writer.getName());

        UtilsForViews.handleAlternateNameDisplay(tvAlternateNames, writer.getAlternativeNames());

        /** handle article count function here**/
        SpotlightActionUtils.determineArticleCountDisplay(tvInterestArticleCount, writer.getArticlesCount());

        SpotlightActionUtils.handleAuthorNewsFeedClickListener(cardInterest ,writer, R.id.navigation_explore);

        // this will handle the plus or x icon here by checking if its followed
        PseudoWriter pseudoWriter = SpotlightActionUtils.getPseudoWriterFromSharedPrefs(writer);

        boolean isWriterFollowed;
        if (pseudoWriter != null) {
            isWriterFollowed = true;
        } else {
            isWriterFollowed = false;
        }
        writer.setFollowed(isWriterFollowed);

        handleWriterDisplay(writer);
        UtilsForViews.setAddContentDescriptionForWriter(ivAdd, writer.getTitle(), writer.isFollowed());

        /** adding writer to personal explore list functionality **/
        ivAdd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MutableLiveData writerFollowResult = viewModel.getWriterFollowResult();

                UserRepository userRepository = UserRepository.getInstance();
                String userId = userRepository.getUserId();

                if (writer.isFollowed()) {
                    // start progress bar
                    UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment);
                    // unfollow this writer on the back end
                    // i need to get the pseudoObject here and retrieve the id from the specific one that matches
                    PseudoWriter writerQualified = SpotlightActionUtils.getPseudoWriterFromSharedPrefs(writer);

                    // Unfollowing needs the stored writer copy; without one an error is posted and
                    // no request is sent.
                    if (writerQualified != null) {
                        SpotlightActionUtils.unfollowWriter(writerFollowResult, userId, writerQualified, TAG);
                    } else {
                        SpotlightAndroidException kotlinException = new SpotlightAndroidException(ContextUtils.getString(R.string.unfollow_writer_fail));
                        LoggingUtils.logError(TAG, kotlinException);
                        writerFollowResult.setValue(new LiveDataEvent<>(new Result.Error(kotlinException)));
                    }

                } else {
                    // start progress bar
                    BaseActivity activity = (BaseActivity) ivAdd.getContext();
                    UtilsForViews.displayProgressBarContainerProgress(exploreResultFragment);
                    // This holder is passed as the FeedAdapterListener, so updateFollowUi can
                    // refresh the list once the follow completes.
                    SpotlightActionUtils.followWriter(activity.getSupportFragmentManager(), ExploreResultViewHolder.this, exploreResultFragment.getProgressBar(),
                            writerFollowResult, userId, writer, TAG);
                }
            }
        });

        // this control makes sure a writer can not set any notification

        UtilsForViews.handleViewDisplays(8, ivNotifications);
    }


    /************************** parent display functions **************************/

    /******     holds all sections container and all publisher container    *******/
    void bindAllPublisher(AllPublisherRowPojo pojo, ExploreResultFragment exploreResultFragment) {
        TextView textView = itemView.findViewById(R.id.tvLetter);
        if (!TextUtils.isEmpty(pojo.getLetterIcon())) {
            textView.setText(pojo.getLetterIcon());
        } else {
            // The letter is cleared explicitly, so a recycled row without one does not keep the
            // previous row's letter.
            textView.setText("");
        }
        bindPublisher(pojo.getChannel(), exploreResultFragment);
    }


    /******     holds all sections container and all section items   *******/
    void bindSection(Section section, LoadingAspect loadingAspect) {
        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        TextView tvMore = itemView.findViewById(R.id.tvMore);
        RelativeLayout rlMore = itemView.findViewById(R.id.rlMore);
        tvTitle.setText(section.getName());

        // holds all the recent rows for this section here
        LinearLayout llDataContainer = itemView.findViewById(R.id.llDataContainer);
        // Recycled section views keep their rows, so they are cleared first. Without this, every
        // rebind would append another set of rows.
        llDataContainer.removeAllViews();

        handleMoreDisplay(tvMore, section.getName());
        //todo: will need to load data from this class to then send to the view all

        if (section instanceof ArticlesSection) {
            List<Article> articles = ((ArticlesSection) section).getArticles();
            List<Article> articleSubList;

            if (articles.size() > SECTION_CARD_MAX) {
                // subList is a view backed by the original list, so only the first
                // SECTION_CARD_MAX items become rows. For example, eight items give rows for
                // positions 0 to 5.
                articleSubList = articles.subList(0, SECTION_CARD_MAX);
            } else {
                articleSubList = articles;
            }

            for (int i = 0; i < articleSubList.size(); i++) {
                ArticleRow articleRow = new ArticleRow(context);
                // The full list and index i are passed, not the sublist. The sublist is a prefix
                // of the list, so i is the same position in both, and the opened article can reach
                // every article, including those past the first six.
                articleRow.setWithArticleData(viewModel.getBookmarkResult(), adapter.getExploreResultFragment(), articles, i);

                llDataContainer.addView(articleRow);
            }

            tvMore.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (!section.isTabbedViewAll()) {
                        // The view-all flags are reset for articles before the title is set and
                        // loading is shown.
                        viewModel.resetToNoViewAllResults(ExploreResultViewAllType.ARTICLES);
                        viewModel.setViewAllString(section.getName());

                        // display the loading screen
                        displayLoading(loadingAspect);

                        // transform section to articlecollection here
                        ArticlesCollection articlesCollection = new ArticlesCollection(articles);
                        // View all is given the whole list, not the capped sublist. With ten
                        // articles the section shows six rows and view all shows ten.
                        adapter.getExploreResultFragment().handleDataCollectionReturn(articlesCollection, false);
                    } else {
                        if (adapter != null) {
                            // Articles map to tab 2 of the parent tab layout. This pairs with
                            // interests on tab 1 and publishers on tab 0, and must match the order
                            // the tabs are added in.
                            handleTabbedViewAllClick(2);
                        }
                    }

                }
            });
            // The enum name is lowercased for the content description, e.g. ARTICLES becomes
            // "articles".
            String tabStringResource = ExploreResultViewAllType.ARTICLES.name().toLowerCase();
            rlMore.setContentDescription(context.getString(R.string.view_all_under, tabStringResource, section.getName()));
        } else if (section instanceof TopicsSection) {
            List<Topic> topics = ((TopicsSection) section).getTopics();
            List<Topic> topicSublist;

            if (topics.size() > SECTION_CARD_MAX) {
                topicSublist = topics.subList(0, SECTION_CARD_MAX);
            } else {
                topicSublist = topics;
            }

            for (Topic topic : topicSublist) {
                InterestRow articleRow = new InterestRow(context);
                articleRow.setWithTopicData(adapter.getExploreResultFragment(), viewModel.getTopicFollowResult(), topic);
                llDataContainer.addView(articleRow);
            }

            tvMore.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    //todo: determine if this needs to be done after the fired event occurs
                    if (!section.isTabbedViewAll()) {
                        // reset all the flags and plug in the correct values
                        viewModel.resetToNoViewAllResults(ExploreResultViewAllType.INTERESTS);
                        viewModel.setViewAllString(section.getName());

                        // display the loading screen
                        displayLoading(loadingAspect);

                        // transform section to topicsCollection here
                        TopicsCollection topicsCollection = new TopicsCollection(topics);
                        adapter.getExploreResultFragment().handleDataCollectionReturn(topicsCollection, false);
                    } else {
                        // Interests map to tab 1; see the article branch for the full mapping.
                        handleTabbedViewAllClick(1);
                    }
                }
            });
            String tabStringResource = ExploreResultViewAllType.INTERESTS.name().toLowerCase();
            rlMore.setContentDescription(context.getString(R.string.view_all_under, tabStringResource, section.getName()));
        } else if (section instanceof ChannelsSection) {
            List<Channel> channels = ((ChannelsSection) section).getChannels();
            List<Channel> channelSublist;

            if (channels.size() > SECTION_CARD_MAX) {
                channelSublist = channels.subList(0, SECTION_CARD_MAX);
            } else {
                channelSublist = channels;
            }
            for (Channel channel : channelSublist) {
                PublishersRow publishersRow = new PublishersRow(context);
                publishersRow.setWithPublishersData(viewModel, adapter.getExploreResultFragment(), channel);

                llDataContainer.addView(publishersRow);
            }

            tvMore.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (!section.isTabbedViewAll()) {
                        // reset all the flags and plug in the correct values
                        viewModel.resetToNoViewAllResults(ExploreResultViewAllType.PUBLISHERS);
                        viewModel.setViewAllString(section.getName());

                        // display the loading screen
                        displayLoading(loadingAspect);

                        // transform section to channelsCollection here
                        ChannelsCollection channelsCollection = new ChannelsCollection(channels);
                        adapter.getExploreResultFragment().handleDataCollectionReturn(channelsCollection, false);
                    } else {
                        // Publishers map to tab 0; see the article branch for the full mapping.
                        handleTabbedViewAllClick(0);
                    }
                }
            });
            String tabStringResource = ExploreResultViewAllType.PUBLISHERS.name().toLowerCase();
            rlMore.setContentDescription(context.getString(R.string.view_all_under, tabStringResource, section.getName()));
        }
    }

    /******************************** helper functions *********************************************/

    /**
     * displays loading screen
     * @param loadingAspect Interface when implemented allows for display of loading screen*/
    private void displayLoading(LoadingAspect loadingAspect) {
        if (loadingAspect != null) {
            loadingAspect.displayLoading();
        }
    }

    /**
     * Displays the publisher logo when there is no avatar, or a default icon when there is no logo.
     * @param target Given target of an image
     * @param publisherImage Url of the publisher logo, may be null*/
    private void handleEmptyImageDisplay(ImageView target, String publisherImage) {
        /* Helper function for displaying image.
         * 1. control no image case
         * 2. control image exist case
         * 3. control error case.*/

        if (publisherImage != null) {
            // handle regular case
            GlideUtils.loadImage(target, publisherImage, () -> {
                // The failure is logged under the host context's class name, together with the URL
                // that failed.
                LoggingUtils.logError(target.getContext().getClass().getSimpleName(),
                        new SpotlightAndroidException("Glide exception occurred"),
                        " while loading Publisher media sourced at: " + publisherImage);
                // On a failed load the image is replaced with the theme background color, so no
                // broken or stale image remains.
                target.setImageDrawable(new ColorDrawable(UtilsForViews.getColorIntFromTheme(target.getContext(), R.attr.backgroundColor)));
            });
        } else {
            // With no logo URL a default news icon is shown, tinted with the theme icon color.
            target.setImageResource(R.drawable.ic_news);
            target.setColorFilter(UtilsForViews.getColorIntFromTheme(target.getContext(), R.attr.iconColor));
        }
    }

    /**
     * Handles display of topic (+/x) depending on whether the topic is followed.
     * @param topicSelected Topic whose follow state is displayed
     * */
    private void handleTopicDisplay(Topic topicSelected) {
        // This re-reads shared prefs instead of topic.isFollowed(). It gives the same answer as
        // the flag set during bind.
        handleIconDisplay(itemView.findViewById(R.id.ivAdd),
                SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topicSelected) != null,
                R.drawable.ic_check_circle,
                R.drawable.ic_add_circle);
    }

    /**
     * Handles display of writer (+/x) depending on whether the writer is followed.
     * @param writerSelected Writer whose follow state is displayed
     * */
    private void handleWriterDisplay(Writer writerSelected) {
        // This re-reads shared prefs for the writer, matching the flag set during bind.
        handleIconDisplay(itemView.findViewById(R.id.ivAdd),
                SpotlightActionUtils.getPseudoWriterFromSharedPrefs(writerSelected) != null,
                R.drawable.ic_check_circle,
                R.drawable.ic_add_circle);
    }

    /**
     * Handles icon for adding and calls respective display/add helper function.
     *
     * @param topicIsSelected Variable flag .*/
    //todo: these are defaulting to using add icon, might want to generalize this
    private void handleTopicDisplay(boolean topicIsSelected) {
        // Forwards to the add icon on this row.
        handleAddDisplay(topicIsSelected);
    }

    /**
     * Handles icon for adding and calls respective display/add helper function.
     *
     * @param iconIsSelected Variable flag .*/
    private void handleIconDisplay(boolean iconIsSelected) {
        // Forwards to the add icon on this row.
        handleAddDisplay(iconIsSelected);
    }

    /**
     * Handles add (+/x) display logic.
     *
     * @param togglePlus Variable representing display for add state.*/
    private void handleAddDisplay(boolean togglePlus) {
        // The checked icon is shown when true, the add icon when false.
        handleIconDisplay(itemView.findViewById(R.id.ivAdd),
                togglePlus,
                R.drawable.ic_check_circle,
                R.drawable.ic_add_circle);
    }

    /**
     * Handles add (+/x) display logic - resource agnostic version
     *
     * @param addView         Given View to display add (+/x).
     * @param adding          Variable representing display for add state.
     * @param addingResource  Resource to use when adding is true
     * @param notAddingResource Resource to use when adding is false*/
    private void handleIconDisplay(ImageView addView, boolean adding, int addingResource, int notAddingResource) {
        // Every add and bookmark icon helper ends here.
        SpotlightActionUtils.setIconStatus(addView, adding, addingResource, notAddingResource);
    }

    /**
     * Handles bookmark display (filled/outline).
     *
     * @param bookmarkState Whether the article is bookmarked.
     * @param articleTitle Title used for the content description.*/
    private void handleBookmarkDisplay(boolean bookmarkState, String articleTitle) {
        ImageView ivBookmark = itemView.findViewById(R.id.ivBookmark);

        // Filled icon when bookmarked, outline otherwise; the content description is updated with
        // the same state.
        handleIconDisplay(ivBookmark,
                bookmarkState,
                R.drawable.ic_bookmark,
                R.drawable.ic_bookmark_outline);

        UtilsForViews.setBookmarkContentDescription(ivBookmark, articleTitle, bookmarkState);
    }

    /**
     * Hides the keyboard and selects the given tab of the parent explore fragment.
     * @param tabNumber Index of the tab layout */
    private void handleTabbedViewAllClick(int tabNumber) {
        ExploreResultFragment exploreResultFragment = adapter.getExploreResultFragment();
        if (exploreResultFragment != null) {
            // This assumes the result fragment is nested in an ExploreFragment; a different parent
            // throws ClassCastException.
            ExploreFragment exploreFragment = (ExploreFragment) exploreResultFragment.getParentFragment();
            if (exploreFragment != null) {
                // hide keyboard from activity - base
                UtilsForViews.hideKeyboard(exploreFragment.getBaseFragActivity());

                // hide the keyboard
                SearchView searchView = exploreFragment.getSearchView();

                // The keyboard is hidden through both the activity and the search view. Removing
                // focus from the search view keeps it from reopening the keyboard once the tab
                // changes.
                if (searchView != null) {
                    UtilsForViews.hideKeyboard(searchView);
                    searchView.setFocusable(false);
                }

                //todo: the tab indexes are hard coded for now, will need to revisit this later
                TabLayout tabLayout = exploreFragment.getTabView();
                if (tabLayout != null) {
                    // getTabAt returns null when the index is out of range, so a missing tab is
                    // ignored.
                    TabLayout.Tab tab = tabLayout.getTabAt(tabNumber);
                    if (tab != null) {
                        // rope listener back into tab select event
                        tab.select();
                    }
                }


            }
        }
    }

    /** Desc: follows the given channel for the current user
     * Params: channelFollowResult is the LiveData object that receives the follow result*/

    private void handleFollowAction(Channel channel, MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> channelFollowResult) {
        // The user id is read when the runnable runs, which is immediately below on the calling
        // thread.
        Runnable followAnonFunction = () -> SpotlightActionUtils.followChannel(channelFollowResult,
                UserRepository.getInstance().getUserId(),
                channel,
                TAG);
        followAnonFunction.run();
    }

    private void handleMoreDisplay(TextView tvMore, String sectionName) {
        // The footer text is built from the section name with the more_explore_footer format
        // string.
        String more = context.getString(R.string.more_explore_footer, sectionName);
        tvMore.setText(more);
    }
}
