package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.article_content.view.ArticleFragment;
import net.selrara.spotlight.article_content.view.ArticleMediaFragment;
import net.selrara.spotlight.base.view.FullScreenPlayerActivity;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.feed.model.ArticleMediumType;
import net.selrara.spotlight.feed.view.MonthlyLimitDialogFragment;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.feed.view.WriterFeedFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.onboarding.view.PostOnboardingFragment;
import net.selrara.spotlight.publisher.view.PublisherFragment;
import net.selrara.spotlight.topic.view.ContactFragment;
import net.selrara.spotlight.topic.view.MainDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import robohost.AppHost;

/** Article jobs 17-24 and 53: read (text and media), like, bookmark, share, PDF, download history, contact card, ads. */
public class ArticleJobsTest extends JobTest {

    private static final String EMAIL = "reader@example.com";
    private static final String PASSWORD = "longpassword";
    private static final String BALLOON = "Watch: a weather balloon's trip to the edge of space";
    private static final String FERRY = "Ferry schedule expands as waterfront traffic grows";

    /** Job 17: an article opens from the feed, its text shows, and the read is recorded on the server. */
    @Test
    public void readArticleFromFeed() throws Exception {
        readerFollowing("channels/101");
        openArticle(FERRY);
        assertTrue(inArticle(R.id.tvTitle).isShown());
        assertTrue(shadowOf((WebView) inArticle(R.id.wvArticle)).getLastLoadDataWithBaseURL().data
                .contains("four evening crossings"));
        AppHost.await("the read", () -> logHas("PATCH /history/" + uid + "/read_articles/read-1001 -> 200"));
        assertTrue(api("GET", "/users/" + uid + "/read_articles", null).contains("\"_id\":\"1001\""));
    }

    /** Job 18: the heart likes the article on the server, a second tap takes the like back. */
    @Test
    public void likeAndUnlike() throws Exception {
        readerFollowing("channels/101");
        openArticle(FERRY);
        AppHost.click(R.id.ivLike);
        AppHost.await("the like", () -> icon(R.id.ivLike) == R.drawable.ic_heart);
        assertTrue(logHas("PUT /articles/1001/like -> 200"));
        assertTrue(api("GET", "/users/" + uid + "/liked_articles", null).contains("\"_id\":\"1001\""));
        AppHost.click(R.id.ivLike);
        AppHost.await("the unlike", () -> icon(R.id.ivLike) == R.drawable.ic_heart_outline);
        assertTrue(logHas("DELETE /articles/1001/like -> 204"));
        assertFalse(api("GET", "/users/" + uid + "/liked_articles", null).contains("\"_id\":\"1001\""));
    }

    /** Job 19: the bookmark icon saves the article to the server's bookmarks, a second tap removes it. */
    @Test
    public void bookmarkAndUnbookmark() throws Exception {
        readerFollowing("channels/101");
        openArticle(FERRY);
        AppHost.click(R.id.ivBookmark);
        AppHost.await("the bookmark", () -> icon(R.id.ivBookmark) == R.drawable.ic_bookmark);
        assertTrue(logHas("PUT /users/" + uid + "/bookmarks/articles/1001 -> 200"));
        assertTrue(api("GET", "/users/" + uid + "/bookmarks/articles", null).contains("\"_id\":\"1001\""));
        AppHost.click(R.id.ivBookmark);
        AppHost.await("the removal", () -> icon(R.id.ivBookmark) == R.drawable.ic_bookmark_outline);
        assertTrue(logHas("DELETE /users/" + uid + "/bookmarks/articles/1001 -> 204"));
        assertFalse(api("GET", "/users/" + uid + "/bookmarks/articles", null).contains("\"_id\":\"1001\""));
    }

    /** Job 17, media: the video plays inline from the seed's media file and goes full screen. */
    @Test
    public void watchMediaArticleFullScreen() throws Exception {
        readerFollowing("channels/106");
        openArticle(BALLOON);
        androidx.viewpager2.widget.ViewPager2 media = inArticle(R.id.vpArticleMedia);
        AppHost.await("the image and the video", () -> media.getAdapter() != null && media.getAdapter().getItemCount() == 2);
        if (mediaPage(ArticleMediumType.VIDEO) == null || !mediaPage(ArticleMediumType.VIDEO).isResumed()) {
            media.setCurrentItem(1 - media.getCurrentItem());
            AppHost.settle();
        }
        ArticleMediaFragment video = mediaPage(ArticleMediumType.VIDEO);
        video.getView().findViewById(R.id.ivOverlay).performClick();
        AppHost.settle();
        com.google.android.exoplayer2.ui.StyledPlayerView player = video.getView().findViewById(R.id.playerView);
        assertTrue(player.isShown());
        assertEquals("http://localhost:" + PORT + "/media/weather-balloon.mp4",
                String.valueOf(player.getPlayer().getCurrentMediaItem().localConfiguration.uri));
        player.showController();
        AppHost.settle();
        player.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen).performClick();
        AppHost.await("the full-screen player", () -> AppHost.current() instanceof FullScreenPlayerActivity);
        com.google.android.exoplayer2.ui.StyledPlayerView full = AppHost.view(R.id.playerView);
        assertEquals(player.getPlayer().getCurrentMediaItem().localConfiguration.uri,
                full.getPlayer().getCurrentMediaItem().localConfiguration.uri);
        full.showController();
        AppHost.settle();
        full.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen).performClick();
        AppHost.await("the article again", () -> reading() != null);
        assertTrue(mediaPage(ArticleMediumType.VIDEO).getView().findViewById(R.id.playerView).isShown());
        assertTrue(logHas("GET /media/weather-balloon.mp4 -> 200"));
    }

    /** Job 20: sharing a topic, an article, its publisher and its writer; the chooser's callback records each share. */
    @Test
    public void shareTopicArticlePublisherWriter() throws Exception {
        readerFollowing("topics/401");
        shareTargetInstalled();
        AppHost.click(R.id.ivMore);
        clickText(text(R.string.share));
        assertTrue(chooseShareTarget().getStringExtra(Intent.EXTRA_TEXT).contains("/topics/401"));
        AppHost.await("the topic share", () -> logHas("user " + uid + " shared topics 401"));

        openArticle(BALLOON);
        AppHost.click(R.id.ivShare);
        assertTrue(chooseShareTarget().getStringExtra(Intent.EXTRA_TEXT).contains("/articles/1014"));
        AppHost.await("the article share", () -> logHas("user " + uid + " shared articles 1014"));

        toolbar().getIvOptions().performClick();
        clickText(text(R.string.share));
        assertTrue(chooseShareTarget().getStringExtra(Intent.EXTRA_TEXT).contains("/publishers/orbit-weekly"));
        AppHost.await("the publisher share", () -> logHas("user " + uid + " shared channels 106"));

        TextView author = inArticle(R.id.tvAuthor);
        ((android.text.Spanned) author.getText()).getSpans(0, author.length(), android.text.style.ClickableSpan.class)[0].onClick(author);
        AppHost.settle();
        AppHost.awaitFragment(WriterFeedFragment.class);
        AppHost.settle();
        toolbar().getIvOptions().performClick();
        clickText(text(R.string.share));
        assertTrue(chooseShareTarget().getStringExtra(Intent.EXTRA_TEXT).contains("/writers/priya-nandakumar"));
        AppHost.await("the writer share", () -> logHas("user " + uid + " shared writers 203"));
    }

    /** A chooser closed without a pick records nothing, so the next share of the article is recorded once. */
    @Test
    public void closedChooserNotRecorded() throws Exception {
        readerFollowing("topics/401");
        shareTargetInstalled();
        openArticle(BALLOON);
        AppHost.click(R.id.ivShare);
        AppHost.click(R.id.ivShare);
        chooseShareTarget();
        AppHost.await("the article share", () -> logHas("user " + uid + " shared articles 1014"));
        AppHost.settle();
        assertEquals(1, server.log().stream().filter(line -> line.contains("shared articles 1014")).count());
    }

    /** Job 21: the quick menu's "Share Spotlight" row offers the app's link to the share chooser. */
    @Test
    public void shareTheApp() throws Exception {
        readerFollowing("channels/101");
        shareTargetInstalled();
        AppHost.click(R.id.flMenu);
        AppHost.await("the quick menu", () -> AppHost.current() instanceof MainDetailsActivity);
        AppHost.click(R.id.shareRow);
        Intent chooser = lastOutside(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text(R.string.spotlight_news_url)));
    }

    /** Job 22: the download icon fetches the article's PDF and writes it where the document picker says. */
    @Test
    public void downloadArticlePdf() throws Exception {
        readerFollowing("channels/101");
        openArticle(FERRY);
        AppHost.click(R.id.ivDownload);
        String pdf = new String(saveDocument(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("(" + FERRY + ") Tj"));
        assertEquals(text(R.string.pdf_successfully_downloaded), toast());
        assertTrue(api("GET", "/users/" + uid + "/download_history", null).contains("\"article_id\":\"1001\""));
    }

    /** Job 23: the profile sheet's download history lists the PDF, and a tap downloads it again. */
    @Test
    public void downloadHistoryRedownload() throws Exception {
        readerFollowing("channels/101");
        api("GET", "/pdf/articles/ferry-schedule-expands/download", null);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnDownloadHistory);
        clickText(FERRY);
        assertTrue(new String(saveDocument(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
        assertTrue(logHas("GET /pdf/articles/1001/download -> 200"));
    }

    /** Job 24: the contact icon opens the publisher's card; call, mail, site and share go to their apps. */
    @Test
    public void publisherContactCard() throws Exception {
        readerFollowing("channels/101");
        shareTargetInstalled();
        openArticle(FERRY);
        AppHost.click(R.id.ivContact);
        AppHost.awaitFragment(ContactFragment.class);
        AppHost.click(R.id.phoneRow);
        assertEquals("tel:+1 555 0101", String.valueOf(lastOutside(Intent.ACTION_DIAL).getData()));
        AppHost.click(R.id.emailRow);
        assertEquals("desk@harborledger.example", lastOutside(Intent.ACTION_SENDTO).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        AppHost.click(R.id.shareRow);
        assertTrue(chooseShareTarget().getStringExtra(Intent.EXTRA_TEXT).contains("/publishers/harbor-ledger"));
        AppHost.await("the publisher share", () -> logHas("user " + uid + " shared channels 101"));
        // The site is the publisher's page on the app's own link domain, so the app opens it itself.
        AppHost.click(R.id.webPageRow);
        AppHost.awaitFragment(PublisherFragment.class);
    }

    /** Job 53: the quick menu and the publisher's details screen show the ad the server picks for their placement. */
    @Test
    public void servedAdsShow() throws Exception {
        readerFollowing("channels/101");
        AppHost.click(R.id.flMenu);
        AppHost.await("the quick menu", () -> AppHost.current() instanceof MainDetailsActivity);
        AppHost.await("the ad", () -> AppHost.view(R.id.adView) != null && AppHost.view(R.id.adView).isShown());
        assertTrue(logHas("GET /ads?number_of_ads=100&platform=Android&placement=fab&min_width=0&max_width=320&min_height=0&max_height=100 -> 200"));
        assertEquals("Sponsored", ((TextView) AppHost.view(R.id.tvAdvertisement)).getText().toString());
        AppHost.click(R.id.adView);
        assertEquals("http://localhost:" + PORT + "/ads/1", String.valueOf(lastOutside(Intent.ACTION_VIEW).getData()));
        AppHost.click(R.id.ivClose);
        AppHost.await("the news feed", () -> AppHost.current() instanceof MainActivity);

        AppHost.click(R.id.tvPublisher);
        AppHost.awaitFragment(PublisherFragment.class);
        toolbar().getIvOptions().performClick();
        AppHost.await("the publisher's details", () -> AppHost.current() instanceof PublisherDetailsActivity);
        AppHost.await("the ad", () -> AppHost.view(R.id.adView) != null && AppHost.view(R.id.adView).isShown());
        assertTrue(logHas("GET /ads?number_of_ads=100&platform=Android&placement=fab&context_type=channel&context_id=101"));
    }

    // ---- rules ----

    /** Each Northwind article read counts once against its three free ones a month; past them, the monthly-limit sheet. */
    @Test
    public void meterCountsAndMonthlyLimit() throws Exception {
        readerFollowing("channels/102");
        openArticle("Statehouse passes rural broadband bill");
        AppHost.await("the meter", () -> AppHost.texts().contains("1 of 3 for free"));
        AppHost.click(R.id.llNext);
        awaitArticle("Budget talks stall over school funding");
        AppHost.await("the meter", () -> AppHost.texts().contains("2 of 3 for free"));
        AppHost.click(R.id.llNext);
        awaitArticle("Opinion: The river towns deserve better bridges");
        AppHost.await("the meter", () -> AppHost.texts().contains("3 of 3 for free"));
        backToFeed();
        openArticle("Statehouse passes rural broadband bill");
        AppHost.await("the meter", () -> AppHost.texts().contains("3 of 3 for free"));
        backToFeed();
        clickText("Northwind farmers brace for a dry summer");
        AppHost.awaitFragment(MonthlyLimitDialogFragment.class);
        AppHost.await("the sheet's texts", () -> shows(text(R.string.reached_monthly_limit))
                && shows(text(R.string.reached_monthly_limit_follow_up, "Northwind Gazette")));
        assertTrue(logHas("GET /articles/1007 -> 412"));
        JsonObject meter = JsonParser.parseString(api("GET", "/channels/102", null)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("subscription");
        assertEquals(3, meter.get("meter_value").getAsInt());
        assertFalse(meter.get("allowed").getAsBoolean());
        storeOfferings();
        AppHost.click(R.id.upgradeBtn);
        AppHost.await("the plans screen", () -> AppHost.current() instanceof PremiumOptionsActivity);
    }

    /** The other 412 kinds, opened from the publisher's page: expired, restricted to its region, withdrawn. */
    @Test
    public void unreadableArticleKinds() throws Exception {
        readerFollowing("channels/107");
        AppHost.click(R.id.tvPublisher);
        AppHost.awaitFragment(PublisherFragment.class);
        clickText("Hill fair tickets on sale until Sunday");
        AppHost.await("the expired view", () -> AppHost.texts().contains(text(R.string.expired_article)));
        AppHost.click(R.id.llNext);
        AppHost.await("the restricted view", () -> AppHost.texts().contains(text(R.string.restricted_article)));
        AppHost.click(R.id.llNext);
        AppHost.await("the withdrawn view", () -> AppHost.texts().contains(text(R.string.no_longer_available_article)));
        assertTrue(logHas("GET /articles/1018 -> 412") && logHas("GET /articles/1019 -> 412") && logHas("GET /articles/1020 -> 412"));
    }

    /** An article whose id is not a number can be read, but not bookmarked (nothing is sent) nor counted as read. */
    @Test
    public void bookmarkOfNonNumericId() throws Exception {
        readerFollowing("channels/107");
        int requests = server.log().size();
        openArticle("Partner content: five hill walks for the winter");
        AppHost.click(R.id.ivBookmark);
        assertEquals(text(R.string.bookmarked_fail), toast());
        AppHost.settle();
        assertTrue(server.log().subList(requests, server.log().size()).stream().noneMatch(l -> l.contains("bookmarks") || l.contains("read_articles")));
    }

    /** A guest reads, but gets no PDF download and no download history. */
    @Test
    public void guestsRefusedPdfDownload() {
        launchApp();
        AppHost.click(R.id.continue_as_guest_button);
        AppHost.awaitFragment(PostOnboardingFragment.class);
        AppHost.click(R.id.btnContinue);
        AppHost.awaitFragment(NewsFeedFragment.class);
        clickText(text(R.string.skip));
        openArticle(BALLOON);
        AppHost.click(R.id.ivDownload);
        assertEquals(text(R.string.non_guest_feature_message), toast());
        back();
        ShadowToast.reset();
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnDownloadHistory);
        assertEquals(text(R.string.non_guest_feature_message), toast());
        assertFalse(logHas("/pdf/") || logHas("download_history"));
    }

    /** A like shows on the article when it is opened again, and only on that article. */
    @Test
    public void likeStateKeptAcrossScreens() throws Exception {
        readerFollowing("channels/101");
        openArticle(FERRY);
        AppHost.click(R.id.ivLike);
        AppHost.await("the like", () -> logHas("PUT /articles/1001/like -> 200"));
        back();
        openArticle(FERRY);
        assertEquals(R.drawable.ic_heart, icon(R.id.ivLike));
        AppHost.click(R.id.llNext);
        awaitArticle("City council approves new seawall budget");
        assertEquals(R.drawable.ic_heart_outline, icon(R.id.ivLike));
    }

    // ---- helpers ----

    /** The drawable resource an icon of the article's bottom bar shows. */
    private static int icon(int id) {
        return shadowOf(((android.widget.ImageView) AppHost.view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Back, article by article, to the news feed. */
    private static void backToFeed() {
        for (int i = 0; i < 5 && reading() != null; i++) back();
        AppHost.awaitFragment(NewsFeedFragment.class);
    }

    private static void back() {
        AppHost.current().onBackPressed();
        AppHost.settle();
    }

    /** The device has an app that takes shared text (the share chooser lists it). */
    private static void shareTargetInstalled() throws Exception {
        android.content.ComponentName app = new android.content.ComponentName("org.example.messages", "org.example.messages.ShareActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The share chooser's part: the person picks the messages app, and the chooser reports it back. Returns the shared intent. */
    private static Intent chooseShareTarget() throws Exception {
        Intent chooser = lastOutside(Intent.ACTION_CHOOSER);
        // The callback the app handed to the chooser (API 35 keeps it under the chooser-result key).
        android.content.IntentSender callback = null;
        for (String key : chooser.getExtras().keySet()) {
            if (chooser.getExtras().get(key) instanceof android.content.IntentSender) callback = (android.content.IntentSender) chooser.getExtras().get(key);
        }
        callback.sendIntent(org.robolectric.RuntimeEnvironment.getApplication(), android.app.Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                        new android.content.ComponentName("org.example.messages", "org.example.messages.ShareActivity")), null, null);
        AppHost.settle();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The document picker's part: the person saves the offered PDF in a documents provider; returns what was written. */
    private static byte[] saveDocument() {
        AppHost.await("the document picker", () -> lastOutside(Intent.ACTION_CREATE_DOCUMENT) != null);
        Intent create = lastOutside(Intent.ACTION_CREATE_DOCUMENT);
        assertEquals("application/pdf", create.getType());
        android.net.Uri document = android.net.Uri.parse("content://org.example.documents/document/"
                + android.net.Uri.encode(create.getStringExtra(Intent.EXTRA_TITLE)));
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(document, written);
        AppHost.OUTSIDE.remove(create);
        shadowOf(AppHost.current()).receiveResult(create, android.app.Activity.RESULT_OK, new Intent().setData(document));
        AppHost.settle();
        return written.toByteArray();
    }

    private static SpotlightToolbar toolbar() {
        return ((MainActivity) AppHost.current()).getToolbar();
    }

    private static Intent lastOutside(String action) {
        for (int i = AppHost.OUTSIDE.size() - 1; i >= 0; i--) {
            if (action.equals(AppHost.OUTSIDE.get(i).getAction())) return AppHost.OUTSIDE.get(i);
        }
        return null;
    }

    /** The media page of this type in the article in front, once the media pager is set up. */
    private static ArticleMediaFragment mediaPage(ArticleMediumType type) {
        if (reading() == null) return null;
        for (androidx.fragment.app.Fragment f : reading().getChildFragmentManager().getFragments()) {
            if (f instanceof ArticleMediaFragment && f.getView() != null
                    && type == f.requireArguments().getSerializable(ArticleMediaFragment.MEDIUM_TYPE_KEY)) {
                return (ArticleMediaFragment) f;
            }
        }
        return null;
    }

    /** A confirmed, onboarded reader who follows the given "type/id" subjects, signed in on the news feed. */
    private void readerFollowing(String... follows) throws Exception {
        onboardedAccount(EMAIL, PASSWORD, follows);
        signIn(EMAIL, PASSWORD);
        AppHost.awaitFragment(NewsFeedFragment.class);
        clickText(text(R.string.skip));
    }

    /** Taps the article's row and waits for its page, the way the web view would finish drawing it. */
    private void openArticle(String title) {
        clickText(title);
        awaitArticle(title);
    }

    /** Waits for the article page with this title, and finishes its page load. */
    private static void awaitArticle(String title) {
        AppHost.await("the article " + title, () -> reading() != null
                && title.equals(((TextView) reading().getView().findViewById(R.id.tvTitle)).getText().toString()));
        pageFinished(reading().getView().findViewById(R.id.wvArticle));
    }

    /** The article page in front (the pager keeps its neighbours started, not resumed). */
    private static ArticleFragment reading() {
        if (!(AppHost.current() instanceof androidx.fragment.app.FragmentActivity)) return null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) AppHost.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleContainerFragment && f.isResumed()) {
                for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof ArticleFragment && page.isResumed() && page.getView() != null) return (ArticleFragment) page;
                }
            }
        }
        return null;
    }

    private static <T extends View> T inArticle(int id) {
        return reading().getView().findViewById(id);
    }

    /** The host's part of a web view: the page has loaded. */
    private static void pageFinished(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        AppHost.settle(Duration.ofSeconds(1));
    }

    /** Taps the shown text in any window (activity, dialog, pop-up), or the row or clickable view around it. */
    private static void clickText(String text) {
        View[] found = new View[1];
        AppHost.await("the text " + text, () -> {
            for (View root : roots()) if ((found[0] = find(root, text)) != null) return true;
            return false;
        });
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        AppHost.settle(Duration.ofMillis(1500));
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>((List<View>) views.get(global));
            java.util.Collections.reverse(out);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View find(View v, String text) {
        return find(v, view -> view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())));
    }
}
