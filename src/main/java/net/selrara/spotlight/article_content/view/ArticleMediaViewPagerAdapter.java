/*
 * Supplies one ArticleMediaFragment per element of a set of media descriptions to a ViewPager2.
 * Each page gets the medium's type, source, credit and description, plus the shared publisher logo
 * URL, as fragment arguments.
 */
package net.selrara.spotlight.article_content.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.Set;

import net.selrara.spotlight.article_content.model.MediaFragmentPojo;

public class ArticleMediaViewPagerAdapter extends FragmentStateAdapter {

    private String publisherLogoUrl;
    private Set<MediaFragmentPojo> mediaSet;

    public ArticleMediaViewPagerAdapter(Fragment fragment, String publisherLogoUrl, Set<MediaFragmentPojo> mediaSet) {
        super(fragment);
        this.publisherLogoUrl = publisherLogoUrl;
        this.mediaSet = mediaSet;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Copies the set into a list on every call and indexes it by position, so pages follow the
        // set's iteration order; a position at or beyond the size throws
        // IndexOutOfBoundsException.
        MediaFragmentPojo pojo = new ArrayList<>(mediaSet).get(position);
        Fragment fragment = new ArticleMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ArticleMediaFragment.MEDIUM_TYPE_KEY, pojo.getType());
        bundle.putString(ArticleMediaFragment.MEDIUM_SRC_KEY, pojo.getSrc());
        bundle.putString(ArticleMediaFragment.MEDIUM_CREDIT_KEY, pojo.getCredit());
        bundle.putString(ArticleMediaFragment.MEDIUM_DESC_KEY, pojo.getDescription());
        // Every page receives the same publisher logo, which the media fragment uses as a fallback
        // image.
        bundle.putString(ArticleMediaFragment.PUBLISHER_LOGO_URL_KEY, publisherLogoUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The page count is the set size, so media that are equal to each other count as a single
        // page.
        return mediaSet.size();
    }

}
