package net.selrara.spotlight.utils;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.CollectionUtils;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.VoiceSearchable;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.interests.view.CreateEditInterestDialogFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.model.UserElement;
import net.selrara.spotlight.login.view.CheckEmailFragment;
import net.selrara.spotlight.login.view.EmailOperationFragment;
import net.selrara.spotlight.main_screen.model.LangAndTitle;
import net.selrara.spotlight.main_screen.model.LangAndTitles;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.topic.model.LanguageObject;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicElement;

/**
 * Static helpers shared across screens: network loads reported through LiveData events, count
 * formatting, language-based title selection and building the topic item tree.
 */
public class SpotlightActionUtils {

    /**
     * Loads the writer and starts sharing it. The progress bar is hidden on both outcomes and
     * supplies the context for sharing and for the error toast, so it must be non-null. The
     * success path does not set writerResult here.
     */
    public static void getWriterForSharing(
            MutableLiveData<LiveDataEvent<Result<Writer>>> writerResult,
            String writerId,
            ProgressBar progressBar
    ) {
        UtilsForData.doNetworkCall(
                writerResult,
                RestClient.getInstance().getApiService().getWriterById(writerId),
                new SingleObserver<SingleWriterElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(SingleWriterElement writerElement) {
                        Writer writer = writerElement.getData();
                        Context context = progressBar.getContext();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        handleWriterShare(
                                context,
                                new SharedEntityResult(
                                        writer.getId(),
                                        new Pair<>(writer.getTitle(), writer.getShareLink())
                                )
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Context context = progressBar.getContext();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        SnackAndToastUtils.showToast(
                                context,
                                context.getString(R.string.writer_share_error));
                    }
                });
    }


    /**
     * Loads one publisher. Failures are logged with the channel id and posted as an error carrying
     * a user-facing message.
     */
    public static void handleGetFullPublisher(
            MutableLiveData<LiveDataEvent<Result<Channel>>> channelResult,
            String channelId,
            String className
    ) {
        UtilsForData.doNetworkCall(
                channelResult,
                RestClient.getInstance().getApiService().getPublisher(channelId),
                new SingleObserver<ChannelElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ChannelElement channelElement) {
                        Channel channel = channelElement.getData();
                        channelResult.setValue(new LiveDataEvent<>(new Result.Success<>(channel)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                className,
                                "Loading publisher err", e,
                                " while loading publisher with id: " + channelId
                        );
                        channelResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(R.string.full_channel_load_fail)
                                                )
                                        )
                                )
                        );
                    }
                });
    }

    /**
     * Loads the interest hierarchy. Failures are logged with the current user id and posted as an
     * error.
     */
    public static void getInterestHierarchy(
            MutableLiveData<LiveDataEvent<Result<List<Topic>>>> topicsResult,
            String className
    ) {

        UtilsForData.doNetworkCall(
                topicsResult,
                RestClient.getInstance().getApiService().getInterests(Integer.MAX_VALUE),
                new SingleObserver<TopicElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TopicElement topicElement) {
                        List<Topic> topics = topicElement.getData();
                        topicsResult.setValue(new LiveDataEvent<>(new Result.Success<>(topics)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                className,
                                "Loading topics for explore failed", e,
                                " while loading topics to explore for user id: " +
                                        UserRepository.getInstance().getUserId()
                        );
                        topicsResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(R.string.topics_load_err)
                                                )
                                        )
                                )
                        );
                    }
                });
    }

    /**
     * Shows a compact article count. Zero gets its own message and 1 to 999 are shown as is.
     * Thousands and millions get at most one decimal, e.g. 1500 gives "1.5K", 2000 gives "2K" and
     * 2345678 gives "2.3M". Negative counts fall into the plain branch.
     */
    public static void determineArticleCountDisplay(TextView articleCountView,
                                                    int numberOfArticles) {
        Context context = articleCountView.getContext();
        // The pattern formats with the default locale's symbols, so the decimal separator follows
        // the device, e.g. "1,5K" in some locales.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (numberOfArticles == 0) {
            articleCountView.setText(R.string.currently_no_articles);
        } else {
            if (numberOfArticles < 1000) {
                articleCountView.setText(
                        numberOfArticles + " " + context.getString(R.string.articles)
                );
            } else {
                // The division is done in double so the decimal survives. Rounding happens in the
                // format, so 999999 becomes "1000K" rather than moving to "M".
                if (numberOfArticles < 1000000) {
                    //display thousand
                    articleCountView.setText(
                            decimalFormat.format(numberOfArticles / (double) 1000) + "K" +
                                    " " + context.getString(R.string.articles)
                    );
                } else {
                    articleCountView.setText(
                            decimalFormat.format(numberOfArticles / (double) 1000000) + "M" +
                                    " " + context.getString(R.string.articles)
                    );
                }
            }
        }
    }


    /**
     * The fragment's activity must be a MainActivity, or the cast throws. Without a view model the
     * flag is silently not set.
     */
    public static void setPopStackForMainActivity(BaseFragment baseFragment, boolean popStackRequired) {
        MainActivity mainActivity = (MainActivity) baseFragment.getBaseFragActivity();
        MainViewModel mainViewModel = mainActivity.getViewModel();
        if (mainViewModel != null) {
            mainViewModel.setPopStackRequired(popStackRequired);
        }
    }

    /**
     * Only the first VoiceSearchable fragment in stack order receives the query, and the rest are
     * skipped. The query is null if the SEARCH intent carries no query extra.
     */
    public static void handleSearchIntent(Intent intent, List<Fragment> fragmentStack) {
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                if (!UtilsForCollections.isEmpty(fragmentStack)) {
                    for (Fragment f :
                            fragmentStack) {
                        if (f instanceof VoiceSearchable) {
                            String query = intent.getStringExtra(SearchManager.QUERY);
                            ((VoiceSearchable) f).handleVoiceQuery(query);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Null and strings without "@" are rejected before the pattern runs.
     */
    public static boolean isValidEmail(String email) {
        if (email == null) return false;
        boolean isValid = false;
        if (email.contains("@")) {
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return isValid;
    }

    /**
     * Length is counted after trimming, so "abcdefg " (7 characters once trimmed) fails and
     * "abcdefgh" passes.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.trim().length() >= 8;
    }

    /**
     * Returns the search query of the first TOPIC card whose subject id matches, ignoring case.
     * Which card counts as first depends on the map's iteration order. Returns null when nothing
     * matches or no cards are stored. interestId must be non-null.
     */
    @Nullable
    public static String getInterestQueryFromCard(String interestId) {
        Map<String, FeedCard> feedCardsMap = SharedPrefsUtils.getUserFeedCardMap();

        if (!UtilsForCollections.isEmpty(feedCardsMap)) {
            for (FeedCard card :
                    feedCardsMap.values()) {

                if (card.getType().equals(FollowableType.TOPIC) &&
                        interestId.equalsIgnoreCase(card.getSubject().getId())) {
                    return card.getSubject().getSearchQuery();
                }

            }
        }
        return null;
    }

    /**
     * Picks the title for the device language, falling back to English. A device-language match
     * returns at once, even if its title is empty. An "en" entry only records a fallback, and a
     * later "en" entry overwrites an earlier one. With an empty list, or no match and no non-empty
     * English title, the result is null. Every entry needs a non-null language code.
     */
    public static String getStringByLanguageCode(List<LanguageObject> chainsAy) {
        String deviceLang = Locale.getDefault().getLanguage();
        String enStr = null;
        if (!CollectionUtils.isEmpty(chainsAy)) {
            for (LanguageObject lo : chainsAy) {
                if (lo.getLang().equalsIgnoreCase("en")) {
                    enStr = lo.getTitle();
                }
                if (lo.getLang().equalsIgnoreCase(deviceLang)) {
                    enStr = lo.getTitle();
                    return enStr;
                }
            }
        }

        if (!TextUtils.isEmpty(enStr)) {
            return enStr;
        }
        return null;
    }

    /**
     * Same selection rules as getStringByLanguageCode, applied to LangAndTitle entries.
     */
    public static String getTitleByLanguageCode(List<LangAndTitle> chainsAy) {
        String deviceLang = Locale.getDefault().getLanguage();
        String enStr = null;
        if (!CollectionUtils.isEmpty(chainsAy)) {
            for (LangAndTitle lo : chainsAy) {
                if (lo.getLang().equalsIgnoreCase("en")) {
                    enStr = lo.getTitle();
                }
                if (lo.getLang().equalsIgnoreCase(deviceLang)) {
                    enStr = lo.getTitle();
                    return enStr;
                }
            }
        }

        if (!TextUtils.isEmpty(enStr)) {
            return enStr;
        }
        return null;
    }

    /**
     * Same rules for title lists. The English fallback is returned only when it is non-empty.
     */
    public static List<String> getTitlesByLanguageCode(List<LangAndTitles> chainsAy) {
        String deviceLang = Locale.getDefault().getLanguage();
        List<String> enStrList = null;
        if (!CollectionUtils.isEmpty(chainsAy)) {
            for (LangAndTitles lo : chainsAy) {
                if (lo.getLang().equalsIgnoreCase("en")) {
                    enStrList = lo.getTitles();
                }
                if (lo.getLang().equalsIgnoreCase(deviceLang)) {
                    enStrList = lo.getTitles();
                    return enStrList;
                }
            }
        }

        if (!UtilsForCollections.isEmpty(enStrList)) {
            return enStrList;
        }
        return null;
    }

    public static void handleUserInfoSetting(
            Context context,
            MutableLiveData<LiveDataEvent<Result<User>>> userResult,
            final boolean doResultPosting
    ) {
        UtilsForData.doNetworkCall(
                userResult,
                RestClient.getInstance().getApiService().getUserInfo(),
                new SingleObserver<UserElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserElement userElement) {
                        // A temporary premium type is read only for a non-guest user with a stored
                        // user. It is copied onto the freshly loaded user because setLoggedInUser
                        // below replaces the stored one.
                        User.TempPremiumType tempPremiumType = null;
                        if (!UserRepository.getInstance().isGuest()) {
                            User tempUserBackup = UserRepository.getInstance().getLoggedInUser();
                            if (tempUserBackup != null) {
                                tempPremiumType = tempUserBackup.getTempPremiumType();
                            }
                        }
                        User user = userElement.getData();
                        if (tempPremiumType != null) {
                            SubscriptionData userSubscriptionData = user.getSubscription();
                            // Once the subscription reports premium, the temporary type is
                            // dropped. Otherwise it is kept.
                            boolean removeTemporaryPremiumType =
                                    userSubscriptionData != null && userSubscriptionData.isPremium();
                            if (removeTemporaryPremiumType) {
                                user.setTempPremiumType(null);
                            } else {
                                user.setTempPremiumType(tempPremiumType);
                            }
                        } else {
                            user.isPremium();
                        }
                        // The repository is updated before the result is posted, so observers that
                        // read UserRepository already see the new user.
                        UserRepository.getInstance().setLoggedInUser(user);
                        // Without doResultPosting a refresh only updates the repository and
                        // deletion handling. Failures are then neither posted nor logged.
                        if (doResultPosting) {
                            // setValue must run on the main thread, whereas postValue in onError
                            // may be called from any thread.
                            userResult.setValue(new LiveDataEvent<>(
                                    new Result.Success<>(user)
                            ));
                        }

                        // Runs on every successful load, whether or not a result is posted.
                        handleAccountDeletionCancellation(context, user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (doResultPosting) {
                            userResult.postValue(
                                    new LiveDataEvent<>(
                                            new Result.Error(
                                                    new SpotlightAndroidException(
                                                            ContextUtils.getString(
                                                                    R.string.user_info_load_err
                                                            )
                                                    )
                                            )
                                    )
                            );
                        }
                    }
                }
        );
    }


    /**
     * The argument key must match the key used to read these arguments back.
     */
    public static CheckEmailFragment returnCheckEmailFragment(CheckEmailFragment.Type checkEmailType) {
        CheckEmailFragment checkEmailFragment = new CheckEmailFragment();
        Bundle checkEmailFragBundle = new Bundle();
        checkEmailFragBundle.putSerializable(
                "checkEmailType", checkEmailType
        );
        checkEmailFragment.setArguments(checkEmailFragBundle);
        return checkEmailFragment;
    }

    /**
     * The argument key must match the key used to read these arguments back.
     */
    public static EmailOperationFragment returnEmailOperationFragment(EmailOperationFragment.Type emailOpsFragmentType) {
        EmailOperationFragment emailOperationFragment = new EmailOperationFragment();
        Bundle emailOperationFragmentBundle = new Bundle();
        emailOperationFragmentBundle.putSerializable(
                "emailOperationType", emailOpsFragmentType
        );
        emailOperationFragment.setArguments(emailOperationFragmentBundle);
        return emailOperationFragment;
    }

    /**
     * Pairs the loaded user with the sign-in type so the observer can tell which flow finished.
     * authType must be non-null, since the error path logs it.
     */
    public static void getSignedInUserInfo(
            MutableLiveData<LiveDataEvent<Result<Pair<User, AuthType>>>> userPairResult,
            AuthType authType,
            String className
    ) {
        UtilsForData.doNetworkCall(
                userPairResult,
                RestClient.getInstance().getApiService().getUserInfo(),
                new SingleObserver<UserElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserElement userElement) {
                        User user = userElement.getData();
                        userPairResult.setValue(
                                new LiveDataEvent<>(
                                        new Result.Success<>(
                                                new Pair<>(user, authType)
                                        )
                                )
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                className,
                                "Auth type for sign in err", e,
                                " while loading info for signed in " +
                                        authType.toString() + " user"
                        );
                        userPairResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(
                                                                R.string.user_info_load_err
                                                        )
                                                )
                                        )
                                )
                        );
                    }
                });
    }

    /**
     * Sorts in place, newest first. Any pair where either date is null compares as equal.
     */
    public static void sortArticlesByDate(List<Article> articles) {
        Collections.sort(articles, (a1, a2) -> {
            if (a1.getArticleDate() != null && a2.getArticleDate() != null) {
                return a2.getArticleDate().compareTo(a1.getArticleDate());
            }
            return 0;
        });
    }


    /**
     * Wraps each entry in list order, and the other converters below follow the same rule. A null
     * list throws.
     */
    public static List<PseudoTopic> returnPseudoTopics(List<Topic> topics) {
        List<PseudoTopic> pseudoTopics = new ArrayList<>(topics.size());
        for (Topic topic :
                topics) {
            PseudoTopic pseudoTopic = new PseudoTopic(topic);
            pseudoTopics.add(pseudoTopic);
        }
        return pseudoTopics;
    }

    public static List<PseudoChannel> returnPseudoChannels(List<Channel> channels) {
        List<PseudoChannel> pseudoChannels = new ArrayList<>(channels.size());
        for (Channel channel :
                channels) {
            PseudoChannel pseudoChannel = new PseudoChannel(channel);
            pseudoChannels.add(pseudoChannel);
        }
        return pseudoChannels;
    }

    public static List<PseudoWriter> returnPseudoWriters(List<Writer> writers) {
        List<PseudoWriter> pseudoWriters = new ArrayList<>(writers.size());
        for (Writer writer :
                writers) {
            PseudoWriter pseudoWriter = new PseudoWriter(writer);
            pseudoWriters.add(pseudoWriter);
        }
        return pseudoWriters;
    }

    public static List<PseudoWriterPublisher> returnPseudoWriterPublishers(List<WriterPublisher> writerPublishers) {
        List<PseudoWriterPublisher> pseudoWriterPublishers = new ArrayList<>(writerPublishers.size());
        for (WriterPublisher writerPublisher :
                writerPublishers) {
            PseudoWriterPublisher pseudoWriterPublisher = new PseudoWriterPublisher(writerPublisher);
            pseudoWriterPublishers.add(pseudoWriterPublisher);
        }
        return pseudoWriterPublishers;
    }

    /**
     * Hides the keyboard and moves focus to rootLayout before the sheet opens. Does nothing when
     * the activity or its view model is null.
     */
    public static void showCreateInterestView(
            MainActivity mainActivity,
            Topic topic,
            ViewGroup rootLayout,
            boolean showCancel
    ) {
        if (mainActivity != null) {
            MainViewModel mainViewModel = mainActivity.getViewModel();
            if (mainViewModel != null) {
                UtilsForViews.hideKeyboard(mainActivity);
                if (rootLayout != null) {
                    rootLayout.requestFocus();
                }
                mainViewModel.displayCustomInterestBottomSheet(mainActivity, topic, showCancel);
            }
        }
    }

    /**
     * Same as the overload above, with showCancel always true.
     */
    public static void showCreateInterestView(
            MainActivity mainActivity,
            Topic topic,
            ViewGroup rootLayout
    ) {
        if (mainActivity != null) {
            MainViewModel mainViewModel = mainActivity.getViewModel();
            if (mainViewModel != null) {
                UtilsForViews.hideKeyboard(mainActivity);
                if (rootLayout != null) {
                    rootLayout.requestFocus();
                }
                mainViewModel.displayCustomInterestBottomSheet(mainActivity, topic, true);
            }
        }
    }

    /**
     * Reuses a stored pseudo topic whose title matches, ignoring case, and otherwise creates a new
     * TempUserTopic. The match uses the title as given while the new topic gets the trimmed title,
     * so " art" does not match a stored "art". The title must be non-null.
     */
    public static Topic returnPossibleTempTopic(String title){
        List<PseudoTopic> pseudoTopicsExisting = getPseudoTopicsFromSharedPrefs();
        PseudoTopic pseudoTopic = null;
        for (PseudoTopic pt :
                pseudoTopicsExisting) {
            if (pt.getTitle().equalsIgnoreCase(title)) {
                pseudoTopic = pt;
                break;
            }
        }
        Topic topic;
        if (pseudoTopic == null) {
            topic = new TempUserTopic(title.trim());
        } else {
            topic = new Topic(pseudoTopic);
        }
        return topic;
    }

    /**
     * The stored bundle is one-shot. It is cleared right after the dialog is shown, so each stored
     * bundle opens the dialog only once.
     */
    public static void handleCreateEditInterestFragShowing(FragmentActivity fragmentActivity) {
        Bundle crEdInFragBundle = GlobalData.getInstance().getCreateEditInterestFragBundle();
        if (crEdInFragBundle != null) {

            CreateEditInterestDialogFragment createEditInterestDialogFragment =
                    new CreateEditInterestDialogFragment(false);

            createEditInterestDialogFragment.setArguments(crEdInFragBundle);

            FragActivityUtils.showDialogFragment(fragmentActivity, createEditInterestDialogFragment, createEditInterestDialogFragment.getFragTag());
            GlobalData.getInstance().clearCreateEditInterestFragBundle();
        }
    }

    /**
     * Builds the topic tree one depth per call. Top-level topics become new items in masterItems,
     * while deeper topics reuse the items created for them one call earlier through
     * childTopicsMap, so the map carries state between calls and should start empty. The return
     * value is always masterItems.
     */
    public static List<? extends TopicRecyclerViewItem> getTopicRvItems(
            int previousLevels,
            TopicRecyclerViewItem.TopicRecyclerViewItemType itemType,
            List<Topic> topics,
            List<TopicRecyclerViewItem> masterItems,
            HashMap<Topic, TopicRecyclerViewItem> childTopicsMap
    ) {

        List<Topic> childTopics = new ArrayList<>();
        for (Topic topic :
                topics) {
            if (topic != null) {
                TopicRecyclerViewItem topicItem = null;
                // Only the first pass, with previousLevels at 0, adds to masterItems. On later
                // passes a topic missing from childTopicsMap yields null, and its children are
                // still created and mapped but attached to nothing.
                if (previousLevels == 0) {
                    topicItem =
                            instantiateTopicRvItemFromType(itemType, previousLevels, topic);
                    masterItems.add(topicItem);
                } else {
                    // get already created item
                    topicItem = childTopicsMap.get(topic);
                }


                List<TopicRecyclerViewItem> childrenTopicItems = new ArrayList<>();
                if (!UtilsForCollections.isEmpty(topic.getChildren())) {

                    // For INTEREST items the parent topic is repeated, one level deeper, as the
                    // first entry of its own child list. Other item types get only the real
                    // children.
                    TopicRecyclerViewItem headTopicItem =
                            instantiateTopicRvItemFromType(itemType, previousLevels + 1, topic);

                    if (itemType.equals(TopicRecyclerViewItem.TopicRecyclerViewItemType.INTEREST)) {
                        childrenTopicItems.add(headTopicItem);
                    }

                    for (Topic t :
                            topic.getChildren()) {
                        TopicRecyclerViewItem childTopicItem =
                                instantiateTopicRvItemFromType(itemType, previousLevels + 1, t);

                        childrenTopicItems.add(childTopicItem);
                        // A topic that appears under more than one parent is replaced in the map
                        // by the last item made for it, so only that item gets its children on the
                        // next pass.
                        childTopicsMap.put(t, childTopicItem);
                        childTopics.add(t);
                    }
                }

                if (topicItem != null) {
                    // Hands over a copy, so the list built here is not shared with the item.
                    topicItem.addChildren(new ArrayList<>(childrenTopicItems));
                }
            }
        }


        // Recurse on the collected children with the depth raised by one. Recursion stops at the
        // first level where no topic has children, so the depth of the call chain equals the depth
        // of the tree.
        if (!UtilsForCollections.isEmpty(childTopics)) {
            previousLevels++;
            return getTopicRvItems(previousLevels, itemType, childTopics, masterItems, childTopicsMap);
        }

        return masterItems;
    }

}
