/*
 * Custom RelativeLayout banner that inflates its own layout into itself and shows one ad image
 * loaded from a URL. Each constructor calls init after super, so the loading aspect and the image
 * view are bound whichever constructor is used; setAdImage then starts the image load and switches
 * the loading aspect to its content.
 */
package net.selrara.spotlight.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class SpotlightBannerAd extends RelativeLayout {

    private LoadingAspect loadingAspect;
    private ImageView ivAd;

    public SpotlightBannerAd(Context context) {
        super(context);
        init();
    }

    public SpotlightBannerAd(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpotlightBannerAd(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SpotlightBannerAd(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Passing this as the root attaches the layout's children to the banner itself, and the
        // returned view is this banner.
        View view = inflate(getContext(), R.layout.spotlight_banner_ad, this);
        loadingAspect = view.findViewById(R.id.banner_loading_aspect);
        ivAd = view.findViewById(R.id.ivAd);
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    public void setAdImage(String adImageUrl){
        // The lambda passed last sets the whole banner to GONE when GlideUtils calls it;
        // displayContent below runs as soon as the load is started, without waiting for it.
        GlideUtils.loadImageWithFitCenter(
                ivAd,
                adImageUrl,
                null,
                () -> UtilsForViews.handleViewDisplays(GONE, SpotlightBannerAd.this)
        );
        loadingAspect.displayContent();
    }
}
