/*
 * Decides which pages a publisher-details ViewPager2 shows and builds the fragment for each page.
 * The constructor stores the publisher data and calls determineAdapterCount once. That call
 * appends page types to publisherDetailsFragTypes in display order and records how many there are.
 * createFragment looks up the type at a position and passes data to the new fragment through a
 * Bundle of string keys. Larger objects (the selected topic and the member publishers) go instead
 * through SerializableHelper under fixed keys, which the created fragments read back.
 */
package net.selrara.spotlight.category.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.category.model.PublisherDetailsFragType;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.recently_read.view.RecentlyReadFragment;
import net.selrara.spotlight.subscriptions.view.SubscriptionsPublishersFragment;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.view.ContactFragment;

/**
 * <h1>Adapter class to manage the {@link Fragment}s of the publisher details pager.</h1>
 */
public class PublisherDetailsPagerAdapter extends FragmentStateAdapter {

    /**
     * Always equals publisherDetailsFragTypes.size() once the constructor returns, because both
     * are set together in determineAdapterCount.
     */
    private int adapterCount;

    private List<Topic> topics;
    private Topic selectedTopic;
    private String about;
    private String publisherTitle;
    private String publisherColor;
    private String publisherColorTint;
    private String publisherEmail;
    private String publisherUrl;
    private String publisherPhoneNumber;
    private String slug;
    private String shareLink;
    private String publisherId;
    private List<Channel> networkPublishers;

    /**
     * Page order list. Each index matches the position passed to createFragment.
     */
    private ArrayList<PublisherDetailsFragType> publisherDetailsFragTypes = new ArrayList<>();

    public PublisherDetailsPagerAdapter(Context context, List<Topic> topics,
                                        Topic selectedTopic, String about, String publisherTitle, String publisherColor, String publisherColorTint,
                                        String publisherEmail, String publisherUrl, String publisherPhoneNumber, String slug, String shareLink,
                                        String publisherId, List<Channel> networkPublishers) {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        super((FragmentActivity) context);
        this.topics = topics;
        this.selectedTopic = selectedTopic;
        this.about = about;
        this.publisherTitle = publisherTitle;
        this.publisherColor = publisherColor;
        this.publisherColorTint = publisherColorTint;
        this.publisherEmail = publisherEmail;
        this.publisherUrl = publisherUrl;
        this.publisherPhoneNumber = publisherPhoneNumber;
        this.slug = slug;
        this.shareLink = shareLink;
        this.publisherId = publisherId;
        this.networkPublishers = networkPublishers;
        // Must run last, because it reads the fields assigned above.
        determineAdapterCount();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions range from 0 to adapterCount - 1, which matches this list's indices.
        PublisherDetailsFragType fragType = publisherDetailsFragTypes.get(position);
        Bundle args = new Bundle();
        Fragment frag;

        switch (fragType) {
            case MEMBERS:
                // Member publishers are stored under a shared key rather than in the Bundle.
                // Creating this page again overwrites the stored value.
                SerializableHelper.writeObject("networkPubsKey", networkPublishers);
                args.putString("pubColorKey", publisherColor);
                args.putString("pubColorTintKey", publisherColorTint);

                frag = new SubscriptionsPublishersFragment();
                frag.setArguments(args);
                return frag;

            case CONTACT:
                args.putString("pubTitleKey", publisherTitle);
                args.putString("pubAboutKey", about);
                args.putString("pubColorKey", publisherColor);
                args.putString("pubColorTintKey", publisherColorTint);
                args.putString("pubPhoneKey", publisherPhoneNumber);
                args.putString("pubEmailKey", publisherEmail);
                args.putString("pubSiteKey", publisherUrl);
                args.putString("pubSlugKey", slug);
                args.putString("pubShareLinkKey", shareLink);

                frag = new ContactFragment();
                frag.setArguments(args);
                return frag;

            case RECENT:
                args.putString("publisherSpecificKey", publisherId);
                args.putString("pubTitleKey", publisherTitle);
                args.putString("pubColorKey", publisherColor);
                args.putString("pubColorTintKey", publisherColorTint);

                frag = new RecentlyReadFragment();
                frag.setArguments(args);
                return frag;

            // Any type not handled above also becomes the category page.
            case CATEGORIES:
            default:
                frag = new CategoryFragment();
                // Written before the fragment reads it back in setUpCategoriesView. Only the most
                // recent write under this key is kept.
                SerializableHelper.writeObject("publisherDisplayCategoryKey", selectedTopic);
                args.putString("pubTitleKey", publisherTitle);
                args.putString("pubColorKey", publisherColor);
                args.putString("pubColorTintKey", publisherColorTint);
                frag.setArguments(args);
                return frag;
        }
    }

    @Override
    public int getItemCount() {
        return adapterCount;
    }

    /**
     * Returns the types of the {@link Fragment}s shown by this adapter, in page order.
     *
     * @return list of fragment types
     */
    public ArrayList<PublisherDetailsFragType> getPublisherDetailsFragTypes() {
        // Returns the adapter's own list, not a copy.
        return publisherDetailsFragTypes;
    }

    /**
     * Method to determine which {@link Fragment}s will be displayed and how many there are.
     */
    private void determineAdapterCount() {
        int count = 0;

        // A categories page appears only when there are two or more topics. A publisher with zero
        // or one topic gets no categories page.
        if (topics != null && topics.size() > 1) {
            count++;
            publisherDetailsFragTypes.add(PublisherDetailsFragType.CATEGORIES);
        }

        // Exactly one of MEMBERS or RECENT is always added: MEMBERS when there are network
        // publishers, otherwise RECENT. So the count is at least 1 and at most 3.
        if (networkPublishers != null && !networkPublishers.isEmpty()) {
            count++;
            publisherDetailsFragTypes.add(PublisherDetailsFragType.MEMBERS);
        } else {
            count++;
            publisherDetailsFragTypes.add(PublisherDetailsFragType.RECENT);
        }

        // Any one non-empty contact field is enough to add the contact page. Example: 3 topics, no
        // network publishers and only a URL gives CATEGORIES, RECENT, CONTACT, so adapterCount is
        // 3.
        if (!TextUtils.isEmpty(about) || !TextUtils.isEmpty(publisherUrl) || !TextUtils.isEmpty(publisherPhoneNumber) || !TextUtils.isEmpty(publisherEmail)) {
            count++;
            publisherDetailsFragTypes.add(PublisherDetailsFragType.CONTACT);
        }

        // The list is only appended to and never cleared, so this method relies on running exactly
        // once.
        adapterCount = count;
    }
}
