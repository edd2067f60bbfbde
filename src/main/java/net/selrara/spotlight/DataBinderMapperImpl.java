/*
 * Maps Android layout resources to the data-binding classes that wrap their inflated views, for
 * the forty layouts listed below. A layout resource id is first folded into a dense local number
 * from 1 to 40 through INTERNAL_LAYOUT_ID_LOOKUP. A switch on that number then checks the root
 * view's tag string and constructs the matching binding. getLayoutId runs the other way, from a
 * tag string to a resource id, through the lazily built InnerLayoutIdLookup map, while
 * convertBrIdToString reads InnerBrLookup. The tag strings, local numbers and resource entries
 * must stay in step across both static tables and the switch, or lookups return 0 or null, or
 * throw.
 */
package net.selrara.spotlight;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrara.spotlight.databinding.ActivityAuthBindingImpl;
import net.selrara.spotlight.databinding.ActivityCreateTopicBindingImpl;
import net.selrara.spotlight.databinding.ActivityFullscreenPlayerBindingImpl;
import net.selrara.spotlight.databinding.ActivityInBetweenBindingImpl;
import net.selrara.spotlight.databinding.ActivityMainBindingImpl;
import net.selrara.spotlight.databinding.ActivityPremiumOptionsBindingImpl;
import net.selrara.spotlight.databinding.ActivityStartBindingImpl;
import net.selrara.spotlight.databinding.ArticleMediaFragmentBindingImpl;
import net.selrara.spotlight.databinding.FragmentArticleBindingImpl;
import net.selrara.spotlight.databinding.FragmentArticleContainerBindingImpl;
import net.selrara.spotlight.databinding.FragmentBookmarksBindingImpl;
import net.selrara.spotlight.databinding.FragmentBracketsBindingImpl;
import net.selrara.spotlight.databinding.FragmentDownloadHistoryBindingImpl;
import net.selrara.spotlight.databinding.FragmentExploreBindingImpl;
import net.selrara.spotlight.databinding.FragmentExploreInterestsBindingImpl;
import net.selrara.spotlight.databinding.FragmentExploreResultBindingImpl;
import net.selrara.spotlight.databinding.FragmentFeedBindingImpl;
import net.selrara.spotlight.databinding.FragmentInitialPostOnboardingBindingImpl;
import net.selrara.spotlight.databinding.FragmentLikedBindingImpl;
import net.selrara.spotlight.databinding.FragmentMyInterestsBindingImpl;
import net.selrara.spotlight.databinding.FragmentNetworkDirectoryBindingImpl;
import net.selrara.spotlight.databinding.FragmentNotificationsListBindingImpl;
import net.selrara.spotlight.databinding.FragmentOnboardingScreenBindingImpl;
import net.selrara.spotlight.databinding.FragmentPostOnboardingBindingImpl;
import net.selrara.spotlight.databinding.FragmentPublisherBindingImpl;
import net.selrara.spotlight.databinding.FragmentRecentlyReadBindingImpl;
import net.selrara.spotlight.databinding.FragmentRecentlyReadPublisherBindingImpl;
import net.selrara.spotlight.databinding.FragmentReorderFeedBindingImpl;
import net.selrara.spotlight.databinding.FragmentSubscriptionsBindingImpl;
import net.selrara.spotlight.databinding.FragmentSubscriptionsTopicsBindingImpl;
import net.selrara.spotlight.databinding.FragmentSubscriptionsViewBindingImpl;
import net.selrara.spotlight.databinding.FragmentSubscriptionsWritersBindingImpl;
import net.selrara.spotlight.databinding.FragmentTopicsInSubscriptionsBindingImpl;
import net.selrara.spotlight.databinding.FragmentWelcomeSignInBindingImpl;
import net.selrara.spotlight.databinding.InterestsFragmentBindingImpl;
import net.selrara.spotlight.databinding.MainDetailsActivityBindingImpl;
import net.selrara.spotlight.databinding.PremiumBottomSheetBindingImpl;
import net.selrara.spotlight.databinding.ProfileSheetBindingImpl;
import net.selrara.spotlight.databinding.PublisherDetailsActivityBindingImpl;
import net.selrara.spotlight.databinding.ShareFollowLayoutBindingImpl;

/**
 * Every table this class reads is static and it has no instance fields, so one instance holds no
 * state of its own and all instances answer alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * stay free to mean that a resource id is not one of this mapper's layouts.
   */
  private static final int LAYOUT_ACTIVITYAUTH = 1;

  private static final int LAYOUT_ACTIVITYCREATETOPIC = 2;

  private static final int LAYOUT_ACTIVITYFULLSCREENPLAYER = 3;

  private static final int LAYOUT_ACTIVITYINBETWEEN = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYPREMIUMOPTIONS = 6;

  private static final int LAYOUT_ACTIVITYSTART = 7;

  private static final int LAYOUT_ARTICLEMEDIAFRAGMENT = 8;

  private static final int LAYOUT_FRAGMENTARTICLE = 9;

  private static final int LAYOUT_FRAGMENTARTICLECONTAINER = 10;

  private static final int LAYOUT_FRAGMENTBOOKMARKS = 11;

  private static final int LAYOUT_FRAGMENTBRACKETS = 12;

  private static final int LAYOUT_FRAGMENTDOWNLOADHISTORY = 13;

  private static final int LAYOUT_FRAGMENTEXPLORE = 14;

  private static final int LAYOUT_FRAGMENTEXPLOREINTERESTS = 15;

  private static final int LAYOUT_FRAGMENTEXPLORERESULT = 16;

  private static final int LAYOUT_FRAGMENTFEED = 17;

  private static final int LAYOUT_FRAGMENTINITIALPOSTONBOARDING = 18;

  private static final int LAYOUT_FRAGMENTLIKED = 19;

  private static final int LAYOUT_FRAGMENTMYINTERESTS = 20;

  private static final int LAYOUT_FRAGMENTNETWORKDIRECTORY = 21;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONSLIST = 22;

  private static final int LAYOUT_FRAGMENTONBOARDINGSCREEN = 23;

  private static final int LAYOUT_FRAGMENTPOSTONBOARDING = 24;

  private static final int LAYOUT_FRAGMENTPUBLISHER = 25;

  private static final int LAYOUT_FRAGMENTRECENTLYREAD = 26;

  private static final int LAYOUT_FRAGMENTRECENTLYREADPUBLISHER = 27;

  private static final int LAYOUT_FRAGMENTREORDERFEED = 28;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONS = 29;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONSTOPICS = 30;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONSVIEW = 31;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONSWRITERS = 32;

  private static final int LAYOUT_FRAGMENTTOPICSINSUBSCRIPTIONS = 33;

  private static final int LAYOUT_FRAGMENTWELCOMESIGNIN = 34;

  private static final int LAYOUT_INTERESTSFRAGMENT = 35;

  private static final int LAYOUT_MAINDETAILSACTIVITY = 36;

  private static final int LAYOUT_PREMIUMBOTTOMSHEET = 37;

  private static final int LAYOUT_PROFILESHEET = 38;

  private static final int LAYOUT_PUBLISHERDETAILSACTIVITY = 39;

  /**
   * The highest local number, 40, equals the count of layouts and the initial capacity of both
   * lookup tables; a new layout would take 41 and need a put, a switch case and a tag entry.
   */
  private static final int LAYOUT_SHAREFOLLOWLAYOUT = 40;

  /**
   * Resource ids are large, scattered ints, so this table folds each one to a small local constant
   * that the switch in getDataBinder can branch on; SparseIntArray keeps keys sorted and searches
   * them by bisection, so a get over 40 entries needs at most six comparisons.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Filled once during class initialisation, before any getDataBinder call can read it; the
    // order of puts does not matter because the array sorts by key, but a repeated key would keep
    // only the last value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth, LAYOUT_ACTIVITYAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_topic, LAYOUT_ACTIVITYCREATETOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fullscreen_player, LAYOUT_ACTIVITYFULLSCREENPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_in_between, LAYOUT_ACTIVITYINBETWEEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_premium_options, LAYOUT_ACTIVITYPREMIUMOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.article_media_fragment, LAYOUT_ARTICLEMEDIAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_article, LAYOUT_FRAGMENTARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_article_container, LAYOUT_FRAGMENTARTICLECONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bookmarks, LAYOUT_FRAGMENTBOOKMARKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_brackets, LAYOUT_FRAGMENTBRACKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_download_history, LAYOUT_FRAGMENTDOWNLOADHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_explore, LAYOUT_FRAGMENTEXPLORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_explore_interests, LAYOUT_FRAGMENTEXPLOREINTERESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_explore_result, LAYOUT_FRAGMENTEXPLORERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feed, LAYOUT_FRAGMENTFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initial_post_onboarding, LAYOUT_FRAGMENTINITIALPOSTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_liked, LAYOUT_FRAGMENTLIKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_interests, LAYOUT_FRAGMENTMYINTERESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_network_directory, LAYOUT_FRAGMENTNETWORKDIRECTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications_list, LAYOUT_FRAGMENTNOTIFICATIONSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_screen, LAYOUT_FRAGMENTONBOARDINGSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_post_onboarding, LAYOUT_FRAGMENTPOSTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_publisher, LAYOUT_FRAGMENTPUBLISHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recently_read, LAYOUT_FRAGMENTRECENTLYREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recently_read_publisher, LAYOUT_FRAGMENTRECENTLYREADPUBLISHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reorder_feed, LAYOUT_FRAGMENTREORDERFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscriptions, LAYOUT_FRAGMENTSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscriptions_topics, LAYOUT_FRAGMENTSUBSCRIPTIONSTOPICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscriptions_view, LAYOUT_FRAGMENTSUBSCRIPTIONSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscriptions_writers, LAYOUT_FRAGMENTSUBSCRIPTIONSWRITERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_topics_in_subscriptions, LAYOUT_FRAGMENTTOPICSINSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welcome_sign_in, LAYOUT_FRAGMENTWELCOMESIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.interests_fragment, LAYOUT_INTERESTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_details_activity, LAYOUT_MAINDETAILSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.premium_bottom_sheet, LAYOUT_PREMIUMBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_sheet, LAYOUT_PROFILESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publisher_details_activity, LAYOUT_PUBLISHERDETAILSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_follow_layout, LAYOUT_SHAREFOLLOWLAYOUT);
  }

  /**
   * Builds the binding for one inflated root view. The layout id picks the case, and the tag on
   * the view confirms that the view came from that layout. A binding is constructed over the view
   * with the given component only when both agree.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a resource id that was never put yields 0, fails the test below, and the method
    // returns null without touching the view, so an unknown layout is not an error here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this mapper.
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be matched to a binding, so this throws at
      // once instead of reaching the switch.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 40 local numbers has a case, and each case either returns a new binding or
      // throws, so control leaves the switch only for a number with no case, which the table above
      // never produces.
      switch(localizedLayoutId) {
        // Each case has the same shape. Example: for the activity_auth resource id the lookup
        // gives 1, this case runs, and a tag equal to layout/activity_auth_0 yields an
        // ActivityAuthBindingImpl.
        case  LAYOUT_ACTIVITYAUTH: {
          // The literal is on the left, so a tag that is not a String, or is a different string,
          // simply compares false; the match is exact and case-sensitive, with no tolerance for a
          // prefix or a suffix.
          if ("layout/activity_auth_0".equals(tag)) {
            return new ActivityAuthBindingImpl(component, view);
          }
          // Reaching here means the view was tagged for some other layout or with an unrelated
          // object; the message appends the received tag through its toString so the mismatch is
          // visible.
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATETOPIC: {
          if ("layout/activity_create_topic_0".equals(tag)) {
            return new ActivityCreateTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENPLAYER: {
          if ("layout/activity_fullscreen_player_0".equals(tag)) {
            return new ActivityFullscreenPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fullscreen_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINBETWEEN: {
          if ("layout/activity_in_between_0".equals(tag)) {
            return new ActivityInBetweenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_in_between is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREMIUMOPTIONS: {
          if ("layout/activity_premium_options_0".equals(tag)) {
            return new ActivityPremiumOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_premium_options is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ARTICLEMEDIAFRAGMENT: {
          if ("layout/article_media_fragment_0".equals(tag)) {
            return new ArticleMediaFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for article_media_fragment is invalid. Received: " + tag);
        }
        // Exact matching keeps this case apart from fragment_article_container: a tag of
        // layout/fragment_article_container_0 that arrives with the fragment_article id fails
        // equals here and throws, rather than building the wrong binding.
        case  LAYOUT_FRAGMENTARTICLE: {
          if ("layout/fragment_article_0".equals(tag)) {
            return new FragmentArticleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTICLECONTAINER: {
          if ("layout/fragment_article_container_0".equals(tag)) {
            return new FragmentArticleContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKMARKS: {
          if ("layout/fragment_bookmarks_0".equals(tag)) {
            return new FragmentBookmarksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookmarks is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBRACKETS: {
          if ("layout/fragment_brackets_0".equals(tag)) {
            return new FragmentBracketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_brackets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOADHISTORY: {
          if ("layout/fragment_download_history_0".equals(tag)) {
            return new FragmentDownloadHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPLORE: {
          if ("layout/fragment_explore_0".equals(tag)) {
            return new FragmentExploreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_explore is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPLOREINTERESTS: {
          if ("layout/fragment_explore_interests_0".equals(tag)) {
            return new FragmentExploreInterestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_explore_interests is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPLORERESULT: {
          if ("layout/fragment_explore_result_0".equals(tag)) {
            return new FragmentExploreResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_explore_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEED: {
          if ("layout/fragment_feed_0".equals(tag)) {
            return new FragmentFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITIALPOSTONBOARDING: {
          if ("layout/fragment_initial_post_onboarding_0".equals(tag)) {
            return new FragmentInitialPostOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initial_post_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIKED: {
          if ("layout/fragment_liked_0".equals(tag)) {
            return new FragmentLikedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_liked is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYINTERESTS: {
          if ("layout/fragment_my_interests_0".equals(tag)) {
            return new FragmentMyInterestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_interests is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNETWORKDIRECTORY: {
          if ("layout/fragment_network_directory_0".equals(tag)) {
            return new FragmentNetworkDirectoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_network_directory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONSLIST: {
          if ("layout/fragment_notifications_list_0".equals(tag)) {
            return new FragmentNotificationsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGSCREEN: {
          if ("layout/fragment_onboarding_screen_0".equals(tag)) {
            return new FragmentOnboardingScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOSTONBOARDING: {
          if ("layout/fragment_post_onboarding_0".equals(tag)) {
            return new FragmentPostOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_post_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPUBLISHER: {
          if ("layout/fragment_publisher_0".equals(tag)) {
            return new FragmentPublisherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_publisher is invalid. Received: " + tag);
        }
        // fragment_recently_read and fragment_recently_read_publisher share a prefix; because both
        // the local number and the full tag must match, neither can be taken for the other.
        case  LAYOUT_FRAGMENTRECENTLYREAD: {
          if ("layout/fragment_recently_read_0".equals(tag)) {
            return new FragmentRecentlyReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recently_read is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECENTLYREADPUBLISHER: {
          if ("layout/fragment_recently_read_publisher_0".equals(tag)) {
            return new FragmentRecentlyReadPublisherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recently_read_publisher is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREORDERFEED: {
          if ("layout/fragment_reorder_feed_0".equals(tag)) {
            return new FragmentReorderFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reorder_feed is invalid. Received: " + tag);
        }
        // Four layouts start with fragment_subscriptions; the resource id chooses the case, and
        // the tag must then name exactly this base layout.
        case  LAYOUT_FRAGMENTSUBSCRIPTIONS: {
          if ("layout/fragment_subscriptions_0".equals(tag)) {
            return new FragmentSubscriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscriptions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONSTOPICS: {
          if ("layout/fragment_subscriptions_topics_0".equals(tag)) {
            return new FragmentSubscriptionsTopicsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscriptions_topics is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONSVIEW: {
          if ("layout/fragment_subscriptions_view_0".equals(tag)) {
            return new FragmentSubscriptionsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscriptions_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONSWRITERS: {
          if ("layout/fragment_subscriptions_writers_0".equals(tag)) {
            return new FragmentSubscriptionsWritersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscriptions_writers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOPICSINSUBSCRIPTIONS: {
          if ("layout/fragment_topics_in_subscriptions_0".equals(tag)) {
            return new FragmentTopicsInSubscriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_topics_in_subscriptions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWELCOMESIGNIN: {
          if ("layout/fragment_welcome_sign_in_0".equals(tag)) {
            return new FragmentWelcomeSignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_welcome_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERESTSFRAGMENT: {
          if ("layout/interests_fragment_0".equals(tag)) {
            return new InterestsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for interests_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINDETAILSACTIVITY: {
          if ("layout/main_details_activity_0".equals(tag)) {
            return new MainDetailsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_details_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PREMIUMBOTTOMSHEET: {
          if ("layout/premium_bottom_sheet_0".equals(tag)) {
            return new PremiumBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for premium_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILESHEET: {
          if ("layout/profile_sheet_0".equals(tag)) {
            return new ProfileSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_PUBLISHERDETAILSACTIVITY: {
          if ("layout/publisher_details_activity_0".equals(tag)) {
            return new PublisherDetailsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for publisher_details_activity is invalid. Received: " + tag);
        }
        // Last case, local number 40; any case added after it needs a matching constant and table
        // entry.
        case  LAYOUT_SHAREFOLLOWLAYOUT: {
          if ("layout/share_follow_layout_0".equals(tag)) {
            return new ShareFollowLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_follow_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from INTERNAL_LAYOUT_ID_LOOKUP, since every known
    // number returns or throws inside the switch.
    return null;
  }

  /**
   * Overload for a layout given as several root views. It checks the inputs and the first view's
   * tag the same way as the single-view version, but for every layout listed here it ends by
   * returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same folding as in the single-view overload; an id not in the table gives 0 and falls
    // through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other views in the array are not read.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first view has no tag throws here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unknown layouts and for known ones whose first view has a tag, since this
    // path constructs no binding.
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its layout resource id, using the same tag strings
   * that getDataBinder compares against. Returns 0, never null, when there is no match.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked first, so a null tag neither touches the map nor causes InnerLayoutIdLookup to be
    // initialised.
    if (tag == null) {
      return 0;
    }
    // The first access here runs the holder class's static block, so the 40-entry map is built on
    // the first non-null call and reused after that. Example: layout/fragment_feed_0 yields
    // R.layout.fragment_feed, while layout/fragment_feed_1 or any other unlisted tag yields null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A null result becomes 0; otherwise the Integer is unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a local id into its name through InnerBrLookup. Only id 0 is registered, giving _all;
   * any other id returns null because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names one further mapper, from the library's baseAdapters package, as this mapper's
   * dependency; every call creates a fresh instance and a fresh list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because this class has the same simple name, so the short name here would
    // refer to this class itself.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id names. The JVM initialises it, and runs its static block, only on first use
   * of sKeys, which happens in convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Sized for its one entry; keys are the local ids and values are their names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource map. It is built lazily on the first getLayoutId call with a
   * non-null tag, so code that only calls getDataBinder never builds it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 40 gives a HashMap table of 64 buckets and a resize threshold of 48
     * at the default load factor of 0.75, so all 40 puts fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(40);

    static {
      // Each key must match, character for character, the literal checked in the corresponding
      // getDataBinder case. Each value must be the resource id used as the key in
      // INTERNAL_LAYOUT_ID_LOOKUP, or getLayoutId and getDataBinder would disagree about the same
      // layout.
      sKeys.put("layout/activity_auth_0", R.layout.activity_auth);
      sKeys.put("layout/activity_create_topic_0", R.layout.activity_create_topic);
      sKeys.put("layout/activity_fullscreen_player_0", R.layout.activity_fullscreen_player);
      sKeys.put("layout/activity_in_between_0", R.layout.activity_in_between);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_premium_options_0", R.layout.activity_premium_options);
      sKeys.put("layout/activity_start_0", R.layout.activity_start);
      sKeys.put("layout/article_media_fragment_0", R.layout.article_media_fragment);
      sKeys.put("layout/fragment_article_0", R.layout.fragment_article);
      sKeys.put("layout/fragment_article_container_0", R.layout.fragment_article_container);
      sKeys.put("layout/fragment_bookmarks_0", R.layout.fragment_bookmarks);
      sKeys.put("layout/fragment_brackets_0", R.layout.fragment_brackets);
      sKeys.put("layout/fragment_download_history_0", R.layout.fragment_download_history);
      sKeys.put("layout/fragment_explore_0", R.layout.fragment_explore);
      sKeys.put("layout/fragment_explore_interests_0", R.layout.fragment_explore_interests);
      sKeys.put("layout/fragment_explore_result_0", R.layout.fragment_explore_result);
      sKeys.put("layout/fragment_feed_0", R.layout.fragment_feed);
      sKeys.put("layout/fragment_initial_post_onboarding_0", R.layout.fragment_initial_post_onboarding);
      sKeys.put("layout/fragment_liked_0", R.layout.fragment_liked);
      sKeys.put("layout/fragment_my_interests_0", R.layout.fragment_my_interests);
      sKeys.put("layout/fragment_network_directory_0", R.layout.fragment_network_directory);
      sKeys.put("layout/fragment_notifications_list_0", R.layout.fragment_notifications_list);
      sKeys.put("layout/fragment_onboarding_screen_0", R.layout.fragment_onboarding_screen);
      sKeys.put("layout/fragment_post_onboarding_0", R.layout.fragment_post_onboarding);
      sKeys.put("layout/fragment_publisher_0", R.layout.fragment_publisher);
      sKeys.put("layout/fragment_recently_read_0", R.layout.fragment_recently_read);
      sKeys.put("layout/fragment_recently_read_publisher_0", R.layout.fragment_recently_read_publisher);
      sKeys.put("layout/fragment_reorder_feed_0", R.layout.fragment_reorder_feed);
      sKeys.put("layout/fragment_subscriptions_0", R.layout.fragment_subscriptions);
      sKeys.put("layout/fragment_subscriptions_topics_0", R.layout.fragment_subscriptions_topics);
      sKeys.put("layout/fragment_subscriptions_view_0", R.layout.fragment_subscriptions_view);
      sKeys.put("layout/fragment_subscriptions_writers_0", R.layout.fragment_subscriptions_writers);
      sKeys.put("layout/fragment_topics_in_subscriptions_0", R.layout.fragment_topics_in_subscriptions);
      sKeys.put("layout/fragment_welcome_sign_in_0", R.layout.fragment_welcome_sign_in);
      sKeys.put("layout/interests_fragment_0", R.layout.interests_fragment);
      sKeys.put("layout/main_details_activity_0", R.layout.main_details_activity);
      sKeys.put("layout/premium_bottom_sheet_0", R.layout.premium_bottom_sheet);
      sKeys.put("layout/profile_sheet_0", R.layout.profile_sheet);
      sKeys.put("layout/publisher_details_activity_0", R.layout.publisher_details_activity);
      // Last entry; the 40 puts here match the 40 local constants and the 40 switch cases.
      sKeys.put("layout/share_follow_layout_0", R.layout.share_follow_layout);
    }
  }
}
