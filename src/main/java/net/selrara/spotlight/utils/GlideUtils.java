package net.selrara.spotlight.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import net.selrara.spotlight.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Utility for loading images efficiently using Glide
 */
public class GlideUtils {

    /**
     * set a timeout for image loading
     */
    private static final int TIMEOUT = 60000;

    /**
     * load an image for the article feed
     * @param isMedia true if the view is a more full-screen video or image, false if smaller
     * @param target the ImageView to load into
     * @param loading the overlay view, hidden once the image loads
     * @param uri the image source
     * @param onDone a callback for when the image loads successfully
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadArticleImage(boolean isMedia, ImageView target,
                                        ImageView loading, final String uri, final Runnable onDone,
                                        final Runnable onError) {
        // Each call builds a fresh spinner, so views loading at the same time never share one
        // animating drawable.
        Context context = target.getContext();
        // Media views get the larger spinner (stroke 10, radius 60). Smaller feed views get the
        // smaller one (stroke 5, radius 30).
        CircularProgressDrawable progressDrawable = isMedia ? getLargeProgressDrawable(context)
                : getSmallProgressDrawable(context);

        // Binding the request to the ImageView ties it to that view's lifecycle. The spinner shows
        // until Glide replaces it with the loaded image.
        Glide
                .with(target)
                .load(uri)
                .placeholder(progressDrawable)
                .centerCrop()
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    // The listener's target parameter is named glideTarget so that target below
                    // still means the ImageView passed in.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> glideTarget, boolean isFirstResource) {
                        // new Handler() binds to the calling thread's Looper. Posting runs the
                        // logging and onError after this listener returns and Glide has finished
                        // its own failure handling.
                        Handler handler = new Handler();

                        handler.post(() -> {
                            String baseErr = "Article img src load err";
                            String details = " while loading article image sourced at: " + uri;

                            // The tag is the simple class name of the context hosting the view.
                            LoggingUtils.logError(target.getContext().getClass().getSimpleName(),
                                    baseErr, e, details);

                            if (onError != null) {
                                onError.run();
                            }
                        });

                        // Returning false lets Glide go on with its normal failure handling on the
                        // view. Returning true would mark the failure as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The loading overlay is hidden only on success. On failure it stays as it
                        // is.
                        UtilsForViews.handleViewDisplays(View.GONE, loading);

                        if (onDone != null) {
                            onDone.run();
                        }

                        // Returning false lets Glide still set the drawable into the view.
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * load an image
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadImage(ImageView target, final String uri, final Runnable onError) {
        Context context = target.getContext();

        Glide
                .with(target)
                .load(uri)
                .centerCrop()
                .placeholder(getLargeProgressDrawable(context))
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Posting delays onError until after Glide has finished handling the
                        // failure.
                        Handler handler = new Handler();

                        handler.post(() -> {
                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
                        // The listener parameter is named glideTarget, so this makes the ImageView
                        // itself visible once its image is ready.
                        UtilsForViews.handleViewDisplays(View.VISIBLE, target);
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * load a fit-center image for the full article screen
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onDone a callback for when the image loads successfully
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadImageWithFitCenter(ImageView target, final String uri, final Runnable onDone,
                                              final Runnable onError) {
        // This is the string-source form. Both overloads share one loader that accepts any model
        // Glide can load.
        loadFitCenterImage(target, uri, onDone, onError);
    }

    /**
     * load a fit-center image for the full article screen
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadImageWithFitCenter(ImageView target, int uri,
                                              final Runnable onError) {
        // Glide treats an int model as a drawable resource id. No success callback is passed.
        loadFitCenterImage(target, uri, null, onError);
    }

    /**
     * load a fit-center image for the full-screen player
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onDone a callback for when the image loads successfully
     * @param onError a runnable for when an error to load occurs
     * @param playerView the player whose default artwork is set to the loaded image
     */
    public static void loadFitCenterImageWithPlayerView(ImageView target, final Object uri,
                                                        final Runnable onDone, final Runnable onError,
                                                        final StyledPlayerView playerView) {
        // Unlike the other loaders, this sets no placeholder, so nothing shows in the view until
        // the load ends.
        Glide
                .with(target)
                .load(uri)
                .fitCenter()
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Handler handler = new Handler();

                        handler.post(() -> {
                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // playerView is dereferenced without a check, so it must be non-null. The
                        // same drawable also goes into the ImageView because this returns false.
                        playerView.setDefaultArtwork(resource);

                        if (onDone != null) {
                            onDone.run();
                        }

                        return false;
                    }
                })
                .into(target);
    }

    /**
     * load a video thumbnail for the article feed
     * @param isMedia true if the view is a more full-screen video or image, false if smaller
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadArticleVidThumbnail(boolean isMedia, ImageView target,
                                               final String uri, final Runnable onError) {
        // The string is parsed into a Uri before loading, unlike loadArticleImage, which passes
        // the string straight to Glide.
        Uri imgUri = Uri.parse(uri);
        Context context = target.getContext();
        CircularProgressDrawable progressDrawable = isMedia ? getLargeProgressDrawable(context)
                : getSmallProgressDrawable(context);

        Glide
                .with(target)
                .load(imgUri)
                .placeholder(progressDrawable)
                .centerCrop()
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> glideTarget, boolean isFirstResource) {
                        Handler handler = new Handler();

                        handler.post(() -> {
                            String baseErr = "Article media src load err";
                            String details = " while loading article media sourced at: " + uri;

                            LoggingUtils.logError(target.getContext().getClass().getSimpleName(),
                                    baseErr, e, details);

                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Nothing extra is needed on success. Returning false lets Glide set the
                        // thumbnail.
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * get the large progress drawable
     * @param context the context
     * @return the progress drawable, which consists of an animated dot that moves around its orbit
     */
    public static CircularProgressDrawable getLargeProgressDrawable(Context context) {
        // This uses twice the stroke width and radius of the small spinner.
        CircularProgressDrawable circularProgressDrawable =
                new CircularProgressDrawable(context);

        circularProgressDrawable.setStrokeWidth(10f);
        circularProgressDrawable.setCenterRadius(60f);
        // SRC_ATOP tints only the pixels the spinner draws, so the rest stays transparent.
        circularProgressDrawable.setColorFilter(
                ContextCompat.getColor(context, R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP);

        // Without start() the placeholder would show as a still arc.
        circularProgressDrawable.start();

        return circularProgressDrawable;
    }

    /**
     * get the small progress drawable
     * @param context the context
     * @return the progress drawable, which consists of an animated dot that moves around its orbit
     */
    public static CircularProgressDrawable getSmallProgressDrawable(Context context) {
        CircularProgressDrawable circularProgressDrawable =
                new CircularProgressDrawable(context);

        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorFilter(
                ContextCompat.getColor(context, R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP);

        // The spinner must be started here, because Glide shows the placeholder as given.
        circularProgressDrawable.start();

        return circularProgressDrawable;
    }

    /**
     * load a square-cropped image
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onDone a callback for when the image loads successfully
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadSquareCroppedImage(ImageView target, final String uri, final Runnable onDone,
                                              final Runnable onError) {
        // Clears any earlier request and its resource on this view before the new load begins.
        Glide.with(target.getContext()).clear(target);

        Glide
                .with(target)
                .load(uri)
                .placeholder(getSmallProgressDrawable(target.getContext()))
                .transform(new SquareTransformation())
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Handler handler = new Handler();

                        handler.post(() -> {
                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (onDone != null) {
                            onDone.run();
                        }

                        return false;
                    }
                })
                .into(target);
    }

    /**
     * load a square-cropped image
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadSquareCroppedImage(ImageView target, final String uri, final Runnable onError) {
        loadSquareCroppedImage(target, uri, null, onError);
    }

    /**
     * crops the image from its top-left corner to a 1:1 ratio
     */
    private static class SquareTransformation extends BitmapTransformation {

        /**
         * This ID is the disk-cache identity of the transformation. Changing it makes earlier
         * cached square crops unreachable.
         */
        private static final String ID = "net.selrara.spotlight.utils.SquareTransformation";
        private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

        /**
         * outWidth and outHeight are ignored, and the pool is not used. The crop depends only on
         * the source bitmap.
         */
        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                int outWidth, int outHeight) {
            // The side is the shorter edge. For example, 800x600 gives 600, and the crop keeps x
            // 0..599 and y 0..599, dropping the right 200 px.
            int size = Math.min(toTransform.getHeight(), toTransform.getWidth());
            return Bitmap.createBitmap(toTransform, 0, 0, size, size);
        }

        /**
         * The transformation has no parameters, so all instances are equal. That lets Glide's
         * memory cache match requests that use it.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof SquareTransformation;
        }

        @Override
        public int hashCode() {
            // This is a fixed value so that equal instances always hash alike, as equals requires.
            return -2092747486;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Only the ID goes into the disk-cache key, since there are no parameters to add.
            messageDigest.update(ID_BYTES);
        }

    }

    /**
     * load and crop an avatar's profile picture
     * @param context the context
     * @param uri the image source
     * @param target the ImageView to load into
     * @param onDone a callback for when the image loads successfully
     */
    public static void loadAvatar(Context context, final String uri, ImageView target,
                                  Runnable onDone) {
        // The request is tied to the given context's lifecycle rather than to the view's.
        Glide
                .with(context)
                .load(uri)
                .placeholder(getSmallProgressDrawable(context))
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Handler handler = new Handler();

                        handler.post(() -> {
                            // This overload reports failure only with a toast. It takes no onError
                            // callback.
                            SnackAndToastUtils.showErrorToast(context, context.getString(
                                    R.string.profile_pic_change_error));
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
                        // Clears any tint on the view so the loaded picture shows in its own
                        // colors.
                        target.setColorFilter(null);

                        if (onDone != null) {
                            onDone.run();
                        }

                        return false;
                    }
                })
                .apply(RequestOptions.circleCropTransform())
                .into(target);
    }

    /**
     * load and crop an avatar's profile picture
     * @param context the context
     * @param uri the image source
     * @param target the ImageView to load into
     * @param onDone a callback for when the image loads successfully
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadAvatar(Context context, final String uri, ImageView target,
                                  final Runnable onDone, final Runnable onError) {
        // The spinner is kept in a local so the failure handler can hide it.
        CircularProgressDrawable progressDrawable = getSmallProgressDrawable(context);

        Glide
                .with(context)
                .load(uri)
                .placeholder(progressDrawable)
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Handler handler = new Handler();

                        handler.post(() -> {
                            // Glide leaves the placeholder showing when no error drawable is set.
                            // Alpha 0 hides the still-running spinner after a failure.
                            progressDrawable.setAlpha(0);

                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
                        // Removes any tint from the view before the loaded avatar is shown.
                        target.setColorFilter(null);

                        if (onDone != null) {
                            onDone.run();
                        }

                        return false;
                    }
                })
                .apply(RequestOptions.circleCropTransform())
                .into(target);
    }

    /**
     * load and crop an avatar's profile picture into the drawer nav
     * @param context the context
     * @param uri the image source
     * @param res the system resources
     * @param profile the menu item to set the icon to
     * @param onDone a callback for when loading finishes, successfully or not
     */
    public static void loadAvatar(Context context, final String uri, Resources res,
                                  final MenuItem profile, final Runnable onDone) {
        // A null or empty uri loads the default account drawable instead.
        Object uriToLoad = uri;
        if (TextUtils.isEmpty(uri)) {
            uriToLoad = R.drawable.ic_default_account;
        }

        // This is an effectively final copy so the anonymous target can check which model was
        // loaded.
        Object finalUriToLoad = uriToLoad;
        Glide
                .with(context)
                .asBitmap()
                .load(uriToLoad)
                .apply(RequestOptions.circleCropTransform())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Only a string source sets the circle-cropped bitmap. For the default
                        // resource, the icon is set from the resource itself and the loaded bitmap
                        // is not used.
                        if (finalUriToLoad instanceof String) {
                            profile.setIcon(new BitmapDrawable(res, resource));
                        } else {
                            defaultProfileIcon(profile);
                        }

                        // onDone runs after both success and failure, so callers can rely on it
                        // once per load.
                        if (onDone != null) {
                            onDone.run();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        defaultProfileIcon(profile);

                        if (onDone != null) {
                            onDone.run();
                        }
                    }

                    // Nothing is done on clear, so the menu item keeps whatever icon it last had.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * set the icon of profile drawer nav item
     * @param profile the profile drawer nav item
     */
    private static void defaultProfileIcon(MenuItem profile) {
        profile.setIcon(R.drawable.ic_default_account);
    }

    /**
     * load a center-inside image for the full-screen media viewer
     * @param target the ImageView to load into
     * @param uri the image source as a URI or int
     * @param onDone a callback for when the image loads successfully
     * @param onError a callback for when an error occurs loading the image
     */
    public static void loadCenterInsideImage(ImageView target, final Object uri,
                                             final Runnable onDone, final Runnable onError) {
        // The model may be anything Glide loads, such as a Uri string or a resource id.
        // centerInside never scales an image up.
        Glide
                .with(target)
                .load(uri)
                .centerInside()
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Posting defers onError until Glide has finished its failure handling.
                        Handler handler = new Handler();

                        handler.post(() -> {
                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (onDone != null) {
                            onDone.run();
                        }

                        return false;
                    }
                })
                .into(target);
    }

    /**
     * load a fit-center image for the full article screen
     * @param target the ImageView to load into
     * @param uri the image source
     * @param onDone a callback for when the image loads successfully
     * @param onError a callback for when an error occurs loading the image
     */
    private static void loadFitCenterImage(ImageView target, final Object uri,
                                           final Runnable onDone,
                                           final Runnable onError) {
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        Glide
                .with(target)
                .load(uri)
                .fitCenter()
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        Handler handler = new Handler();

                        handler.post(() -> {
                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (onDone != null) {
                            onDone.run();
                        }

                        return false;
                    }
                })
                .into(target);
    }

    /**
     * load an image
     * @param target the ImageView to load into
     * @param resource the image source
     * @param onError a callback for when an error occurs loading the image
     */
    private static void loadImage(ImageView target, final Bitmap resource, final Runnable onError) {
        Context context = target.getContext();
        // Clears any earlier request on this view before the bitmap is loaded.
        Glide.with(target.getContext()).clear(target);

        Glide
                .with(target)
                .load(resource)
                .centerCrop()
                .placeholder(getLargeProgressDrawable(context))
                .apply(RequestOptions.timeoutOf(TIMEOUT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Handler handler = new Handler();

                        handler.post(() -> {
                            if (onError != null) {
                                onError.run();
                            }
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // No success callback exists for this overload, so this only lets Glide
                        // set the image.
                        return false;
                    }
                })
                .into(target);
    }

}
