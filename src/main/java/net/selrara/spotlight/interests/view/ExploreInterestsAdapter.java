/*
 * Shows topics as an expandable multi-level list of ExploreInterest rows. Each row gets a title,
 * an indent set by its level, and either an expand arrow for items with children or a follow icon
 * for leaves. Tapping the card opens the topic's feed. Tapping the icon toggles the group for a
 * parent; for a leaf, handleFollowClick follows, unfollows or opens interest creation, and reports
 * through the view model's follow-result LiveData. The static setIcon lends the same follow
 * behaviour to rows of other adapters. Follow state is looked up with
 * getPseudoTopicFromSharedPrefs, where a non-null result means followed.
 */
package net.selrara.spotlight.interests.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.multilevelview.MultiLevelAdapter;
import com.multilevelview.MultiLevelRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.interests.model.ExploreInterest;
import net.selrara.spotlight.interests.viewmodel.ExploreInterestsViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestsViewModel;
import net.selrara.spotlight.interests.viewmodel.MyInterestsViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class ExploreInterestsAdapter extends MultiLevelAdapter {

  /**
   * The runtime class's simple name, passed as the log tag to the follow and unfollow calls.
   */
  private final String TAG = getClass().getSimpleName();
  /**
   * The same list is handed to super, so the library and this adapter index the same items by
   * position.
   */
  private List<ExploreInterest> exploreInterests;
  /**
   * A shallow copy that holds the same ExploreInterest objects, so their expanded flags still
   * change along with the live list.
   */
  private List<ExploreInterest> exploreInterestsPreSearch;
  private InterestArticlesViewModel viewModel;
  private MultiLevelRecyclerView rv;
  private Context context;

  public ExploreInterestsAdapter(
          InterestArticlesViewModel viewModel,
          List<ExploreInterest> exploreInterests,
          MultiLevelRecyclerView multiLevelRecyclerView) {
    super(exploreInterests);
    this.exploreInterests = exploreInterests;
    // clone dataset to use when resetting it with RecyclerView items after a search is closed
    this.exploreInterestsPreSearch = new ArrayList<>(exploreInterests);
    this.viewModel = viewModel;
    this.rv = multiLevelRecyclerView;
    // Used for colours, strings and dp conversion; handleFollowClick casts it to MainActivity for
    // custom topics.
    this.context = multiLevelRecyclerView.getContext();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.interests_row, parent, false);
    return new Holder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Every holder comes from onCreateViewHolder, so this cast to Holder holds.
    Holder hold = (Holder) holder;
    ExploreInterest interest = exploreInterests.get(position);
    UtilsForViews.handleViewDisplays(
        View.GONE, hold.tvInterestArticleCount, hold.flInterestIcon);
    // The expand click rotates the arrow by 180 degrees. Resetting to 0 keeps a recycled view from
    // carrying that turn, and the up or down drawable then shows the state.
    hold.ivIcon.setRotation(0);
    handleExpansionState(hold.tvInterest, hold.ivIcon, interest.isExpanded());
    // For leaves the follow icon replaces the arrow just set, while the tint from
    // handleExpansionState stays.
    if (!interest.hasChildren()) {
      Topic topic = interest.getTopic();
      handleIconDisplay(
              context,
              topic,
              hold.ivIcon,
              SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
    }
    hold.tvInterest.setText(interest.getTitle());
    FrameLayout.LayoutParams marginLayoutParams =
            ((FrameLayout.LayoutParams) hold.rlInterestRow.getLayoutParams());
    // The indent is 12 dp per level, truncated to whole pixels; level 2 gives 24 dp converted to
    // pixels.
    marginLayoutParams.leftMargin =
            (int) (interest.getLevel() * UtilsForViews.convertDpToPixels(12.0F, context));
    if (interest.hasChildren()) {
      // Only parents get this description; leaves got theirs from handleIconDisplay.
      hold.ivIcon.setContentDescription(interest.isExpanded()
              ? context.getString(R.string.hide_child_topics_for, interest.getTitle())
              : context.getString(R.string.display_child_topics_for, interest.getTitle()));
    }
  }

  /**
   * Static so other adapters' rows can reuse it. The default listener shows the progress bar and
   * runs handleFollowClick. For MyInterestsViewModel it is replaced by a listener that also edits
   * the list, and adapter must then be a MyInterestsAdapter. For ExploreInterestsViewModel the
   * icon's parent also gets the default listener.
   */
  public static void setIcon(Context context, ImageView ivIcon, final Topic topic, final InterestsQueryAdapter adapter, final InterestArticlesViewModel viewModel, final String TAG) {
    handleIconDisplay(context, topic, ivIcon, SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
    OnOneClickListener onFollowClickListener = new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        UtilsForViews.handleProgressBarDisplay(viewModel.getProgressBar(), View.VISIBLE);
        handleFollowClick(ivIcon.getContext(), viewModel.getTopicFollowResult(), topic, viewModel.getProgressBar(), TAG);
      }
    };
    if (viewModel instanceof MyInterestsViewModel) {
      onFollowClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
          MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> resultData = viewModel.getTopicFollowResult();
          String userId = UserRepository.getInstance().getUserId();
          // The follow flag is read from this freshly built PseudoTopic, while the unfollow
          // request uses the stored copy looked up below.
          PseudoTopic pseudoTopic = new PseudoTopic(topic);
          MyInterestsAdapter myInterestsAdapter = (MyInterestsAdapter) adapter;
          if (pseudoTopic.isFollowed()) {
            PseudoTopic pseudoTopic2 = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(pseudoTopic);
            if (pseudoTopic2 != null) {
              // The icon's context must be a MainActivity, or the cast throws; only a null context
              // returns early.
              MainActivity mainActivity = (MainActivity) ivIcon.getContext();
              if (mainActivity == null) {
                  return;
              }
              // The row is removed before the unfollow request is sent, so the list shrinks at
              // once.
              myInterestsAdapter.removeTopicFromList(pseudoTopic);
              int size = myInterestsAdapter.getItemCount();
              if (size == 0) {
                // An empty filtered list means no search is narrowing the list, so the general
                // empty view is shown. Otherwise an active search has simply run out of matches.
                if (UtilsForCollections.isEmpty(myInterestsAdapter.getFilteredTopics())) {
                  InterestsFragment interestsFragment = myInterestsAdapter.getInterestsFragment();
                  if (interestsFragment != null) {
                    InterestsViewModel interestsViewModel = interestsFragment.getViewModel();
                    if (interestsViewModel != null) {
                      MyInterestsViewModel myInterestsViewModel = myInterestsAdapter.getViewModel();
                      if (myInterestsViewModel != null) {
                        // Runs only when the fragment and both view models are non-null; if any is
                        // missing, no empty view appears.
                        interestsViewModel.displayEmptyView(interestsFragment, myInterestsViewModel.getLoadingAspect(), myInterestsViewModel.getRefreshLayout());
                      }
                    }
                  }
                } else {
                  // search with no results
                  myInterestsAdapter.getLoadingAspect().displayEmptyViewFromSearch();
                }
              }
              // The stored copy is sent to the request, not the locally built pseudoTopic.
              SpotlightActionUtils.unfollowTopic(resultData, userId, pseudoTopic2, TAG);
              pseudoTopic.setFollowed(false);
              // The icon is redrawn from the stored lookup, not from pseudoTopic's flag.
              handleIconDisplay(context, topic, ivIcon, SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
            } else {
              // followed topic is missing from the stored follows
              SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.delete_topic_follow_fail));
              LoggingUtils.logError(TAG, e);
              // The failure goes out on the same LiveData as request results, so observers treat
              // it like a failed follow call.
              resultData.setValue(new LiveDataEvent<>(new Result.Error(e)));
            }
          } else {
            SpotlightActionUtils.followTopic(resultData, userId, pseudoTopic, TAG);
            pseudoTopic.setFollowed(true);
            handleIconDisplay(context, topic, ivIcon, SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
          }
        }
      };
    } else if (viewModel instanceof ExploreInterestsViewModel) {
      ((View) ivIcon.getParent()).setOnClickListener(onFollowClickListener);
    }
    // The icon gets the listener chosen above in every mode; only explore mode also sets it on the
    // parent.
    ivIcon.setOnClickListener(onFollowClickListener);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<ExploreInterest> getExploreInterestData() {
    return exploreInterests;
  }

  public List<ExploreInterest> getExploreInterestsPreSearch() {
    return exploreInterestsPreSearch;
  }

  /**
   * Chooses the up or down arrow, then applies the matching colours.
   */
  private void handleExpansionState(
      TextView tvInterest, ImageView ivIcon, boolean isExpanded) {
    if (isExpanded) {
      ivIcon.setImageResource(R.drawable.ic_arrow_drop_up);
    } else {
      ivIcon.setImageResource(R.drawable.ic_arrow_drop_down);
    }
    handleExpand(tvInterest, ivIcon, isExpanded);
  }

  /**
   * The primary colour marks an expanded row; the theme's icon and text colours mark a collapsed
   * one.
   */
  private void handleExpand(TextView tvInterest, ImageView ivIcon, boolean isExpanded) {
        if (isExpanded) {
          ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
          tvInterest.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
          ivIcon.setColorFilter(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
          tvInterest.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));
        }
  }

  /**
   * A followed topic shows the check icon and an unsubscribe description; otherwise it shows the
   * add icon. The description is set only when the topic has a non-empty name.
   */
  private static void handleIconDisplay(Context context, Topic topic, ImageView ivIcon, boolean isFollowed) {
    SpotlightActionUtils.setIconStatus(
            ivIcon, isFollowed, R.drawable.ic_check_circle, R.drawable.ic_add_circle);
    if (topic != null && !TextUtils.isEmpty(topic.getName())) {
      ivIcon.setContentDescription(isFollowed
              ? context.getString(R.string.unsubscribe_from, topic.getName())
              : context.getString(R.string.subscribe_to, topic.getName()));
    }
  }

    /**
     * Three outcomes. A stored follow leads to an unfollow. A TempUserTopic, or a topic with a
     * non-empty query, is marked custom and opens interest creation. Any other topic is followed
     * directly. The progress bar is hidden here only on the creation path.
     */
    private static void handleFollowClick(Context context, final MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> resultData, final Topic topic, final ProgressBar progressBar, final String TAG) {
    String userId = UserRepository.getInstance().getUserId();
    UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
        PseudoTopic pseudoTopicFromSharedPrefs = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
        if (pseudoTopicFromSharedPrefs != null) {
            // topic is followed: unfollow it
            SpotlightActionUtils.unfollowTopic(resultData, userId, pseudoTopicFromSharedPrefs, TAG);
        } else {
            // topic is not followed: follow it
            if (topic instanceof TempUserTopic || !TextUtils.isEmpty(topic.getQuery())) {
                topic.setName(topic.getName());
                topic.setWasCustom(true);
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                // Requires context to be a MainActivity.
                SpotlightActionUtils.showCreateInterestView((MainActivity) context, topic, null);
            } else {
                SpotlightActionUtils.followTopic(resultData, userId, topic, TAG);
            }
        }
  }

  /**
   * The listeners are set once and look up the item by getBindingAdapterPosition when clicked, so
   * they follow whatever item the holder is currently bound to.
   */
  private class Holder extends RecyclerView.ViewHolder {

    final RelativeLayout rlInterestRow;
    final CardView cvInterest;
    final TextView tvInterest;
    final TextView tvInterestArticleCount;
    final ImageView ivIcon;
    final ImageView ivNotifications;
    final FrameLayout flInterestIcon;

    Holder(final View itemView) {
      super(itemView);
      rlInterestRow = itemView.findViewById(R.id.rlInterestRow);
      cvInterest = itemView.findViewById(R.id.cvInterest);
      tvInterest = itemView.findViewById(R.id.tvInterest);
      tvInterestArticleCount = itemView.findViewById(R.id.tvInterestArticleCount);
      ivIcon = itemView.findViewById(R.id.ivAdd);
      ivNotifications = itemView.findViewById(R.id.ivNotifications);
      flInterestIcon = itemView.findViewById(R.id.flInterestIcon);
      cvInterest.setOnClickListener(
          new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
              Topic topic = exploreInterests.get(getBindingAdapterPosition()).getTopic();
              // Opens the topic feed, passing the interests navigation id.
              SpotlightActionUtils.displayInterestFeed(context, topic, R.id.navigation_interests);
            }
          });
      // The notifications icon is always hidden in this list.
      UtilsForViews.handleViewDisplays(View.GONE, ivNotifications);
      OnOneClickListener onOneClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(final View v) {
          ExploreInterest exploreInterest = exploreInterests.get(getBindingAdapterPosition());
          Topic topic = exploreInterest.getTopic();
          if (exploreInterest.hasChildren()) {
            // A relative 180-degree turn; onBindViewHolder resets the rotation to 0 on rebind.
            ivIcon.animate().rotationBy(180);
            // The flag is read before the toggle, so an expanded item is about to collapse and
            // gets the collapsed colours and the display-children description.
            if (exploreInterests.get(getBindingAdapterPosition()).isExpanded()) {
              ivIcon.setColorFilter(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
              tvInterest.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));
              ivIcon.setContentDescription(context.getString(R.string.display_child_topics_for, tvInterest.getText().toString()));
            } else {
              ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
              tvInterest.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
              ivIcon.setContentDescription(context.getString(R.string.hide_child_topics_for, tvInterest.getText().toString()));
            }
            // The group toggles after styling; the library then inserts or removes the children.
            rv.toggleItemsGroup(getBindingAdapterPosition());
          } else {
            handleFollowClick(context, viewModel.getTopicFollowResult(), topic, viewModel.getProgressBar(), TAG);
          }
        }
      };
      ((View) ivIcon.getParent()).setOnClickListener(onOneClickListener);
      // The same listener sits on the icon and its parent, so a tap on either one acts.
      ivIcon.setOnClickListener(onOneClickListener);
    }
  }
}
