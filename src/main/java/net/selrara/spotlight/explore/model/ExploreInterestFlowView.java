/*
 * A card that shows one topic as a tag, with a hash sign or emoji before the title and an add or
 * check icon for the follow state. The four-argument constructor stores the context and tag,
 * inflates the layout and binds the topic. bindView keeps the topic, draws the state through
 * handleFlowViewDisplay and wires two listeners: a tap on the card opens the topic's feed, and a
 * tap on the icon area follows or unfollows depending on isHighlighted. handleFlowViewDisplay is
 * public and can be called again to redraw from the stored topic.
 */
package net.selrara.spotlight.explore.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ExploreInterestFlowView extends CardView {

  private CardView card;
  private ImageView icon;
  private TextView title;
  /**
   * Kept from the four-argument constructor. init and handleIconDisplay use it rather than
   * getContext().
   */
  private Context context;

  /**
   * Forwarded to the follow and unfollow helpers as their tag.
   */
  private String topicTag;
  private Topic topic;

  private RelativeLayout rlIcon;
  /**
   * Recomputed on every handleFlowViewDisplay call and read by the icon listener to choose between
   * follow and unfollow.
   */
  private boolean isHighlighted;

  public ExploreInterestFlowView(Context context) {
    super(context);
  }

  public ExploreInterestFlowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExploreInterestFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ExploreInterestFlowView(Context context,
                                 Topic topic,
                                 MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                 String topicTag) {
    super(context);
    // Must be set before init, which inflates the layout with this field.
    this.context = context;
    this.topicTag = topicTag;
    init();
    bindView(topic, topicFollowResult);
  }

  private void init() {
    View view = inflate(context, R.layout.explore_interest_flow_card, this);

    card = view.findViewById(R.id.cvView);
    title = view.findViewById(R.id.tvTitle);
    icon = view.findViewById(R.id.ivIcon);
    rlIcon = view.findViewById(R.id.rlIcon);
  }

  public void bindView(final Topic topic, final MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult) {
    // Stored because handleFlowViewDisplay and handleIconDisplay read the field, not a parameter.
    this.topic = topic;
    handleFlowViewDisplay();

    setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View view) {
        SpotlightActionUtils.displayInterestFeed(getContext(), topic, R.id.navigation_explore);
      }
    });

    // Set on the icon's container rather than on the icon itself, so the whole container area acts
    // as the follow toggle.
    rlIcon.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View view) {
        if (isHighlighted) {
          SpotlightActionUtils.unfollowTopic(topicFollowResult, UserRepository.getInstance().getUserId(), topic, topicTag);
        } else {
          SpotlightActionUtils.followTopic(topicFollowResult, UserRepository.getInstance().getUserId(), topic, topicTag);
        }
      }
    });
  }

  public void handleFlowViewDisplay() {
    // The topic is highlighted when a pseudo-topic for it is stored in shared preferences.
    isHighlighted = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null;
    UtilsForViews.handleFlowViewDisplay(this, isHighlighted);

    String emoji = topic.getEmoji();
    // With no emoji, the title becomes a hash sign plus the topic title. Only the first character,
    // the hash, is enlarged by 10% and made bold, so a title Music shows as #Music with a larger
    // bold hash.
    if (TextUtils.isEmpty(emoji)) {
      String sentence = "#" + topic.getTitle();
      SpannableString string = new SpannableString(sentence);
      string.setSpan(new RelativeSizeSpan(1.1f), 0, 1, 0);
      string.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
      title.setText(string);
    } else {
      title.setText(UtilsForViews.getEmojiTopicString(emoji, topic.getTitle()));
    }

    // Turns off all-caps so the title keeps its own case.
    title.setAllCaps(false);
    handleIconDisplay();
  }

  public ImageView getIcon() {
    return icon;
  }

  public TextView getTitle() {
    return title;
  }

  public CardView getCard() {
    return card;
  }

  /**
   * When highlighted, the check icon is tinted white. Otherwise the add icon is tinted with the
   * disabled text colour.
   */
  private void handleIconDisplay() {
    if (isHighlighted) {
      icon.setImageResource(R.drawable.ic_check_circle);
      icon.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
    } else {
      icon.setImageResource(R.drawable.ic_add_circle);
      icon.setColorFilter(ContextCompat.getColor(context, R.color.disabledButtonTextColor));
    }
  }
}
