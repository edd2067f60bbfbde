/*
 * Shows one article medium (an image, or a video or audio clip played through ExoPlayer) with its
 * optional credit and description. onCreateView inflates the layout, binds the views and then
 * calls displayMedia, which reads the fragment arguments and branches on the medium type. Playback
 * state moves between onPause and onResume through a (playing, position) Pair stored as the player
 * view's tag. The same state goes to FullScreenPlayerActivity as intent extras and comes back
 * through the activity result. When credit or description text is ellipsized, it becomes a link
 * that opens a dialog with the full text.
 */
package net.selrara.spotlight.article_content.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.HashSet;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.FullScreenPlayerActivity;
import net.selrara.spotlight.feed.model.ArticleMediumType;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.ExoPlayerUtils;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class ArticleMediaFragment extends BaseFragment {

    /**
     * Argument keys that ArticleMediaViewPagerAdapter fills; MEDIUM_SRC_KEY and MEDIUM_TYPE_KEY
     * are also reused as extras for the full-screen activity.
     */
    public static final String MEDIUM_TYPE_KEY = "mediumTypeKey";
    public static final String MEDIUM_SRC_KEY = "mediumSrcKey";
    public static final String MEDIUM_CREDIT_KEY = "mediumCreditKey";
    public static final String MEDIUM_DESC_KEY = "mediumDescKey";
    public static final String PUBLISHER_LOGO_URL_KEY = "publisherLogoUrlKey";
    private ImageView ivArticleImage;
    private FrameLayout flArea;
    private ImageView ivOverlay;
    private ImageView ivThumbnail;
    private StyledPlayerView playerView;
    private ExoPlayer player;
    private RelativeLayout rlMediaCreditDescContainer;
    private TextView tvMediaCredit;
    private TextView tvMediaDescription;
    private String mediumSrc;
    private ArticleMediumType mediumType;
    /**
     * Groups the four alternative media views so UtilsForViews.onlyShow can be given the whole set
     * along with the views to keep for the current medium type.
     */
    private Set<View> mediaViews = new HashSet<>();
    /**
     * Extra keys shared with the full-screen activity, both when launching it and when reading its
     * result.
     */
    public static final String PLAYER_POSITION_KEY = "playerPositionKey";
    public static final String PLAYER_IS_PLAYING_KEY = "playerIsPlayingKey";
    public static final String AUDIO_IMG_SRC_KEY = "audioImgSrcKey";
    /**
     * Set only for audio, where it holds the publisher logo URL; it is forwarded to the
     * full-screen activity only when non-empty.
     */
    private String audioImgSrc;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is started; the callback restores playback from what the
     * full-screen activity reports.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    // Only a RESULT_OK result that carries data changes the player; a cancelled or
                    // empty result leaves it as it was.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data = activityResult.getData();
                        if (data != null) {
                            // Missing extras fall back to position 0 and paused.
                            long playerPosition = data.getLongExtra(PLAYER_POSITION_KEY, 0);
                            boolean playerIsPlaying = data.getBooleanExtra(PLAYER_IS_PLAYING_KEY, false);
                            // unlikely player or playerView would be null but better safe than sorry
                            if (player != null && playerView != null) {
                                playerView.setTag(null); // drop the state saved in onPause so onResume doesn't restore it
                                // The fullscreen icon and click listener are set again on the
                                // inline player after returning from full screen.
                                setFullScreenIcon();
                                setFullScreenOnClick();
                                // Seeks to the position reached in full screen, then resumes only
                                // if it was playing there.
                                player.seekTo(playerPosition);
                                player.setPlayWhenReady(playerIsPlaying);
                            }
                        }
                    }
                }
            });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        ViewGroup mediaFragmentViewGroup = (ViewGroup) inflater.inflate(
                R.layout.article_media_fragment,
                container,
                false
        );
        // init must run before displayMedia, because displayMedia reads the view fields that are
        // bound during view setup.
        init(mediaFragmentViewGroup);
        displayMedia();
        return mediaFragmentViewGroup;
    }

    @Override
    public void setObservables() {
        // NOOP
    }

    @Override
    public void setViewModel() {
        // NOOP
    }

    @Override
    public void setViews(ViewGroup rootView) {
        ivArticleImage = rootView.findViewById(R.id.ivArticleImage);
        playerView = rootView.findViewById(R.id.playerView);
        // Must come after playerView is assigned, since it installs the listener on that view.
        setFullScreenOnClick();
        ivOverlay = rootView.findViewById(R.id.ivOverlay);
        ivThumbnail = rootView.findViewById(R.id.ivThumbnail);
        flArea = rootView.findViewById(R.id.flArea);
        rlMediaCreditDescContainer = rootView.findViewById(R.id.rlMediaCreditDescContainer);
        tvMediaCredit = rootView.findViewById(R.id.tvMediaCredit);
        tvMediaDescription = rootView.findViewById(R.id.tvMediaDescription);
        // Clearing first means that if setViews runs again, views from an older layout are not
        // kept in the set.
        mediaViews.clear();
        mediaViews.add(ivArticleImage);
        mediaViews.add(flArea);
        mediaViews.add(playerView);
        mediaViews.add(ivThumbnail);
    }

    /**
     * Pauses playback when the fragment state is saved
     * @param outState the instance to store fragment state
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stops playback when state is saved; player is null for image media.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && playerView != null) {
            // The tag holds a Pair<Boolean, Long> of (was playing, position) written by onPause;
            // it is null when nothing was saved or when the activity result cleared it.
            Object playerTag = playerView.getTag();
            if (playerTag instanceof Pair) {
                @SuppressWarnings("unchecked") Pair<Boolean, Long> playerData = (Pair<Boolean, Long>) playerTag;
                player.seekTo(playerData.second);
                player.setPlayWhenReady(playerData.first);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && playerView != null) {
            // Counts as playing only when the player is READY and playWhenReady is set, so a clip
            // that is buffering or has ended resumes paused.
            Pair<Boolean, Long> dataToSave = new Pair<>(
                    player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady(),
                    player.getCurrentPosition()
            );
            // Pauses first, then stores the snapshot for onResume.
            player.setPlayWhenReady(false);
            playerView.setTag(dataToSave);
        }
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            // Stops and releases the player before the view is torn down; image media have no
            // player, so nothing is done for them.
            player.stop();
            player.release();
        }
        super.onDestroyView();
    }

    private void initExoPlayer() {
        // Uses playerView's context, so setViews must have run already.
        player = new ExoPlayer.Builder(playerView.getContext()).build();
    }

    private void displayMedia() {
        Bundle bundle = getArguments();
        // Needs arguments and a grandparent fragment; the cast below throws ClassCastException if
        // the grandparent is not an ArticleContainerFragment.
        if (bundle != null && getParentFragment() != null && getParentFragment().getParentFragment() != null) {
            Context context = getContext();
            ArticleContainerFragment articleContainerFragment =
                    (ArticleContainerFragment) getParentFragment().getParentFragment();
            ArticleMediumType mediaType = (ArticleMediumType) bundle.getSerializable(MEDIUM_TYPE_KEY);
            String publisherLogoUrl = bundle.getString(PUBLISHER_LOGO_URL_KEY);
            // Stored in fields so fullScreenPlayer can put them into the launch intent later.
            mediumSrc = bundle.getString(MEDIUM_SRC_KEY);
            mediumType = mediaType;
            String mediumCredit = bundle.getString(MEDIUM_CREDIT_KEY);
            String mediumDesc = bundle.getString(MEDIUM_DESC_KEY);
            // Requires a type, the container fragment and an attached context; if any is missing,
            // nothing is displayed.
            if (mediaType != null && articleContainerFragment != null && context != null) {
                switch (mediaType) {
                    case IMAGE:
                        // Only the article image view is shown; the runnable below is the fallback
                        // passed to the image load.
                        UtilsForViews.onlyShow(mediaViews, ivArticleImage);
                        // Fallback chain: load the publisher logo fit-centre into the thumbnail,
                        // and if that load reports failure too, hand the thumbnail to
                        // handleEmptyPublisherImageDisplay.
                        Runnable runnable = () -> {
                            ivThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            GlideUtils.loadImageWithFitCenter(
                                    ivThumbnail,
                                    publisherLogoUrl,
                                    null,
                                    () -> UtilsForViews.handleEmptyPublisherImageDisplay(ivThumbnail, publisherLogoUrl)
                            );
                        };
                        GlideUtils.loadImage(ivArticleImage, mediumSrc, runnable);
                        break;
                    case VIDEO:
                    case AUDIO:
                        // Both playable types need a fresh ExoPlayer before preparePlayer hands it
                        // to ExoPlayerUtils.
                        initExoPlayer();
                        if (mediaType == ArticleMediumType.VIDEO) {
                            preparePlayerForVideo(context, mediumSrc, publisherLogoUrl);
                        } else {
                            preparePlayerForAudio(context, mediumSrc, publisherLogoUrl);
                        }
                        break;
                    case UNKNOWN:
                        // An UNKNOWN medium shows nothing and is only logged; the else branch
                        // below then hides the credit/description container.
                        LoggingUtils.logError(TAG, new SpotlightAndroidException("Media type was UNKNOWN"));
                        break;
                }

                // setting credit and description
                // if all views would be gone then remove media views description area as well
                int viewVisibility = View.GONE;
                if (mediaType != ArticleMediumType.UNKNOWN) {
                    boolean mediaCreditNotEmpty = false;
                    boolean mediaDescNotEmpty = false;
                    // An empty or null credit hides its view here; it is shown again at the end
                    // only if it has text.
                    if (!TextUtils.isEmpty(mediumCredit)) {
                        tvMediaCredit.setText(mediumCredit);
                        mediaCreditNotEmpty = true;
                    } else {
                        UtilsForViews.handleViewDisplays(
                                View.GONE, tvMediaCredit);
                    }
                    if (!TextUtils.isEmpty(mediumDesc)) {
                        tvMediaDescription.setText(mediumDesc);
                        mediaDescNotEmpty = true;
                    } else {
                        UtilsForViews.handleViewDisplays(
                                View.GONE, tvMediaDescription);
                    }
                    // When only one of the two texts is present, it may use up to three lines
                    // because it has the container to itself.
                    if (mediaCreditNotEmpty && !mediaDescNotEmpty) {
                        tvMediaCredit.setMaxLines(3);
                    }
                    if (!mediaCreditNotEmpty && mediaDescNotEmpty) {
                        tvMediaDescription.setMaxLines(3);
                    }
                    // The container is GONE unless at least one text exists; for example, credit
                    // "Photo: X" with a null description makes it VISIBLE.
                    boolean showCreditAndOrDesc = mediaCreditNotEmpty || mediaDescNotEmpty;
                    if (showCreditAndOrDesc) {
                        viewVisibility = View.VISIBLE;
                    }
                    UtilsForViews.handleViewDisplays(viewVisibility, rlMediaCreditDescContainer);
                    // show the credit and description
                    if (showCreditAndOrDesc) {
                        // With text shown, the image and player area use the shorter
                        // media_container_height; without text they use the taller
                        // media_total_container_height.
                        float mediaCreditDescHeight =
                                context.getResources().getDimension(R.dimen.media_container_height);
                        // show credit and description - shorter media
                        ivArticleImage.getLayoutParams().height = (int) mediaCreditDescHeight;
                        flArea.getLayoutParams().height = (int) mediaCreditDescHeight;
                    } else {
                        // don't show credit/description - taller media
                        float mediaTotalContainerHeight =
                                context.getResources().getDimension(R.dimen.media_total_container_height);
                        ivArticleImage.getLayoutParams().height = (int) mediaTotalContainerHeight;
                        flArea.getLayoutParams().height = (int) mediaTotalContainerHeight;
                    }
                    // Changing layout params height in place does not trigger a relayout, so both
                    // views request one.
                    ivArticleImage.requestLayout();
                    flArea.requestLayout();

                    // check if text is ellipsized
                    handleMediaEllipsizedDisplay(tvMediaCredit);
                    handleMediaEllipsizedDisplay(tvMediaDescription);

                    if (mediaCreditNotEmpty) {
                        UtilsForViews.handleViewDisplays(View.VISIBLE, tvMediaCredit);
                    }
                    if (mediaDescNotEmpty) {
                        UtilsForViews.handleViewDisplays(View.VISIBLE, tvMediaDescription);
                    }
                } else {
                    // UNKNOWN keeps viewVisibility at GONE, so the credit/description container is
                    // hidden.
                    UtilsForViews.handleViewDisplays(viewVisibility, rlMediaCreditDescContainer);
                }
            }
        }
    }

    private void preparePlayerForVideo(Context context, String mediumSrc, String publisherLogoUrl) {
        // Shows the thumbnail and player area and hands the source to ExoPlayerUtils; video and
        // audio pass different int arguments.
        preparePlayer(context, mediumSrc, 3);

        // load placeholder, publisher image or default, and playerView in certain order
        UtilsForViews.handleViewDisplays(View.VISIBLE, ivOverlay);
        // Tries a thumbnail taken from the video source first; on the failure callback it falls
        // back to the publisher logo, then to the empty-logo handling.
        GlideUtils.loadArticleVidThumbnail(
                true,
                ivThumbnail,
                mediumSrc,
                () -> {
                    ivThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    GlideUtils.loadImageWithFitCenter(
                            ivThumbnail,
                            publisherLogoUrl,
                            null,
                            () -> UtilsForViews.handleEmptyPublisherImageDisplay(ivThumbnail, publisherLogoUrl)
                    );
                }
        );
        // Tapping the overlay swaps the thumbnail and overlay for the player view and starts
        // playback; the one-click listener guards against repeated taps.
        ivOverlay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                UtilsForViews.handleViewDisplays(View.GONE, ivThumbnail, ivOverlay);
                UtilsForViews.handleViewDisplays(View.VISIBLE, playerView);
                player.setPlayWhenReady(true);
            }
        });
    }

    private void preparePlayerForAudio(Context context, String mediumSrc, String audioImgSrc) {
        preparePlayer(context, mediumSrc, 1);
        // The publisherLogoUrl argument arrives here as audioImgSrc and is kept for the
        // full-screen intent.
        this.audioImgSrc = audioImgSrc;
        ivThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The first callback shows the overlay and paints the area black; playerView is passed
        // along to the loader.
        GlideUtils.loadFitCenterImageWithPlayerView(
                ivThumbnail,
                audioImgSrc,
                () -> {
                    UtilsForViews.handleViewDisplays(View.VISIBLE, ivOverlay);
                    flArea.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
                },
                null,
                playerView
        );
        // Same tap-to-play behaviour as video: hide the thumbnail and overlay, show the player,
        // start playback.
        ivOverlay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                UtilsForViews.handleViewDisplays(View.GONE, ivThumbnail, ivOverlay);
                UtilsForViews.handleViewDisplays(View.VISIBLE, playerView);
                player.setPlayWhenReady(true);
            }
        });
    }

    private void preparePlayer(Context context, String mediumSrc, int playbackState) {
        // Leaves only the thumbnail and the frame area visible out of mediaViews; the player view
        // stays hidden until the overlay is tapped.
        UtilsForViews.onlyShow(mediaViews, ivThumbnail, flArea);
        ExoPlayerUtils.setExoPlayer(context, player, playerView, mediumSrc, playbackState);
    }

    private void setFullScreenOnClick() {
        // The isFullscreen flag is ignored, so every press of the button launches the full-screen
        // activity.
        playerView.setFullscreenButtonClickListener(isFullscreen -> fullScreenPlayer());
    }

    private void fullScreenPlayer() {
        FragmentActivity activity = ArticleMediaFragment.this.getBaseFragActivity();
        // Launches only with a non-empty source and an existing player, so image media never open
        // full screen.
        if (!TextUtils.isEmpty(mediumSrc) && player != null) {
            Intent intent = new Intent(activity, FullScreenPlayerActivity.class);
            intent.putExtra(MEDIUM_SRC_KEY, mediumSrc);
            intent.putExtra(MEDIUM_TYPE_KEY, mediumType);
            intent.putExtra(PLAYER_POSITION_KEY, player.getCurrentPosition());
            // Uses the same READY && playWhenReady rule as onPause, so a buffering clip opens
            // paused.
            intent.putExtra(PLAYER_IS_PLAYING_KEY, player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady());
            if (!TextUtils.isEmpty(audioImgSrc)) {
                intent.putExtra(AUDIO_IMG_SRC_KEY, audioImgSrc);
            }
            activityResultLauncher.launch(intent);
        }
    }

    private void setFullScreenIcon() {
        // Called after returning from full screen, passing the player view and the minimal
        // fullscreen button id to UtilsForViews.fullScreenIdToggle.
        UtilsForViews.fullScreenIdToggle(playerView, R.id.exo_minimal_fullscreen);
    }

    /**
     * Handle whether view is ellipsized to see if a pop up dialog is needed
     */
    private void handleMediaEllipsizedDisplay(TextView tv) {
        // A null view is ignored; otherwise the listener is tied to attach and detach so it never
        // stays registered on a detached view tree.
        if (tv != null) {
            // The listener is kept only while the view is attached, so this runs after every
            // layout pass of the view tree until it detaches.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                    () -> {
                        // Layout is null before the first layout pass; the check then simply waits
                        // for a later pass.
                        Layout layout = tv.getLayout();
                        if (layout != null) {
                            Context context = tv.getContext();
                            int lines = layout.getLineCount();
                            String textViewText = tv.getText().toString();
                            // Checks only the last line; for example, a description limited to 3
                            // lines whose text needs 5 has ellipsis on line index 2, so it becomes
                            // a link.
                            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                                UtilsForViews.underlineText(tv);
                                tv.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.colorForLinks));
                                // The dialog title follows the view id: credit gets media_credit,
                                // description gets media_description, and any other view gets no
                                // title.
                                String tempDialogTitle = tv.getId() == R.id.tvMediaCredit ? context.getString(R.string.media_credit) : null;
                                final String dialogTitle = tv.getId() == R.id.tvMediaDescription ?
                                        context.getString(R.string.media_description) : tempDialogTitle;
                                // The dialog shows the text captured in this layout pass; the
                                // listener is set again on each pass that finds ellipsis.
                                tv.setOnClickListener(new OnOneClickListener() {
                                    @Override
                                    public void onOneClick(View view) {
                                        DialogUtils.createDialog(
                                                context,
                                                true,
                                                dialogTitle,
                                                textViewText,
                                                R.string.ok,
                                                DialogUtils.bareDismissListener()
                                        ).show();
                                    }
                                });
                            }
                        }
                    };
            // Adds the layout listener on every attach and removes it on every detach, so
            // reattaching the view brings the check back.
            tv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            });
            // If the view is already attached, no attach event will come, so the listener is added
            // right away.
            if (tv.isAttachedToWindow()) {
                tv.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

}
