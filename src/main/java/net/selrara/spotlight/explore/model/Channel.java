/*
 * A publisher channel parsed from JSON by Gson, with helpers for branding colors, premium status,
 * localized info and ordering by title. Equality and hashing use only the id and the title.
 * compareTo sorts by the title after a leading "the" and surrounding whitespace are removed, so
 * "The Times" sorts as "Times". Java serialization writes every field explicitly after the default
 * fields, and readObject must read them back in exactly that order, using matching object or
 * boolean calls.
 */
package net.selrara.spotlight.explore.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.feed.model.Branding;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.topic.model.LanguageObject;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class Channel implements Comparable, Serializable, Notifiable, SpotlightData {

    @SerializedName("_id") private String _id;

    @SerializedName("slug") private String slug;

    @SerializedName("title") private String title;

    @SerializedName("avatar") private String avatar;

    @SerializedName("role") private String role;

    @SerializedName("articles") private Integer articles;

    @SerializedName("followers") private Integer followers;

    @SerializedName("following") private Integer following;

    @SerializedName("bookmarks") private Integer bookmarks;

    @SerializedName("branding") private Branding branding;

    /**
     * This is the raw JSON flag only. isPremium also treats a non-free subscription type as
     * premium.
     */
    @SerializedName("premium") private boolean isPremium;

    @SerializedName("about") private String about;

    @SerializedName("hero_image") private String heroImage;

    @SerializedName("location") private String location;

    @SerializedName("url") private String url;

    @SerializedName("email") private String email;

    @SerializedName("phone") private String phone;

    @SerializedName("publishers") private List<Channel> publishers;

    @SerializedName("created_at") private String createdAt;

    @SerializedName("default_image") private String defaultImage;

    @SerializedName("coverages") private List<Coverage> coverages;

    @SerializedName("is_notifiable") private boolean isNotifiable;

    @SerializedName("subscription") private SubscriptionData subscription;

    @SerializedName("info") private List<LanguageObject> info;

    @SerializedName("share_link") private String shareLink;

    /**
     * followed and isCollegePaper have no JSON mapping. The app sets them through their setters,
     * and they are still written during serialization.
     */
    private boolean followed;

    private boolean isCollegePaper;

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns null when the channel has no branding, the same as the two color getters below.
     */
    public String getPublisherLogoUrl() {
        return branding != null ? branding.getLogo() : null;
    }

    /**
     * Returns the branding color hex, or null without branding.
     * @return a{@link String} hex value of a color
     */
    public String getPublisherColorHex() {
        return branding != null ? branding.getColor() : null;
    }

    /**
     * Returns the branding tint color hex, or null without branding.
     * @return a{@link String} hex value of a color
     */
    public String getPublisherColorTintHex() {
        return branding != null ? branding.getTint() : null;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getAbout() {
        return about;
    }

    public List<Channel> getPublishers() {
        return publishers;
    }

    public String getHeroImage() {
        return heroImage;
    }

    public String getUrl() {
        return url;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getArticleCount() {
        return articles;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getLocation() {
        return location;
    }

    public List<Coverage> getCoverages() {
        return coverages;
    }

    public String getRole() {
        return role;
    }

    public SubscriptionData getSubscription() {
        return subscription;
    }

    public String getSlug() {
        return slug;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * For example, if the flag is false, a subscription type of "FREE" gives false because the
     * check ignores case, "gold" gives true, and an empty or null type gives false.
     */
    public boolean isPremium() {
        return isPremium ||
                subscription != null &&
                        !TextUtils.isEmpty(subscription.getPremiumChannelType()) &&
                        !subscription.getPremiumChannelType().equalsIgnoreCase("free");
    }

    public boolean isCollegePaper() {
        return isCollegePaper;
    }

    @Override
    public void setNotifiable(boolean notifiable) {
        isNotifiable = notifiable;
    }

    @Override
    public boolean isNotifiable() {
        return isNotifiable;
    }

    /**
     * Picks one string out of the per-language info list through SpotlightActionUtils.
     */
    public String getInfo() {
        return SpotlightActionUtils.getStringByLanguageCode(info);
    }

    public void setIsCollegePaper(boolean isCollegePaper) {
        this.isCollegePaper = isCollegePaper;
    }

    public String getShareLink() {
        return shareLink;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Channel channel = (Channel) o;
        // Two channels with the same id but different titles are not equal. This matches hashCode,
        // which hashes the same two fields.
        return Objects.equals(_id, channel._id) &&
                Objects.equals(title, channel.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, title);
    }

    /**
     * The argument is cast to Channel, so any other type throws ClassCastException.
     * String.compareTo is case-sensitive, so "The Zebra" compared with "apple" compares "Zebra"
     * with "apple", and 'Z' (90) comes before 'a' (97).
     */
    @Override
    public int compareTo(Object o) {
        String currentTitle = getNullSafeTrimmedTitle(getTitle());
        String oTitle = getNullSafeTrimmedTitle( ((Channel)o).getTitle() );
        return currentTitle.compareTo( oTitle );
    }

    /**
     * Gives the same stripped title that compareTo uses. The publisher row takes its first letter
     * from this value.
     */
    public String getNullSafeTrimmedTitle() {
        return getNullSafeTrimmedTitle(title);
    }

    /**
     * A null or empty title becomes "". The pattern needs at least one whitespace character after
     * a case-insensitive "the", so "The Atlantic" becomes "Atlantic", "Theatre" is left as is, and
     * a bare "The" stays "The".
     */
    private String getNullSafeTrimmedTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        // Strip a leading "The" so titles sort by their significant word
        String modifiedTitle = title.replaceAll("(?i)^the\\s+", "").trim();
        return modifiedTitle;
    }

    /**
     * The write order must match readObject call for call. Inserting, removing or reordering a
     * field breaks the reading of previously stored objects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(_id);
        out.writeObject(slug);
        out.writeObject(title);
        out.writeObject(avatar);
        out.writeObject(role);
        out.writeObject(articles);
        out.writeObject(followers);
        out.writeObject(following);
        out.writeObject(bookmarks);
        out.writeObject(branding);
        out.writeBoolean(isPremium);
        out.writeObject(about);
        out.writeObject(heroImage);
        out.writeObject(location);
        out.writeObject(url);
        out.writeObject(email);
        out.writeObject(phone);
        out.writeObject(publishers);
        out.writeObject(createdAt);
        out.writeObject(defaultImage);
        out.writeObject(coverages);
        out.writeObject(info);
        out.writeBoolean(isNotifiable);
        out.writeObject(subscription);
        out.writeBoolean(followed);
        out.writeBoolean(isCollegePaper);
        out.writeObject(shareLink);
    }

    /**
     * This reads each value in the same order and with the same primitive or object call as
     * writeObject. A mismatch misreads every field after it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        _id = (String) in.readObject();
        slug = (String) in.readObject();
        title = (String) in.readObject();
        avatar = (String) in.readObject();
        role = (String) in.readObject();
        articles = (Integer) in.readObject();
        followers = (Integer) in.readObject();
        following = (Integer) in.readObject();
        bookmarks = (Integer) in.readObject();
        branding = (Branding) in.readObject();
        isPremium = in.readBoolean();
        about = (String) in.readObject();
        heroImage = (String) in.readObject();
        location = (String) in.readObject();
        url = (String) in.readObject();
        email = (String) in.readObject();
        phone = (String) in.readObject();
        publishers = (List<Channel>) in.readObject();
        createdAt = (String) in.readObject();
        defaultImage = (String) in.readObject();
        coverages = (List<Coverage>) in.readObject();
        info = (List<LanguageObject>) in.readObject();
        isNotifiable = in.readBoolean();
        subscription = (SubscriptionData) in.readObject();
        followed = in.readBoolean();
        isCollegePaper = in.readBoolean();
        shareLink = (String) in.readObject();
    }
}
