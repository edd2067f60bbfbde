/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, and Retrofit builds the
 * implementation at runtime. Each method becomes one request: its annotations give the verb and
 * path, and its arguments fill path segments, query parameters, form fields or a request body.
 * Every path begins with "/", which Retrofit resolves against the host root of the base URL,
 * dropping any path the base URL carries. Results come back as RxJava Single or Maybe values,
 * which needs an RxJava call adapter on the Retrofit instance. Nothing is sent until the caller
 * subscribes, and each subscription issues a fresh request. Most user-scoped calls put the user id
 * in the path, and list calls page with "page" and "per_page".
 */
package net.selrara.spotlight.network;

import io.reactivex.Maybe;
import io.reactivex.Single;

import net.selrara.spotlight.ads.model.SpotlightAdCollection;
import net.selrara.spotlight.article_content.model.FullArticleElement;
import net.selrara.spotlight.article_content.model.LikedStatus;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.model.ClientBuildsCollection;
import net.selrara.spotlight.billing.model.ProposalEntityContainer;
import net.selrara.spotlight.billing.model.PurchaseIntentElement;
import net.selrara.spotlight.billing.model.SubscriptionEntity;
import net.selrara.spotlight.download_history.model.DownloadHistoryCollection;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.explore.model.SearchEverythingElement;
import net.selrara.spotlight.explore.model.SearchHistoryCollection;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.CreatedStatus;
import net.selrara.spotlight.feed.model.SharedArticle;
import net.selrara.spotlight.feed.model.SharedEntityCollection;
import net.selrara.spotlight.feed.model.SharedPublisher;
import net.selrara.spotlight.feed.model.SharedTopic;
import net.selrara.spotlight.feed.model.SharedWriter;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.SingleWriterPublisherElement;
import net.selrara.spotlight.feed.model.UserFeedCardCollection;
import net.selrara.spotlight.feed.model.UserFeedElement;
import net.selrara.spotlight.feed.model.UserFeedOrder;
import net.selrara.spotlight.feed.model.WritersCollection;
import net.selrara.spotlight.login.model.AuthTokenElement;
import net.selrara.spotlight.login.model.CollegeCollection;
import net.selrara.spotlight.login.model.ConfigurationsElement;
import net.selrara.spotlight.login.model.PostPasswordReset;
import net.selrara.spotlight.login.model.PostUser;
import net.selrara.spotlight.login.model.PostUserToken;
import net.selrara.spotlight.login.model.SentStatus;
import net.selrara.spotlight.login.model.UserElement;
import net.selrara.spotlight.main_screen.model.PasswordChangePojo;
import net.selrara.spotlight.main_screen.model.PatchEditUser;
import net.selrara.spotlight.main_screen.model.UserCurrentStateElement;
import net.selrara.spotlight.notifications.model.NotificationCollection;
import net.selrara.spotlight.notifications.model.NotificationCount;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.notifications.model.NotificationSettingsElement;
import net.selrara.spotlight.notifications.model.SpotlightDigestNotificationEntity;
import net.selrara.spotlight.notifications.model.SpotlightDigestPatchSettings;
import net.selrara.spotlight.onboarding.model.PostOnboardingBody;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupElement;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.settings.model.ReferralElement;
import net.selrara.spotlight.special.model.BracketsChallengeCollection;
import net.selrara.spotlight.topic.model.SingleTopicElement;
import net.selrara.spotlight.topic.model.TopicElement;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.topic.model.UserFeedQuery;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Sends PostUser as the request body, serialized by the converter the Retrofit instance holds.
     * Java treats it as an overload of the PUT registration below, and Retrofit keeps the two as
     * separate endpoints because each method carries its own annotations.
     */
    @POST("/users")
    Single<UserElement> registerUser(@Body PostUser body);

    @FormUrlEncoded
    @POST("/users/token/guest")
    Single<AuthTokenElement> getGuestToken(@Field("referral_code") String referralCode,
                                           @Field("captcha_token") String captchaToken,
                                           @Field("captcha_type") String captchaType);

    /**
     * Despite the name, this fetches the general /configurations resource and returns the whole
     * ConfigurationsElement.
     */
    @GET("/configurations")
    Single<ConfigurationsElement> getCaptchaConfig();

    /**
     * Second registerUser overload: a PUT against an existing user id. Username, email and
     * password go as form fields rather than a body object, and the result is an OkStatus instead
     * of a UserElement.
     */
    @FormUrlEncoded
    @PUT("/users/{user_id}/registration")
    Single<OkStatus> registerUser(@Path("user_id") String userId,
                                  @Field("username") String username,
                                  @Field("email") String email,
                                  @Field("password") String password);

    /**
     * Unlike most user calls here, this takes no user id in the path; the request names "me"
     * instead.
     */
    @GET("/users/me")
    Single<UserElement> getUserInfo();

    /**
     * Email login sends PostUserToken as the body. The Google and Twitter logins that follow send
     * form fields instead, and all three yield an AuthTokenElement.
     */
    @POST("/users/token")
    Single<AuthTokenElement> authWithEmail(@Body PostUserToken body);

    @FormUrlEncoded
    @POST("/users/token/google")
    Single<AuthTokenElement> authWithGoogle(@Field("id_token") String token);

    /**
     * Twitter needs both the token and its secret, where Google needs only one id token.
     */
    @FormUrlEncoded
    @POST("/users/token/twitter")
    Single<AuthTokenElement> authWithTwitter(@Field("token") String token, @Field("token_secret") String tokenSecret);

    @FormUrlEncoded
    @PUT("/users/{user_id}/registration/google")
    Single<OkStatus> updateGuestWithGoogle(@Field("id_token") String idToken, @Path("user_id") String userId);

    @FormUrlEncoded
    @PUT("/users/{user_id}/registration/twitter")
    Single<OkStatus> updateGuestWithTwitter(@Field("token") String token, @Field("token_secret") String secretToken,
                                            @Path("user_id") String userId);

    /**
     * The reset request travels as a body object, and the answer is a SentStatus, the same type
     * that resendConfirmation returns.
     */
    @POST("/users/password/reset")
    Single<SentStatus> sendResetPasswordEmail(@Body PostPasswordReset body);

    /**
     * The int named blueprint is sent as the "nesting" query parameter, as it is in
     * getPublisherTopics for a channel's topics.
     */
    @GET("/topics")
    Single<TopicElement> getInterests(@Query("nesting") int blueprint);

    @GET("/topics/interests")
    Single<TopicElement> getOnboardingInterests();

    @GET("/topics/toplevel")
    Single<TopicsCollection> getTopLevelInterests();

    @GET("/topics/{topic_id}")
    Single<SingleTopicElement> getTopic(@Path("topic_id") String topicId);

    /**
     * Builds exactly the same request as getArticlesByTopic further down: same path and the same
     * page and per_page parameters.
     */
    @GET("/topics/{topic_id}/articles")
    Single<ArticlesCollection> getTopicArticles(@Path("topic_id") String topicId,
                                                @Query("page") int currentPage,
                                                @Query("per_page") int itemsPerPage);

    /**
     * The argument named api becomes the "type" query parameter.
     */
    @GET("/onboarding/groups")
    Single<PostOnboardingGroupElement> getOnboardingGroups(@Query("type") String api);

    /**
     * Wrapping the result in Response keeps the status code and headers. With the RxJava adapter,
     * a non-2xx reply arrives as a Response rather than as an error, so callers must check
     * isSuccessful themselves.
     */
    @PUT("/users/{user_id}/onboarding")
    Single<Response<Integer>> markOnboardingAsDone(@Path("user_id") String userId, @Body PostOnboardingBody postOnboardingBody);

    @GET("/discovery/channels")
    Single<ChannelsCollection> getAllPublisherChannels(@Query("page") int currentPage,
                                                       @Query("per_page") int itemsPerPage);

    @GET("/search/channels")
    Single<ChannelsCollection> getPublisherSearchResults(@Query("s") String searchTerm,
                                                         @Query("page") int currentPage,
                                                         @Query("per_page") int itemsPerPage);

    @GET("/search/topics")
    Single<TopicsCollection> getTopicSearchResults(@Query("s") String searchTerm,
                                                         @Query("page") int currentPage,
                                                         @Query("per_page") int itemsPerPage);

    /**
     * Latitude and longitude travel together in the single "code" query value, in whatever text
     * form the caller builds.
     */
    @GET("/publishers/near_location")
    Single<ChannelsCollection> getLocalPublishers(@Query("code") String latAndLon, @Query("page") int page,
                                                  @Query("per_page") int itemsPerPage);

    @PUT("/users/{user_id}/devices/android/{device_id}")
    Single<CreatedStatus> saveUserAndDeviceIdForNotifications(@Path("user_id") String userId,
                                                              @Path("device_id") String userDeviceId);

    /**
     * Retrofit fills {subject_type}, {user_id} and {subject_id} by name, so the parameters can be
     * declared in a different order from the path. For example, arguments ("s", "7", "42") request
     * /users/7/feeds/s/42.
     */
    @PUT("/users/{user_id}/feeds/{subject_type}/{subject_id}")
    Single<UserFeedElement> createUserFeed(@Path("subject_type") String subjectType,
                                           @Path("user_id") String userId,
                                           @Path("subject_id") String subjectId);

    /**
     * Creates a feed from a UserFeedQuery sent as the body rather than from a subject type and id
     * in the path.
     */
    @POST("/users/{user_id}/feeds/by_query")
    Single<UserFeedElement> createUserFeedByQuery(@Path("user_id") String userId,
                                                  @Body UserFeedQuery feedCardData);

    /**
     * Deleting a feed returns only the wrapped Response, so success is read from the status code.
     */
    @DELETE("/users/{user_id}/feeds/{id}")
    Single<Response<Integer>> deleteUserFeed(@Path("user_id") String userId, @Path("id") String feedId);

    /**
     * PUT form of markArticleAsRead. The int article id goes in the path, and reading time, scroll
     * position and instance id go as form fields. Retrofit turns each field into text with its
     * string form, so a scrollness of 0.5f is sent as "0.5".
     */
    @FormUrlEncoded
    @PUT("/users/{user_id}/read_articles/{article_id}")
    Single<OkStatus> markArticleAsRead(@Path("user_id") String userId,
                                       @Field("reading_time") int secondsSpentReading,
                                       @Field("scrollness") float userScrollFromTop,
                                       @Field("instance_id") String articleInstanceId,
                                       @Path("article_id") int articleId);

    /**
     * PATCH overload under /history. A token takes the article id's place in the path, and the
     * article id moves into a String form field. It also sends the current scroll beside the
     * maximum scroll, plus a finished flag sent as "true" or "false".
     */
    @FormUrlEncoded
    @PATCH("/history/{user_id}/read_articles/{token}")
    Single<OkStatus> markArticleAsRead(@Path("user_id") String userId,
                                       @Path("token") String token,
                                       @Field("article_id") String articleId,
                                       @Field("reading_time") int secondsSpentReading,
                                       @Field("scrollness") float maxUserScrollFromTop,
                                       @Field("current_scrollness") float currentUserScrollFromTop,
                                       @Field("instance_id") String articleInstanceId,
                                       @Field("finished") boolean finished);

    /**
     * Pages the user's feed cards. The per_page value comes from the parameter named postLimit.
     */
    @GET("/users/{user_id}/feeds/cards")
    Single<UserFeedCardCollection> getUserFeedCards(@Path("user_id") String userId,
                                                    @Query("page") int page,
                                                    @Query("per_page") int postLimit);

    /**
     * Lists the articles of one feed. feedId fills the same {id} segment that deleteUserFeed uses.
     */
    @GET("/users/{user_id}/feeds/{id}/articles")
    Single<ArticlesCollection> getUserFeedCardArticles(@Path("user_id") String userId,
                                                       @Path("id") String feedId,
                                                       @Query("page") int page,
                                                       @Query("per_page") int postLimit);

    @GET("/articles/{article_id}")
    Single<FullArticleElement> getArticle(@Path("article_id") String articleId);

    @GET("/articles/{article_id}")
    Single<FullArticleElement> getArticleFromDeepLink(@Path("article_id") String articleId,
                                                      @Query(value = "type") String type,
                                                      @Query(value = "value") String value);

    @GET("/search/articles")
    Single<ArticlesCollection> getArticleSearchResults(@Query("s") String searchTerm,
                                                         @Query("page") int currentPage,
                                                         @Query("per_page") int itemsPerPage);

    /**
     * Filters by an author query string, whereas getArticlesByAuthor puts a writer id in the path.
     */
    @GET("/search/articles/by_author")
    Single<ArticlesCollection> getArticlesByWriter(@Query("author") String author,
                                                   @Query("page") int page,
                                                   @Query("per_page") int itemsPerPage);

    @GET("/search/writers")
    Single<WritersCollection> getWriterSearchResults(@Query("s") String searchQuery,
                                                     @Query("page") int currentPage,
                                                     @Query("per_page") int itemsPerPage);

    /**
     * One unpaged request that returns a SearchEverythingElement rather than a paged collection.
     */
    @GET("/search/everything")
    Single<SearchEverythingElement> getExploreSearchResults(@Query("s") String query);

    /**
     * The path keeps a trailing slash, so its URL differs by that one character from
     * getArticleSearchResults. channel_id adds a publisher filter to the same s, page and per_page
     * parameters.
     */
    @GET("/search/articles/")
    Single<ArticlesCollection> getArticleSearchResultsForPublisher(@Query("s") String query,
                                                                   @Query("channel_id") String publisherId,
                                                                   @Query("page") int currentPage,
                                                                   @Query("per_page") int itemsPerPage);

    /**
     * Like and unlike share one path and differ only by verb. The PUT sends an empty body and
     * returns a LikedStatus, while the DELETE below returns only a wrapped Response.
     */
    @PUT("/articles/{article_id}/like")
    Single<LikedStatus> likeArticle(@Path("article_id") String articleId);

    @DELETE("/articles/{article_id}/like")
    Single<Response<Integer>> deleteArticleLike(@Path("article_id") String articleId);

    @GET("/users/{user_id}/bookmarks/articles")
    Single<ArticlesCollection> getBookmarks(@Path("user_id") String userId,
                                            @Query("page") int currentPage,
                                            @Query("per_page") int limit);

    /**
     * Bookmark calls take the article id as an int, while getArticle and likeArticle take a
     * String; Retrofit writes either as text in the path.
     */
    @DELETE("/users/{user_id}/bookmarks/articles/{article_id}")
    Single<Response<Integer>> deleteBookmark(@Path("user_id") String userId,
                                             @Path("article_id") int articleId);

    @PUT("/users/{user_id}/bookmarks/articles/{article_id}")
    Single<CreatedStatus> bookmarkArticle(@Path("user_id") String userId,
                                          @Path("article_id") int articleId);

    /**
     * channelId is a boxed Integer so it can be null. A null drops publisher_id from the query
     * entirely, while a value such as 12 adds publisher_id=12.
     */
    @GET("/users/{user_id}/read_articles")
    Single<ArticlesCollection> getRecentlyReadArticles(@Path("user_id") String userId,
                                                        @Query("publisher_id") Integer channelId,
                                                        @Query("page") int currentPage,
                                                        @Query("per_page") int itemsPerPage);

    /**
     * Clears the read history in one DELETE. The liked and bookmarked clears below follow the same
     * pattern, each returning only a wrapped Response.
     */
    @DELETE("/users/{user_id}/read_articles")
    Single<Response<Integer>> clearArticlesRead(@Path("user_id") String userId);

    @GET("/users/{user_id}/liked_articles")
    Single<ArticlesCollection> getLikedArticles(@Path("user_id") String userId,
                                                @Query("page") int currentPage,
                                                @Query("per_page") int itemsPerPage);

    @DELETE("/users/{user_id}/liked_articles")
    Single<Response<Integer>> clearLikedArticles(@Path("user_id") String userId);

    @DELETE("/users/{user_id}/bookmarks/articles")
    Single<Response<Integer>> clearBookmarkedArticles(@Path("user_id") String userId);

    @GET("/users/{user_id}/following")
    Single<ChannelsCollection> getChannelsFollowedByUser(@Path("user_id") String userId,
                                                         @Query("page") int currentPage,
                                                         @Query("per_page") int itemsPerPage);

    /**
     * The platform query value selects which offerings are requested for this user.
     */
    @GET("/subscriptions/{user_id}/offerings")
    Single<ProposalEntityContainer> getPurchaseEntityData(@Path("user_id") String userId,
                                                          @Query("platform") String platform);

    @GET("/subscriptions/{user_id}/current_state")
    Single<UserCurrentStateElement> getUserCurrentState(@Path("user_id") String userId);

    @GET("/channels/{channel_id}")
    Single<ChannelElement> getPublisher(@Path("channel_id") String publisherId);

    /**
     * Same null rule as getArticleFromDeepLink: with null type and value it matches getPublisher.
     */
    @GET("/channels/{channel_id}")
    Single<ChannelElement> getPublisherFromDeepLink(@Path("channel_id") String publisherId,
                                                        @Query(value = "type") String type,
                                                        @Query(value = "value") String value);

    @GET("/users/{user_id}/download_history")
    Single<DownloadHistoryCollection> getDownloadHistory(@Path("user_id") String userId,
                                                         @Query("page") int page,
                                                         @Query("per_page") int postLimit);

    @GET("/channels/{channel_id}/articles")
    Single<ArticlesCollection> getArticlesByPublisher(@Path("channel_id") String publisherId,
                                                      @Query("page") int currentPage,
                                                      @Query("per_page") int itemsPerPage);

    @GET("/writers/{writer_id}")
    Single<SingleWriterElement> getWriterById(@Path("writer_id") String writerId);

    /**
     * Same deep-link pattern as the article and channel lookups; null type and value reduce it to
     * getWriterById.
     */
    @GET("/writers/{writer_id}")
    Single<SingleWriterElement> getWriterByIdFromDeepLink(@Path("writer_id") String writerId,
                                                          @Query(value = "type") String type,
                                                          @Query(value = "value") String value);

    @GET("/writers/publishers/{writers_publisher_id}")
    Single<SingleWriterPublisherElement> getWriterPublisherById(@Path("writers_publisher_id") String writerPublisherId);

    @PATCH("/users/topics/{topic_id}/order")
    @FormUrlEncoded
    Single<OkStatus> setTopicOrder(@Field("position") int position, @Path("topic_id") String topicId);

    /**
     * publisherId is a String here, so a null omits publisher_id from the query.
     */
    @GET("/writers/{writer_id}/articles")
    Single<ArticlesCollection> getArticlesByAuthor(@Path("writer_id") String authorId,
                                                   @Query("publisher_id") String publisherId,
                                                   @Query("page") int currentPage,
                                                   @Query("per_page") int itemsPerPage);

    @GET("/writers/publishers/{writers_publisher_id}/articles")
    Single<ArticlesCollection> getArticlesByAuthorPublisher(@Path("writers_publisher_id") String authorPublisherId,
                                                            @Query("page") int currentPage,
                                                            @Query("per_page") int itemsPerPage);

    @GET("/channels/{channel_id}/topics")
    Single<TopicsCollection> getPublisherTopics(@Path("channel_id") String publisherId, @Query("nesting") int blueprint);

    @GET("/topics/{topic_id}/articles")
    Single<ArticlesCollection> getArticlesByTopic(@Path("topic_id") String topicId, @Query("page") int currentPage,
                                                  @Query("per_page") int itemsPerPage);

    @GET("/users/{user_id}/topics")
    Single<TopicsCollection> getUserTopics(@Path("user_id") String userId);

    /**
     * The /users/{user_id}/settings resource is read as a SpotlightDigestNotificationEntity. The
     * PATCH below sends a SpotlightDigestPatchSettings body and gets back an entity of the same
     * type.
     */
    @GET("/users/{user_id}/settings")
    Single<SpotlightDigestNotificationEntity> getSpotlightDigestNotificationEntity(@Path("user_id") String userId);

    @PATCH("/users/{user_id}/settings")
    Single<SpotlightDigestNotificationEntity> modifySpotlightDigestNotificationEntity(@Path("user_id") String userId,
                                                                                      @Body SpotlightDigestPatchSettings patch);

    @GET("/notifications/{user_id}")
    Single<NotificationCollection> getNotifications(@Path("user_id") String userId,
                                                    @Query("page") int currentPage,
                                                    @Query("per_page") int itemsPerPage);

    /**
     * The counter GET and the DELETE below share one path. The DELETE returns only a wrapped
     * Response.
     */
    @GET("/notifications/{user_id}/new/counter")
    Single<NotificationCount> getNotificationCount(@Path("user_id") String userId);

    @DELETE("/notifications/{user_id}/new/counter")
    Single<Response<Integer>> clearNotificationCount(@Path("user_id") String userId);

    /**
     * A PUT with no body or fields, so Retrofit sends an empty body; the single-notification
     * variant below adds an int notification id segment.
     */
    @PUT("/notifications/{user_id}/read")
    Single<OkStatus> markAllNotificationsAsRead(@Path("user_id") String userId);

    @PUT("/notifications/{user_id}/{notification_id}/read")
    Single<OkStatus> markNotificationAsRead(@Path("user_id") String userId,
                                            @Path("notification_id") int notificationId);

    /**
     * Same read-and-patch pairing as the digest settings: GET returns NotificationSettingsElement,
     * and the PATCH sends a NotificationPatchSettings body and returns the same type.
     */
    @GET("/notifications/{user_id}/settings")
    Single<NotificationSettingsElement> getNotificationSettings(@Path("user_id") String userId);

    @PATCH("/notifications/{user_id}/settings")
    Single<NotificationSettingsElement> modifyNotificationSettings(@Path("user_id") String userId,
                                                                   @Body NotificationPatchSettings patch);

    /**
     * Form PATCH in which type, user id and id all fill path segments. The only field is disabled,
     * sent as "true" or "false".
     */
    @FormUrlEncoded
    @PATCH("/notifications/{user_id}/settings/{type}/{id}")
    Single<OkStatus> handleNotificationEnabling(@Path("type") String type,
                                                @Field("disabled") boolean disabled,
                                                @Path("user_id") String userId,
                                                @Path("id") int id);

    @GET("/contests/{user_id}/bracket_challenge")
    Single<BracketsChallengeCollection> getBracketsChallengeCollection(@Path("user_id") String userId);

    @GET("/users/{user_id}/referral")
    Single<ReferralElement> getReferralElement(@Path("user_id") String userId);

    /**
     * "Android" is a fixed path segment, not a parameter.
     */
    @GET("/client_builds/Android")
    Single<ClientBuildsCollection> getClientBuilds(@Query("page") int currentPage,
                                                             @Query("per_page") int itemsPerPage);

    @GET("/discovery/sections")
    Single<ResponseBody> getDiscoverySections();

    @GET("/discovery/sections/onboarding")
    Single<ResponseBody> getPostOnboardingPublisherList();

    /**
     * Account deletion answers with a SentStatus rather than a wrapped Response.
     */
    @DELETE("/users/{user_id}")
    Single<SentStatus> deleteAccount(@Path("user_id") String userId);

    /**
     * Sends nine query parameters. The int ones are always sent because primitives cannot be null,
     * while any null among platform, placement, context type and context id is left out of the
     * URL.
     */
    @GET("/ads")
    Single<SpotlightAdCollection> getAds(@Query("number_of_ads") int numberOfAds, @Query("platform") String platform,
                                               @Query("placement") String placement, @Query("context_type") String contextType,
                                               @Query("context_id") String contextId, @Query("min_width") int minWidth,
                                               @Query("max_width") int maxWidth, @Query("min_height") int minHeight,
                                               @Query("max_height") int maxHeight);

    /**
     * Unlike getPublisher, this call takes the channel id as an int, and it returns a
     * TopicsCollection.
     */
    @GET("/channels/{channel_id}/cards")
    Single<TopicsCollection> getPublisherCards(@Path("channel_id") int id, @Query("articles_count") int articlesNumber,
                                                     @Query("page") int currentPage, @Query("per_page") int itemsPerPage);

    @GET("/feed/top")
    Single<ArticlesCollection> getTopArticles(@Query("page") int currentPage, @Query("per_page") int itemsPerPage);

    /**
     * Search history for one search_type: this POST adds an expression as a form field, the GET
     * below pages it, and the DELETE removes one entry by expression id.
     */
    @FormUrlEncoded
    @POST("/history/{user_id}/search/{search_type}")
    Single<CreatedStatus> setExploreSearchHistory(@Path("user_id") String userId, @Path("search_type") String searchType,
                                                  @Field("expression") String expression);

    @GET("/history/{user_id}/search/{search_type}")
    Single<SearchHistoryCollection> getExploreSearchHistory(@Path("user_id") String userId,
                                                            @Path("search_type") String searchType,
                                                            @Query("page") int currentPage,
                                                            @Query("per_page") int itemsPerPage);

    /**
     * Declared as a Maybe rather than a Single, so callers combine it with Maybe operators.
     */
    @DELETE("/history/{user_id}/search/{search_type}/{expression_id}")
    Maybe<OkStatus> clearExploreSearchHistory(@Path("user_id") String userId, @Path("search_type") String searchType,
                                              @Path("expression_id") String expressionId);

    /**
     * The four shared-history reads differ only in their last path segment and in the type
     * argument of SharedEntityCollection. Retrofit passes that full generic type to the converter,
     * which uses it to read each item.
     */
    @GET("/history/{user_id}/shares/articles")
    Single<SharedEntityCollection<SharedArticle>> getSharedArticles(@Path("user_id") String userId,
                                                                    @Query("page") int page,
                                                                    @Query("per_page") int postLimit);

    @GET("/history/{user_id}/shares/channels")
    Single<SharedEntityCollection<SharedPublisher>> getSharedPublishers(@Path("user_id") String userId,
                                                                        @Query("page") int page,
                                                                        @Query("per_page") int postLimit);

    @GET("/history/{user_id}/shares/writers")
    Single<SharedEntityCollection<SharedWriter>> getSharedWriters(@Path("user_id") String userId,
                                                                  @Query("page") int page,
                                                                  @Query("per_page") int postLimit);

    @GET("/history/{user_id}/shares/topics")
    Single<SharedEntityCollection<SharedTopic>> getSharedTopics(@Path("user_id") String userId,
                                                                @Query("page") int page,
                                                                @Query("per_page") int postLimit);

    /**
     * Records a share. The type argument fills the segment that the four GETs above hard-code, and
     * subject_id is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/history/{user_id}/shares/{type}")
    Single<CreatedStatus> setSharedContent(@Path("user_id") String userId,
                                         @Path("type") String type,
                                         @Field("subject_id") String subjectId);

    /**
     * Sends the new feed order as a UserFeedOrder body.
     */
    @PUT("/users/{user_id}/feeds/order")
    Single<OkStatus> orderUserFeed(@Path("user_id") String userId,
                                   @Body UserFeedOrder userFeedOrder);

    /**
     * Form PATCH that changes a user topic's en_name and search_query fields. The topic id is an
     * int path segment.
     */
    @FormUrlEncoded
    @PATCH("/users/{user_id}/topics/{id}")
    Single<SingleTopicElement> updateInterest(@Field("en_name") String newTitle,
                                              @Field("search_query") String searchQuery,
                                              @Path("user_id") String userId,
                                              @Path("id") int topicId);

    /**
     * Partial update of the user from a PatchEditUser body. It returns the UserElement type that
     * getUserInfo also returns.
     */
    @PATCH("/users/{user_id}")
    Single<UserElement> editUser(@Path("user_id") String userId, @Body PatchEditUser patch);

    /**
     * A password change reports its outcome only through the wrapped Response status.
     */
    @PATCH("/users/{user_id}/password")
    Single<Response<Integer>> editPassword(@Path("user_id") String userId, @Body PasswordChangePojo passwordChangePojo);

    /**
     * An email change sends the current password alongside new_email as form fields, and the reply
     * is a raw ResponseBody inside a Maybe.
     */
    @FormUrlEncoded
    @PATCH("/users/{user_id}/email")
    Maybe<ResponseBody> editEmail(@Path("user_id") String userId, @Field("new_email") String newEmail,
                                  @Field("password") String password);

    @GET("/search/colleges")
    Single<CollegeCollection> getColleges(@Query("s") String searchQuery, @Query("page") int currentPage,
                                          @Query("per_page") int itemsPerPage);

    @POST("/users/reconfirmation")
    @FormUrlEncoded
    Single<SentStatus> resendConfirmation(@Field("email") String email);

    /**
     * The channel id is an int path segment next to the String user id.
     */
    @GET("/subscriptions/{user_id}/proposal/{channel_id}")
    Single<SubscriptionEntity> getPublisherSubscriptionOfferings(@Path("user_id") String userId,
                                                                 @Path("channel_id") int channelId);

    /**
     * Despite its get prefix, this is a POST. Platform, action and product id go as form fields,
     * and the reply is a PurchaseIntentElement.
     */
    @FormUrlEncoded
    @POST("/subscriptions/{user_id}/intents")
    Single<PurchaseIntentElement> getPurchaseIntent(@Path("user_id") String userId,
                                                    @Field("platform") String platform,
                                                    @Field("action") String action,
                                                    @Field("product_id") String productId);
}
