package net.selrara.spotlight.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleMediaFragment;
import net.selrara.spotlight.base.viewmodel.FullScreenPlayerViewModel;
import net.selrara.spotlight.databinding.ActivityFullscreenPlayerBinding;
import net.selrara.spotlight.feed.model.ArticleMediumType;
import net.selrara.spotlight.utils.ExoPlayerUtils;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Plays the video or audio handed over by ArticleMediaFragment full screen, from the position and
 * playing state the inline player had. On finishing it returns the position and playing state, so
 * the inline player continues from there. Leaving is by back or by the full-screen button.
 */
public class FullScreenPlayerActivity extends BaseActivity {

    private ActivityFullscreenPlayerBinding binding;
    private FullScreenPlayerViewModel viewModel;
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppTheme();
        init(savedInstanceState);
        initPlayer();
    }

    @Override
    public void setBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fullscreen_player);
    }

    /**
     * The Intent is read only the first time; after a configuration change the view model already
     * holds the latest state.
     */
    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(FullScreenPlayerViewModel.class);
        if (viewModel.getPlayerSource() == null) {
            Intent intent = getIntent();
            viewModel.setPlayerSource(intent.getStringExtra(ArticleMediaFragment.MEDIUM_SRC_KEY));
            viewModel.setMediaType((ArticleMediumType) intent.getSerializableExtra(ArticleMediaFragment.MEDIUM_TYPE_KEY));
            viewModel.setPlayerPosition(intent.getLongExtra(ArticleMediaFragment.PLAYER_POSITION_KEY, 0));
            viewModel.setPlayerIsPlaying(intent.getBooleanExtra(ArticleMediaFragment.PLAYER_IS_PLAYING_KEY, false));
            viewModel.setAudioImageSource(intent.getStringExtra(ArticleMediaFragment.AUDIO_IMG_SRC_KEY));
        }
    }

    @Override
    public void setObservables() {
        // NOOP
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(viewModel.getPlayerIsPlaying());
    }

    /**
     * The state is kept in the view model before pausing, so it survives a configuration change.
     */
    @Override
    protected void onPause() {
        super.onPause();
        viewModel.setPlayerPosition(player.getCurrentPosition());
        viewModel.setPlayerIsPlaying(isPlayerPlaying());
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(ArticleMediaFragment.PLAYER_POSITION_KEY, player.getCurrentPosition());
        data.putExtra(ArticleMediaFragment.PLAYER_IS_PLAYING_KEY, isPlayerPlaying());
        setResult(RESULT_OK, data);
        super.finish();
    }

    private void initPlayer() {
        StyledPlayerView playerView = binding.playerView;
        player = new ExoPlayer.Builder(this).build();

        // The same audio content types as the inline player: speech for audio, movie for video.
        boolean isAudio = viewModel.getMediaType() == ArticleMediumType.AUDIO;
        ExoPlayerUtils.setExoPlayer(this, player, playerView, viewModel.getPlayerSource(),
                isAudio ? C.AUDIO_CONTENT_TYPE_SPEECH : C.AUDIO_CONTENT_TYPE_MOVIE);
        player.seekTo(viewModel.getPlayerPosition());

        if (isAudio && viewModel.getAudioImageSource() != null) {
            ImageView ivArtwork = playerView.findViewById(R.id.exo_artwork);
            GlideUtils.loadFitCenterImageWithPlayerView(ivArtwork, viewModel.getAudioImageSource(),
                    null, null, playerView);
        }

        // The button shows the exit icon here, and a click on it leaves full screen.
        UtilsForViews.fullScreenIdToggle(playerView, R.id.exo_minimal_fullscreen);
        playerView.setFullscreenButtonClickListener(isFullScreen -> finish());
    }

    /**
     * Counts as playing only when READY and set to play, as in ArticleMediaFragment.
     */
    private boolean isPlayerPlaying() {
        return player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }
}
