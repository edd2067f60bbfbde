/*
 * Lazily creates a single ExoPlayer SimpleCache in an exoCache folder under the app's cache
 * directory, backed by an ExoDatabaseProvider. The NoOpCacheEvictor means nothing is evicted
 * automatically. Only the context from the first getInstance call is used; contexts passed later
 * are ignored.
 */
package net.selrara.spotlight.base.data;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class SimpleCacheContainer {

    private static SimpleCacheContainer instance;
    private SimpleCache simpleCache;

    private SimpleCacheContainer(Context context) {
        simpleCache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new NoOpCacheEvictor(),
                new ExoDatabaseProvider(context));
    }

    public static SimpleCacheContainer getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleCacheContainer(context);
        }
        return instance;
    }

    public SimpleCache getSimpleCache() {
        return simpleCache;
    }
}
