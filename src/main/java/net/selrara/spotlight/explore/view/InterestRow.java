/*
 * Shows one topic as a row with an emoji or icon, its name, an article count summary and a follow
 * toggle, and lets callers choose a writer or hashtag style. setWithTopicData first decides which
 * topic to display: a temporary custom topic, a followed copy stored in shared preferences, or the
 * topic it was given. It then binds the text, the count label and both click handlers. The add
 * button unfollows through the stored pseudo topic, passes custom or query-based topics to a
 * CustomInterestHandler, or follows directly, with outcomes reported through the topicResult
 * LiveData. subTitle is a one-time override that is used up by the next new temporary topic that
 * is bound.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.DecimalFormat;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.InterestRowType;
import net.selrara.spotlight.base.view.CustomInterestHandler;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Custom implementation of an interest row
 */
public class InterestRow extends LinearLayout {

  private final String TAG = getClass().getSimpleName();
  private LinearLayout interestRowLayout;
  private LinearLayout llWriterIcon;
  private FrameLayout flHashTagIcon;
  private CardView cvInterest;
  private TextView tvInterest;
  private TextView tvInterestArticleCount;
  private ImageView ivAdd;
  private ImageView ivNotifications;
  /**
   * Decides between the writer icon and the hashtag icon; null is treated as hashtag.
   */
  private InterestRowType type;
  /**
   * Keeps the topic as passed in, not the resolved topic that is actually displayed.
   */
  private Topic topic;
  private Runnable clickRunnable;
  /**
   * Optional hook that runs before any follow or unfollow work on each add tap.
   */
  private Runnable addClickRunnable;
  private TextView tvEmoji;
  private CircularImageView ciInterestIcon;
  private CircularImageView ciBase;
  /**
   * Cleared after its first use, so it labels only one bind.
   */
  private String subTitle;

  public InterestRow(Context context) {
    super(context);
    init(null);
  }

  public InterestRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public InterestRow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  public InterestRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  /**
   * attrs is null only for the code-only constructor. The first InterestRow styleable attribute,
   * default false, switches the row to main-screen spacing: side margins are removed and the
   * padding comes from dimension resources instead.
   */
  public void init(AttributeSet attrs) {
    View v = inflate(getContext(), R.layout.interests_row, this);
    interestRowLayout = v.findViewById(R.id.llInterestsRow);
    llWriterIcon = v.findViewById(R.id.llWriterIcon);
    flHashTagIcon = v.findViewById(R.id.flHashTagIcon);
    cvInterest = v.findViewById(R.id.cvInterest);
    tvInterest = v.findViewById(R.id.tvInterest);
    tvInterestArticleCount = v.findViewById(R.id.tvInterestArticleCount);
    ivAdd = v.findViewById(R.id.ivAdd);
    ivNotifications = v.findViewById(R.id.ivNotifications);
    tvEmoji = v.findViewById(R.id.tvEmoji);
    ciInterestIcon = v.findViewById(R.id.ciInterestIcon);
    ciBase = v.findViewById(R.id.ciBase);
    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InterestRow);
      Boolean onMainScreen = a.getBoolean(0, false);
      if (onMainScreen) {
        // LayoutParams here resolves to LinearLayout.LayoutParams because this class extends
        // LinearLayout, so the cast assumes the row layout sits inside a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) interestRowLayout.getLayoutParams();
        layoutParams.setMarginEnd(0);
        layoutParams.setMarginStart(0);
        interestRowLayout.setLayoutParams(layoutParams);
        Resources res = getResources();
        int startPadding = res.getDimensionPixelOffset(R.dimen.interest_row_start_pad);
        int endPadding = res.getDimensionPixelOffset(R.dimen.interest_row_end_pad);
        interestRowLayout.setPadding(startPadding, 0, endPadding, 0);
      }
      // The TypedArray is recycled inside the null check because it exists only when attrs was
      // supplied.
      a.recycle();
    }

  }

  /**
   * Defaults setTopicIsFollowed to true, so the followed state is taken from shared preferences.
   */
  public void setWithTopicData(ProgressBarContainer progressBarContainer, MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicResult, Topic topic) {
    setWithTopicData(progressBarContainer, topicResult, topic, true);
  }

  public void setWithTopicData(final ProgressBarContainer progressBarContainer,
                               final MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicResult,
                               final Topic originalTopic,
                               boolean setTopicIsFollowed) {
    // A null topic leaves the row exactly as it was.
    if (originalTopic != null) {
      final Context context = cvInterest.getContext();
      PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(originalTopic);
      final Topic topic;
      // Temporary topics are looked up again by name. For other topics, a stored pseudo topic
      // takes precedence so the row reflects saved follow data.
      if (isTempTopic(originalTopic)) {
        topic = SpotlightActionUtils.returnPossibleTempTopic(originalTopic.getName());
      } else {
        topic = pseudoTopic != null ? new Topic(pseudoTopic) : originalTopic;
      }
      this.topic = originalTopic;
      clickRunnable = SpotlightActionUtils.displayInterestFeedListener(context, topic,
          R.id.navigation_explore);
      // This replaces any listener set earlier through setClickListener, so a custom listener must
      // be set after binding.
      cvInterest.setOnClickListener(new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
          clickRunnable.run();
        }
      });

      String emoji = topic.getEmoji();
      // A null or empty emoji shows the circular icons instead of the emoji text.
      if (TextUtils.isEmpty(emoji)) {
        UtilsForViews.handleViewDisplays(VISIBLE, ciInterestIcon, ciBase);
        UtilsForViews.handleViewDisplays(GONE, tvEmoji);
      } else {
        tvEmoji.setText(emoji);
        UtilsForViews.handleViewDisplays(GONE, ciInterestIcon, ciBase);
        UtilsForViews.handleViewDisplays(VISIBLE, tvEmoji);
      }
      tvInterest.setText(topic.getName());
      int articleCount = topic.getArticlesCount();
      // When the flag is false, the topic keeps its own followed value instead of being recomputed
      // from shared preferences.
      if (setTopicIsFollowed) {
        topic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
      }
      // A zero count shows "no articles" for normal topics. For temporary topics that are not
      // saved, it shows the pending subtitle or the new-topic text; for saved temporary topics,
      // the display is delegated to determineArticleCountDisplay.
      if (articleCount == 0) {
        if (!isTempTopic(originalTopic)) {
          tvInterestArticleCount.setText(R.string.currently_no_articles);
        } else {
          if (SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) == null) {
            if (TextUtils.isEmpty(subTitle)) {
              tvInterestArticleCount.setText(context.getString(R.string.new_topic));
            } else {
              tvInterestArticleCount.setText(subTitle);
              subTitle = null;
            }
          } else {
            SpotlightActionUtils.determineArticleCountDisplay(tvInterestArticleCount, topic.getArticlesCount());
          }
        }
      } else if (articleCount < 1000) {
        tvInterestArticleCount.setText(topic.getArticlesCount() + " " + context.getString(R.string.articles).toLowerCase());
      } else if (articleCount < 1000000) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String numString = decimalFormat.format((double) articleCount / 1000);
        tvInterestArticleCount.setText(numString + "K" + " " + context.getString(R.string.articles).toLowerCase());
      } else {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String numString = decimalFormat.format((double) articleCount / 1000000);
        tvInterestArticleCount.setText(numString + "M" + " " + context.getString(R.string.articles).toLowerCase());
      }
      handleTopicDisplay(topic);
      UtilsForViews.setAddContentDescription(ivAdd, topic.getName(), topic.isFollowed());
      // Follow state is decided at tap time from the resolved topic, not from originalTopic.
      ivAdd.setOnClickListener(new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

          // The user id is read on each tap, so it reflects whoever is logged in at that moment.
          final String userId = UserRepository.getInstance().getUserId();
          if (addClickRunnable != null) {
            addClickRunnable.run();
          }
          if (topic.isFollowed()) {
            UtilsForViews.displayProgressBarContainerProgress(progressBarContainer);
            // Unfollowing needs the stored pseudo topic; without one, an error is logged and
            // posted to topicResult and no request is made.
            PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
            if (pseudoTopic != null) {
              SpotlightActionUtils.unfollowTopic(topicResult, userId, pseudoTopic, TAG);
            } else {
              SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils
                  .getString(R.string.delete_topic_follow_fail));
              LoggingUtils.logError(TAG, e);
              topicResult.setValue(new LiveDataEvent<>(new Result.Error(e)));
            }
          } else {
            final String query = topic.getQuery();
            // Temporary or query-based topics are handed to the container when it implements
            // CustomInterestHandler; otherwise the tap does nothing. The topic is first renamed to
            // the displayed title.
            if (topic instanceof TempUserTopic || !TextUtils.isEmpty(query)) {
              if (progressBarContainer instanceof CustomInterestHandler) {
                topic.setName(tvInterest.getText().toString());
                CustomInterestHandler customInterestHandler = (CustomInterestHandler) progressBarContainer;
                customInterestHandler.handleCustomInterestFollowClick(topic);
              }
            } else {
              // Progress is shown before the follow call so the container shows loading until
              // topicResult updates.
              UtilsForViews.displayProgressBarContainerProgress(progressBarContainer);
              SpotlightActionUtils.followTopic(topicResult, userId, topic, TAG);
            }
          }
        }
      });
      // The notifications icon is hidden on every bind.
      UtilsForViews.handleViewDisplays(GONE, ivNotifications);
    }
  }

  /**
   * The icon style is applied immediately, so this can be called before or after binding.
   */
  public void setType(InterestRowType type) {
    this.type = type;
    handleTypeSetting();
  }

  /**
   * setWithTopicData replaces this listener, so it only holds if it is called after binding.
   */
  public void setClickListener(OnOneClickListener clickListener) {
    cvInterest.setOnClickListener(clickListener);
  }

  public Runnable getClickRunnable() {
    return clickRunnable;
  }

  public void setAddClickRunnable(Runnable addClickRunnable) {
    this.addClickRunnable = addClickRunnable;
  }

  public void handleAddIconDisplay(boolean isDisplayAdd) {
    int displayMode = isDisplayAdd ? VISIBLE : GONE;
    UtilsForViews.handleViewDisplays(displayMode, ivAdd);
  }

  public Topic getTopic() {
    return topic;
  }

  public String getTitleText() {
    return tvInterest.getText().toString();
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  private void handleTopicDisplay(Topic topic) {
    handleIconDisplay(topic.isFollowed());
  }

  private void handleIconDisplay(boolean isFollowed) {
    SpotlightActionUtils.setIconStatus(ivAdd, isFollowed, R.drawable.ic_check_circle, R.drawable.ic_add_circle);
  }

  /**
   * Returns true for TempUserTopic instances and for any topic whose id matches the
   * temporary-topic id, ignoring case.
   */
  private boolean isTempTopic(Topic topic) {
    return topic != null && topic instanceof TempUserTopic ||
        topic.getId().equalsIgnoreCase("net.selrara.spotlight.tempTopic");
  }

  private void handleTypeSetting() {
    // Only WRITER shows the writer icon; every other value, including null, shows the hashtag
    // icon.
    if (type != null && type.equals(InterestRowType.WRITER)) {
      UtilsForViews.handleViewDisplays(VISIBLE, llWriterIcon);
      UtilsForViews.handleViewDisplays(GONE, flHashTagIcon);
    } else {
      UtilsForViews.handleViewDisplays(GONE, llWriterIcon);
      UtilsForViews.handleViewDisplays(VISIBLE, flHashTagIcon);
    }
  }
}
