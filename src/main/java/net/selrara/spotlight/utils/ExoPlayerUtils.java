package net.selrara.spotlight.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.util.Arrays;

import net.selrara.spotlight.base.data.SimpleCacheContainer;

/**
 * exoplayer-library-related utility methods
 */
public class ExoPlayerUtils {

    /**
     * Compared by exact equality against the whole lower-cased last path segment, not a file
     * extension. For example, ".../video/fmp4" gives "fmp4" and is DASH, while ".../clip.fmp4"
     * gives "clip.fmp4" and falls through to progressive.
     */
    private static final String[] DASH_FORMATS = new String[]{"fmp4", "webm", "mkv", "fmp4", "ts"};
    private static final String[] HLS_FORMATS = new String[]{"cmaf", "adts"};
    private static final String[] RTSP_FORMATS = new String[]{"h264", "aac", "ac3"};

    /**
     * Convenience method for setting media for ExoPlayer.
     *
     * @param context               - app {@link Context}
     * @param exoPlayer             - the {@link ExoPlayer} object
     * @param styledPlayerView      - the {@link StyledPlayerView} object in which to present content
     * @param contentUrl            - the content url
     * @param androidAudioContentId - the {@link C.AudioContentType}
     */
    public static void setExoPlayer(Context context, ExoPlayer exoPlayer,
                                    StyledPlayerView styledPlayerView, String contentUrl, int androidAudioContentId) {
        // An empty or null url leaves the player and view untouched, with no media set and no
        // prepare.
        if (!TextUtils.isEmpty(contentUrl)) {
            // Passing true makes the player handle audio focus itself.
            exoPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(androidAudioContentId)
                    .build(), true);
            // Bind the player to the view.
            styledPlayerView.setPlayer(exoPlayer);
            // Pick the media source matching the content url.
            MediaSource mediaSourceToSet = getAppropriateMediaSource(context, contentUrl);
            // Set the media source to be played.
            exoPlayer.setMediaSource(mediaSourceToSet);
            // Prepare with the given media source.
            exoPlayer.prepare();
        }
    }

    /**
     * Gets and returns the appropriate {@link MediaSource} from a given url.
     *
     * @param context  the app's {@link Context}
     * @param mediaUri - the media url
     * @return the {@link MediaSource}
     */
    private static MediaSource getAppropriateMediaSource(Context context, String mediaUri) {
        // Building urls with Uri.parse.
        Uri uri = Uri.parse(mediaUri);
        // Get the last path segment of the url to determine the format.
        String lastSegment = uri.getLastPathSegment().toLowerCase();
        // Load media data through the shared SimpleCache
        SimpleCache simpleCache = SimpleCacheContainer.getInstance(context).getSimpleCache();
        // DASH, HLS and progressive sources read through the shared SimpleCache and fall back to
        // the network on cache misses.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(context));
        // Checked in order DASH, HLS, RTSP. A segment in more than one list takes the first match.
        if (Arrays.asList(DASH_FORMATS).contains(lastSegment)) {
            // this one is a dash media stream
            DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(cacheDataSourceFactory);
            return dashMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        } else if (Arrays.asList(HLS_FORMATS).contains(lastSegment)) {
            // this one is an hls media stream
            HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(cacheDataSourceFactory);
            return hlsMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        } else if (Arrays.asList(RTSP_FORMATS).contains(lastSegment)) {
            // this one is an rtsp media stream
            RtspMediaSource.Factory rtspMediaSourceFactory = new RtspMediaSource.Factory();
            // RTSP is built without the cache factory, so it is never read through SimpleCache.
            return rtspMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        } else {
            // anything else is treated as a progressive media stream
            ProgressiveMediaSource.Factory progressiveMediaSourceFactory =
                    new ProgressiveMediaSource.Factory(cacheDataSourceFactory);
            // Any segment not in the three lists, including ordinary file names with extensions,
            // lands here.
            return progressiveMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        }
    }

}
