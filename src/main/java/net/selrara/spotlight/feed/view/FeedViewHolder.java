/*
 * Binds one followed feed card (topic, writer, writer-publisher or channel) into a composite item
 * view: its title, alternate names, "more" link, options pop-up and up to five article slots, then
 * shows only the slot views that match the article count. bindUserFeedCards drives the whole pass
 * and calls the private helpers in a fixed order, because handleLatestTopicNameChange may rename
 * the card and its result chooses the title and "more" text. Taps on the title and "more" link,
 * and the pop-up's notify, share and unfollow options, start requests through SpotlightActionUtils
 * with result holders taken from a NewsFeedViewModel. The shared progress bar is shown before most
 * of these requests, and the pop-up fields are rebuilt on each bind of a card that has a
 * notifiable.
 */
package net.selrara.spotlight.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.BaseCardFeedRowType;
import net.selrara.spotlight.base.model.OptionsArrayAdapter;
import net.selrara.spotlight.base.model.OptionsArrayAdapterOption;
import net.selrara.spotlight.base.view.BaseArticleCardViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.view.HorizontalInnerCardView;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardWrapper;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.SubjectChannel;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.view.BigInnerCardView;
import net.selrara.spotlight.publisher.view.VerticalInnerCardView;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class FeedViewHolder extends BaseArticleCardViewHolder {

    /**
     * Reassigned only when handleOptionsPopUp finds a notifiable. Both the item-click lambda and
     * the icon's click listener read this field when they run, so they act on the window built by
     * the most recent such bind.
     */
    private ListPopupWindow listPopupWindow;
    private OptionsArrayAdapter popUpAdapter;
    private final Context context;
    /**
     * Supplied by the creator of the holder. It is made visible before notification, share and
     * unfollow requests, and hidden here only on share paths that make no request.
     */
    private ProgressBar progressBar;

    /**
     * Instantiates a new feed view holder
     *
     * @param itemView        the view
     * @param viewModel       the viewmodel
     * @param cardFeedRowType the view type
     * @param progressBar     the progress bar
     */
    FeedViewHolder(final View itemView, final BaseArticleCardViewModel viewModel, final BaseCardFeedRowType cardFeedRowType,
                   ProgressBar progressBar) {
        super(itemView, viewModel, cardFeedRowType);

        // Kept for string lookups and for the title and "more" click handler, which casts it to
        // MainActivity. The item view must therefore be inflated with a MainActivity context, or
        // those clicks throw a ClassCastException.
        this.context = itemView.getContext();
        this.progressBar = progressBar;
    }

    /**
     *
     * Binds the view holder to the view model based on the post's position
     *
     *
     * @param position             the position of the post
     * @param feedCardWrappers     the post data
     * @param articles             the article data
     */
    public void bindArticlesCard(int position, List<FeedCardWrapper> feedCardWrappers, List<Article> articles) {
        super.bindArticlesCard(position, feedCardWrappers, articles, true, false);
    }

    /**
     * Populate views with feed post
     *
     * @param position the position
     * @param feedCardWrappers the post
     * @param articles the article data in full
     */
    public void bindUserFeedCards(int position, List<FeedCardWrapper> feedCardWrappers, List<Article> articles) {

        // A position at or past the end of the list is ignored, so the views keep whatever an
        // earlier bind left in them and the bottom margin is not touched.
        if (position < feedCardWrappers.size()) {
            // Get the current post and the array of associated article views
            final FeedCardWrapper cardContent = feedCardWrappers.get(position);

            final BigInnerCardView article0ViewStateChange = itemView.findViewById(R.id.bigInnerView);
            final VerticalInnerCardView article1And2ViewStateChange1 = itemView.findViewById(R.id.verticalInnerView1);
            final VerticalInnerCardView article1And2ViewStateChange2 = itemView.findViewById(R.id.verticalInnerView2);
            final HorizontalInnerCardView article3To6ViewStateChange1 = itemView.findViewById(R.id.horizontalInnerView1);
            final HorizontalInnerCardView article3To6ViewStateChange2 = itemView.findViewById(R.id.horizontalInnerView2);
            final HorizontalInnerCardView article3To6ViewStateChange3 = itemView.findViewById(R.id.horizontalInnerView3);
            final HorizontalInnerCardView article3To6ViewStateChange4 = itemView.findViewById(R.id.horizontalInnerView4);
            final HorizontalInnerCardView horizontalTransView1 = itemView.findViewById(R.id.horizontalCutOff1);
            final HorizontalInnerCardView horizontalTransView2 = itemView.findViewById(R.id.horizontalCutOff2);
            // Gathers all nine slot views into one set that is passed to every onlyShow call
            // below, along with the views that should stay up for the current count.
            final Set<View> articleViewsToCheck = createCardViews(
                    article0ViewStateChange,
                    article1And2ViewStateChange1,
                    article1And2ViewStateChange2,
                    article3To6ViewStateChange1,
                    article3To6ViewStateChange2,
                    article3To6ViewStateChange3,
                    article3To6ViewStateChange4,
                    horizontalTransView1,
                    horizontalTransView2
            );

            // A wrapper that holds some other structure type fails here with a ClassCastException.
            // A null structure passes the cast and is caught by the null check further down.
            final FeedCard feedCard = (FeedCard) cardContent.getFeedCardStructure();
            // Bind title and options
            final RelativeLayout rlCardOptsLayout = article0ViewStateChange.findViewById(R.id.rlCardOpts);
            final TextView tvCardTitle = rlCardOptsLayout.findViewById(R.id.cardTitle);
            final EditText tvAlternateName = article0ViewStateChange.findViewById(R.id.etAlternateNames);
            final ImageView ivMoreActions = rlCardOptsLayout.findViewById(R.id.ivMore);
            final View moreDivider = itemView.findViewById(R.id.moreDivider);
            final RelativeLayout moreLayout = itemView.findViewById(R.id.rlMore);
            final TextView moreLink = itemView.findViewById(R.id.tvMore);
            // Made visible before the null check, so the options row shows even when the card
            // itself is null.
            UtilsForViews.handleViewDisplays(View.VISIBLE, rlCardOptsLayout);
            if (feedCard != null) {

                // The divider, layout and link start out hidden and become visible only when the
                // card's own article list is non-empty.
                int latestNewsTextDisplay = View.GONE;
                if (!UtilsForCollections.isEmpty(feedCard.getArticles())) {
                    latestNewsTextDisplay = View.VISIBLE;
                }

                // Handle display of the 'more' section
                UtilsForViews.handleViewDisplays(latestNewsTextDisplay, moreDivider, moreLayout, moreLink);

                // Must run before handleCardTitle and handleMoreDisplay, because it may rewrite
                // the card name and the flag it returns selects their text.
                boolean topicNameChanged = handleLatestTopicNameChange(feedCard);

                // Card title display
                handleCardTitle(tvCardTitle, feedCard, topicNameChanged);

                // Card alternate name
                handleAlternateNames(tvAlternateName, feedCard);

                // More subtext display
                handleMoreDisplay(feedCard, moreLink, topicNameChanged);

                // Options dropdown pop up behaviour
                handleOptionsPopUp(feedCard, ivMoreActions);

                // Populate the articles
                for (int i = 0; i < cardContent.getData().size(); i++) {
                    // Maps the index of each data item to a slot. Index 0 goes to the big view.
                    // Index 1 goes to the first half of vertical view 1 and also to cut-off view
                    // 1. Index 2 goes to the second half of vertical view 1. Index 3 goes to
                    // horizontal view 1 and also to cut-off view 2. Index 4 goes to horizontal
                    // view 2. Indexes 5 and above are skipped.
                    switch (i) {
                        case 1:
                            // getDataPosition turns the i-th data item into the position that is
                            // passed along with the full articles list. Index 1 is written to two
                            // views so that the two-article layout below can show it in cut-off
                            // view 1 instead of the vertical view.
                            article1And2ViewStateChange1.populateFirstPartWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            horizontalTransView1.setWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            break;
                        case 2:
                            article1And2ViewStateChange1.populateSecondPartWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            break;
                        case 3:
                            article3To6ViewStateChange1.setWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            horizontalTransView2.setWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            break;
                        case 4:
                            article3To6ViewStateChange2.setWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            break;
                        case 0:
                            article0ViewStateChange.populateWithArticleData(articles, cardContent.getDataPosition(cardContent.getData().get(i)), true,
                                    false);
                            break;
                        default:
                            break;

                    }

                }
                // Set the correct views to be shown for the given number of articles
                final int selectedViewsToShowTag = cardContent.getData().size();
                // Any non-zero count hides the empty state first. This matters because a recycled
                // holder may still show the empty state from an earlier zero-article bind.
                if (selectedViewsToShowTag != 0) {
                    article0ViewStateChange.hideEmpty();
                }
                // Worked example: 5 keeps the big view, vertical view 1 and horizontal views 1 and
                // 2. 4 drops horizontal view 2. 3 keeps the big view and vertical view 1, which
                // holds articles 1 and 2. 2 keeps the big view and cut-off view 1. 1 keeps only
                // the big view. A count above 5 matches no case, so slot visibility stays as the
                // last bind set it.
                switch (selectedViewsToShowTag) {
                    case 5:
                        onlyShow(articleViewsToCheck, article0ViewStateChange, article1And2ViewStateChange1, article3To6ViewStateChange1, article3To6ViewStateChange2);
                        break;
                    case 4:
                        onlyShow(articleViewsToCheck, article0ViewStateChange, article1And2ViewStateChange1, article3To6ViewStateChange1);
                        break;
                    case 3:
                        onlyShow(articleViewsToCheck, article0ViewStateChange, article1And2ViewStateChange1);
                        break;
                    case 2:
                        onlyShow(articleViewsToCheck, article0ViewStateChange, horizontalTransView1);
                        break;
                    case 1:
                        onlyShow(articleViewsToCheck, article0ViewStateChange);
                        break;
                    case 0:
                        // No articles: show the empty view
                        article0ViewStateChange.showEmpty();
                        onlyShow(articleViewsToCheck, article0ViewStateChange);
                    default:
                        break;
                }
            }

            // Pad the bottom of the last view holder card
            final boolean padMargin = position != feedCardWrappers.size() - 1;
            UtilsForViews.padBottomFeedCardMargin(itemView, padMargin);
        }
    }

    /**
     * Handles display of card title depending on the type of card - allows for special display of writers'
     * pseudonyms
     *
     *
     * @param cardTitleTextView         the card title view
     * @param feedCard                  the card
     * @param topicNameChanged          whether the topic name was replaced by the 'latest from' title
     */
    private void handleCardTitle(final TextView cardTitleTextView, final FeedCard feedCard,
                                 final boolean topicNameChanged) {
        final String cardTitle = feedCard.getName();
        final FollowableType cardType = feedCard.getType();
        // A topic card shows the title with its subject's emoji unless the name was rewritten, in
        // which case only the new name text is set. A topic that keeps its name needs a non-null
        // subject. Writer and writer-publisher cards share one title style.
        if (cardType.equals(FollowableType.TOPIC)) {
            if (!topicNameChanged) {
                UtilsForViews.showSpotlightInterestTitleWithEmoji(context, cardTitleTextView, cardTitle, feedCard.getSubject().getEmoji());
            } else {
                cardTitleTextView.setText(feedCard.getName());
            }
        } else if (cardType.equals(FollowableType.WRITER) || cardType.equals(FollowableType.WRITERS_PUBLISHER)) {
            UtilsForViews.showWriterTitle(context, cardTitleTextView, cardTitle);
        } else {
            // Other types, such as CHANNEL, clear the title drawable before the plain name is set,
            // because the same TextView is reused across binds of different card types.
            UtilsForViews.removeTitleViewDrawable(cardTitleTextView);
            cardTitleTextView.setText(cardTitle);
        }

        // Replaces any earlier listener on each bind, so a tap always acts on the card that is
        // bound now.
        handleTextViewClickToFeedStart(cardTitleTextView, feedCard, cardType);
    }

    /**
     * Handles display of card alternate names, if type is writer
     *
     * @param alternateNameTextView     the alternate names view
     * @param feedCard                     the card
     */
    private void handleAlternateNames(final EditText alternateNameTextView, final FeedCard feedCard) {

        // Only WRITER cards show alternate names. WRITERS_PUBLISHER cards hide the field, just
        // like topics and channels.
        final boolean show = feedCard.getType().equals(FollowableType.WRITER);
        if (show) {
            final PseudoWriter pseudonym = new PseudoWriter(feedCard);
            UtilsForViews.handleAlternateNameDisplay(alternateNameTextView, pseudonym.getAlternativeNames());
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, alternateNameTextView);
        }
    }

    /**
     * Handles display of card subtext associated with subject
     *
     * @param feedCard                  the feed post
     * @param moreLink                  the 'more' link
     * @param topicNameChanged          whether the topic name was replaced by the 'latest from' title
     */
    private void handleMoreDisplay(final FeedCard feedCard, final TextView moreLink,
                                   final boolean topicNameChanged) {
        // Made visible here whatever the article check in bindUserFeedCards decided. Only the
        // divider and the "more" layout keep that earlier result.
        UtilsForViews.handleViewDisplays(View.VISIBLE, moreLink);

        final FollowableType type = feedCard.getType();
        final boolean isChannel = type.equals(FollowableType.CHANNEL);
        final boolean isWriter = type.equals(FollowableType.WRITER) || type.equals(FollowableType.WRITERS_PUBLISHER);

        String moreText;
        // A renamed topic uses more_on. Channel, writer and writer-publisher cards use more_from.
        // Any other type uses more_stories_about. The link then reads prefix, space, card name;
        // for example, more_from followed by a space and the writer's name.
        if (!topicNameChanged) {
            if (isChannel || isWriter) {
                moreText = itemView.getContext().getString(R.string.more_from);
            } else {
                moreText = itemView.getContext().getString(R.string.more_stories_about);
            }
        } else {
            moreText = itemView.getContext().getString(R.string.more_on);
        }
        moreLink.setText(moreText + " " + feedCard.getName());

        // Receives the same prefix and trailing space that start the link text, so the prefix can
        // be handled apart from the name.
        UtilsForViews.showSpotlightMoreText(moreLink, moreText + " ");
        handleTextViewClickToFeedStart(moreLink, feedCard, type);
    }

    /**
     * Handles the behaviour of options for the card
     *
     * @param feedCard     the card
     * @param iconToClick          the button to click when wanting to see options
     */
    private void handleOptionsPopUp(
            final FeedCard feedCard,
            final ImageView iconToClick
    ) {

        final Context context1 = iconToClick.getContext();
        // Read once at bind time and captured for the unfollow option, so a tap uses the id as it
        // was when the card was bound.
        final String userId = UserRepository.getInstance().getUserId();

        // Obtain the notifiable
        final Notifiable notifiable = getNotifiable(feedCard);
        // A null result comes from a card type with no lookup case or from a failed lookup. In
        // that case no pop-up is built, the icon gets no new listener from this bind, and only an
        // error is logged.
        if (notifiable != null) {

            // List pop up with more options
            listPopupWindow = new ListPopupWindow(context1);

            // Set on the same object that the adapter is then built from. The BELL branch below
            // reads isFollowed on this object when the user taps it.
            notifiable.setFollowed(true);
            popUpAdapter = new OptionsArrayAdapter(notifiable, context1, R.layout.spotlight_dropdown_option_text, true);
            listPopupWindow.setAdapter(popUpAdapter);
            listPopupWindow.setAnchorView(iconToClick);

            // Pop up should take up half the screen
            final double popUpScreenWidthProportion = 0.5;
            // Half the screen width, cast down to whole pixels; for example, a 1080-pixel-wide
            // screen gives 540. Modal mode makes the pop-up take input focus while it is open.
            listPopupWindow.setWidth((int) (popUpScreenWidthProportion * UtilsForViews.getScreenWidth()));
            listPopupWindow.setModal(true);
            // Make pop up background transparent
            listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 3 options - be notified, unfollow channel, share
            listPopupWindow.setOnItemClickListener((adapterView, view, position, id) -> {

                // The adapter must tag each row view with its OptionsArrayAdapterOption. A missing
                // tag makes the switch below throw a NullPointerException.
                final OptionsArrayAdapterOption option = (OptionsArrayAdapterOption) view.getTag();

                switch (option) {
                    case BELL:
                        // A followed item sends the card's current isNotifiable value to the
                        // notification request and shows progress. Otherwise a toast explains that
                        // notifications are disabled, and no request is made.
                        if (notifiable.isFollowed()) {
                            UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                            SpotlightActionUtils.handleNotificationSetting(feedCard.isNotifiable(),
                                    feedCard, null, ((NewsFeedViewModel) viewModel)
                                            .getNotificationSettingPairResult(), TAG);
                        } else {
                            SnackAndToastUtils.showToast(context1, context1.getString(R.string.disabled_notification_text));
                        }
                        break;
                    case SHARE:
                        final String feedCardId = feedCard.getSubject().getId();
                        UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                        // Channel, topic and writer cards each start the matching share lookup and
                        // pass the progress bar on. A writer-publisher card shares the WRITER case
                        // but only hides the progress bar again. Any other type hides the bar and
                        // shows a share error toast.
                        switch (feedCard.getType()) {
                            case CHANNEL:
                                SpotlightActionUtils.getPublisherForSharing(((NewsFeedViewModel) viewModel)
                                        .getPublisherShareChannelResult(), feedCardId, progressBar);
                                break;
                            case TOPIC:
                                SpotlightActionUtils.getUserInterestForSharing(((NewsFeedViewModel)
                                        viewModel).getTopicForSharingResult(), feedCardId, progressBar);
                                break;
                            case WRITERS_PUBLISHER:
                            case WRITER:
                                if (feedCard.getType().equals(FollowableType.WRITER)) {
                                    UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                                    SpotlightActionUtils.getWriterForSharing(((NewsFeedViewModel) viewModel).getWriterForSharingResult(),
                                        feedCardId, progressBar);
                                } else {
                                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                                }
                                break;
                            default:
                                UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                                SnackAndToastUtils.showErrorToast(context1,
                                        context1.getString(R.string.share_err));
                                break;
                        }
                        break;
                    case SUB:
                        UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                        handleUserFeedCardSubscribeIconClick(userId, feedCard, view);
                        break;
                }

                // Runs after every tap, including taps on options this switch does not handle.
                listPopupWindow.dismiss();
            });

            iconToClick.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Shows whatever window the field holds when the tap happens.
                    listPopupWindow.show();
                }
            });
        }
        else {
            LoggingUtils.logError(TAG, new SpotlightAndroidException(context1.getString(
                    R.string.error_card_opts_display)));
        }
    }

    /**
     * Looks up the cached follow item by subject id with the getter that matches the card type. A
     * type without a case leaves the result null. The subject must be non-null.
     */
    private Notifiable getNotifiable(FeedCard feedCard) {
        final String feedCardId = feedCard.getSubject().getId();
        Notifiable notifiable = null;
        switch (feedCard.getType()) {
            case WRITER:
                notifiable = SpotlightActionUtils.getPseudoWriterFromSharedPrefs(feedCardId);
                break;
            case TOPIC:
                notifiable = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(feedCardId);
                break;
            case CHANNEL:
                notifiable = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(feedCardId);
                break;
            case WRITERS_PUBLISHER:
                notifiable = SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs(feedCardId);
                break;
        }
        return notifiable;
    }

    /**
     * Handles behaviour when the user clicks on a text view of card
     *
     * @param textView   the text view to handle
     * @param feedCard       the card
     * @param cardType   the type of the card
     */
    private void handleTextViewClickToFeedStart(final TextView textView, final FeedCard feedCard, final FollowableType cardType) {

        // Computed at bind time and captured by the listener. WRITERS_PUBLISHER counts as neither
        // flag and gets its own branch inside the listener.
        final boolean isChannel = cardType.equals(FollowableType.CHANNEL);
        final boolean isWriter = cardType.equals(FollowableType.WRITER);

        textView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Display the front page of the subject that was clicked on (publisher, writer or topic)
                final MainActivity mainScreen = (MainActivity) context;
                UtilsForViews.handleProgressBarDisplay(mainScreen.getProgressBar(), View.VISIBLE);
                if (isChannel) {
                    // If the clicked object is a channel whose id we can identify in our data model as belonging to
                    // a publisher
                    UtilsForViews.handleViewDisplays(View.VISIBLE, mainScreen.getProgressBar());
                    SpotlightActionUtils.displayMoreOfPublisherFromCard(((NewsFeedViewModel) viewModel).getMorePublisherResultPair(),
                            mainScreen, feedCard.getSubject().getId(), TAG);
                } else {

                    UtilsForViews.handleViewDisplays(View.VISIBLE, mainScreen.getBinding().progressbar);
                    final String objectNeededId = feedCard.getSubject().getId();
                    if (isWriter) {
                        // If the clicked writer object is a writer
                        SpotlightActionUtils.getWriter(((NewsFeedViewModel) viewModel).getWriterResult(),
                                objectNeededId, TAG);
                    } else {
                        // WRITERS_PUBLISHER cards request the writer publisher instead of the
                        // interest lookup below.
                        if (cardType.equals(FollowableType.WRITERS_PUBLISHER)) {
                            SpotlightActionUtils.getWriterPublisher(((NewsFeedViewModel) viewModel).getWriterPublisherResult(),
                                    objectNeededId, TAG);
                        } else {
                        // If it's not a channel or a writer, we assume it's a topic
                        SubjectChannel parentSubjectChannel = feedCard.getSubject().getSubjectChannel();
                        // A topic with no subject channel passes a null parent name to the
                        // interest request.
                        String parentSubjectChannelName = parentSubjectChannel != null ?
                                                   parentSubjectChannel.getName() : null;
                        SpotlightActionUtils.getUserInterest(((NewsFeedViewModel) viewModel).getTopicResult(),
                                objectNeededId, parentSubjectChannelName, TAG);
                        }

                    }
                }
            }
        });
    }

    /**
     * Called from the pop-up's SUB option. The cast requires that the view model is a
     * NewsFeedViewModel, that its adapter is a NewsFeedAdapter, and that the row view's context is
     * a MainActivity.
     */
    private void handleUserFeedCardSubscribeIconClick(String userId, FeedCard feedCard, View rootView) {

        final NewsFeedViewModel newsFeedViewModel = (NewsFeedViewModel) viewModel;
        final NewsFeedAdapter newsFeedAdapter = (NewsFeedAdapter) viewModel.getAdapter();
        MainActivity mainActivity = (MainActivity) rootView.getContext();

        // The card is taken out of the list before the unfollow request is sent, so the removal
        // does not wait for the request's result.
        newsFeedAdapter.removeUserFeedCardFromList(feedCard);
        // Removing the last card switches the screen to the empty "my news" view.
        if (newsFeedAdapter.getItemCount() == 0) {
            newsFeedViewModel.displayMyNewsEmptyView(mainActivity);
        }
        SpotlightActionUtils.unfollowUserFeed(newsFeedViewModel.getCardFollowResult(),
                feedCard, userId, TAG);
    }

    /**
     * Checks if the topic name has changed and updates it on the feed card
     *
     * @param feedCard the card
     * @return true if the topic name has changed
     */
    private boolean handleLatestTopicNameChange(FeedCard feedCard) {
        // Needs both a subject and a subject channel. The match must be exact. For example, a
        // channel named "Sport" matches only a card named "Sport", a colon and space, then the
        // latest string. The name is then replaced by the_latest_from formatted with "Sport".
        if (feedCard.getSubject() != null && feedCard.getSubject().getSubjectChannel() != null) {
            String topicNameFromResponse = feedCard.getSubject().getSubjectChannel().getName();
            if (!TextUtils.isEmpty(topicNameFromResponse) &&
                    feedCard.getName().equals(topicNameFromResponse + ": " + context.getString(R.string.latest))) {
                String correctedTopicName = context.getString(R.string.the_latest_from, topicNameFromResponse);
                // The card object is changed in place, so a later bind of the same object no
                // longer matches and returns false.
                feedCard.setName(correctedTopicName);
                return true;
            }
        }
        return false;
    }

}
