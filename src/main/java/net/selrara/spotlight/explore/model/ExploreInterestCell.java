/*
 * A card cell that shows one topic's title with a check or outline-circle icon, lets the user
 * follow or unfollow the topic, and opens the topic's feed. Each constructor inflates the layout
 * and caches the child views, and bindView must then be called to fill them for a topic. Whether
 * the topic counts as selected comes from SpotlightActionUtils.getPseudoTopicFromSharedPrefs and
 * is stored in isSelected, which the icon click later reads to choose follow or unfollow. Results
 * go out through the caller's LiveData, and the caller's progress bar is tinted and shown when a
 * request starts.
 */
package net.selrara.spotlight.explore.model;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class ExploreInterestCell extends CardView {

  /**
   * Passed as the tag to the follow and unfollow helpers. It is the runtime simple class name, so
   * a subclass would report its own name.
   */
  private final String TAG = getClass().getSimpleName();

  private CardView cvView;
  private TextView tvTitle;
  private ImageView ivIcon;
  /**
   * Set on each bindView and read by the icon listener. The click does not change it, so the cell
   * shows the new state only after bindView runs again.
   */
  private boolean isSelected;

  public ExploreInterestCell(Context context) {
    super(context);
    init();
  }

  public ExploreInterestCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ExploreInterestCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    Context context = getContext();
    View view = inflate(context, R.layout.explore_interest_cell, this);

    cvView = view.findViewById(R.id.cvView);
    tvTitle = view.findViewById(R.id.tvTitle);
    ivIcon = view.findViewById(R.id.ivIcon);
    // SRC_IN keeps each drawable's shape but replaces its colours with white. This is done once
    // here, so it holds for both icons that bindView sets later.
    ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.spotlightWhite), PorterDuff.Mode.SRC_IN);
  }

  public void bindView(Topic topic,
                       MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                       ProgressBar progressBar) {

    Context context = getContext();
    String userId = UserRepository.getInstance().getUserId();

    tvTitle.setText(topic.getTitle());
    // The topic is selected when a pseudo-topic for it is found in shared preferences. A null
    // result means it is not selected.
    isSelected = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null;

    cvView.setCardBackgroundColor(isSelected
            ? ContextCompat.getColor(context, R.color.colorPrimaryDark)
            : ContextCompat.getColor(context, R.color.colorPrimary));
    ivIcon.setImageResource(isSelected ? R.drawable.ic_check_circle : R.drawable.ic_outline_circle);
    UtilsForViews.setAddContentDescription(ivIcon, topic.getTitle(), isSelected);

    ivIcon.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View view) {
        // The progress bar belongs to the caller, so this cell only tints it and makes it visible.
        setProgressBarColor(progressBar);
        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

        if (isSelected) {
          SpotlightActionUtils.unfollowTopic(topicFollowResult, userId, topic, TAG);
        } else {
          SpotlightActionUtils.followTopic(topicFollowResult, userId, topic, TAG);
        }
      }
    });

    cvView.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View view) {
        SpotlightActionUtils.displayInterestFeed(context, topic, R.id.navigation_explore);
      }
    });
  }

  /**
   * Tints the bar's indeterminate drawable with colorPrimaryFaded. The drawable is read from the
   * bar on every call, so the tint applies to whatever drawable the bar has at that moment.
   */
  private void setProgressBarColor(ProgressBar progressBar) {
    Drawable progressDrawable = progressBar.getIndeterminateDrawable();
    Context context = progressBar.getContext();
    progressDrawable.setColorFilter(
            ContextCompat.getColor(context, R.color.colorPrimaryFaded), PorterDuff.Mode.SRC_IN);
  }
}
