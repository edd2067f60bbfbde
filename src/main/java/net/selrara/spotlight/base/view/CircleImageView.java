package net.selrara.spotlight.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.GlideUtils;

/**
 * Fixed-size circle that loads an avatar from a url as soon as it is created. The given runnable
 * runs once the load has finished, whether it succeeded or failed.
 */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context, String avatarUrl, Runnable onLoadFinished) {
        super(context);

        Resources resources = context.getResources();
        int circleDimen = (int) resources.getDimension(R.dimen.network_publisher_circle_dimen);
        int sideMargin = (int) resources.getDimension(R.dimen.network_publisher_circle_side_margin);
        int topBottomMargin = (int) resources.getDimension(R.dimen.network_publisher_circle_top_bottom_margin);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(circleDimen, circleDimen);
        params.setMargins(sideMargin, topBottomMargin, sideMargin, topBottomMargin);
        setLayoutParams(params);

        GlideUtils.loadAvatar(context, avatarUrl, this, onLoadFinished, onLoadFinished);
    }
}
