/*
 * Profile and account data for one user, filled by Gson from JSON and also stored through Java
 * serialization. Its hand-written writeObject and readObject must list fields in the same order.
 * Premium status has two sources: a locally set TempPremiumType, which wins whenever it is
 * non-null, and otherwise the nested SubscriptionData's premium flag and type string. isPremium
 * combines both checks and, on every call, records the outcome in SharedPrefsUtils start-up flags.
 * The onboarding state, onboarding origin, username and avatar can be changed after parsing
 * through setters.
 */
package net.selrara.spotlight.login.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.selrara.spotlight.feed.model.Branding;
import net.selrara.spotlight.utils.SharedPrefsUtils;

public class User implements Serializable {

    /**
     * Local override for premium status; while set, it replaces the subscription-based answer in
     * both isPremiumPlusUser and isStandardPremiumUser.
     */
    public enum TempPremiumType {
        PREMIUM,
        PREMIUM_PLUS
    };

    @SerializedName("_id")
    private String _id;

    @SerializedName("subscription")
    private SubscriptionData subscription;

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("role")
    private String role;

    @SerializedName("is_private")
    private boolean isPrivate;

    @SerializedName("isStudent")
    private boolean isStudent;

    @SerializedName("about")
    private String about;

    @SerializedName("location")
    private String location;

    @SerializedName("url")
    private String url;

    @SerializedName("is_verified")
    private boolean isVerified;

    @SerializedName("posts")
    private Integer posts;

    @SerializedName("followers")
    private Integer followers;

    @SerializedName("following")
    private Integer following;

    @SerializedName("bookmarks")
    private Integer bookmarks;

    @SerializedName("branding")
    private Branding branding;

    /**
     * The JSON key includes a question mark, so it must stay exactly as written for Gson to match
     * it.
     */
    @SerializedName("registered?")
    private boolean isRegistered;

    /**
     * Set only through setOnboardedOrigin, and written and read back by the custom serialization
     * methods.
     */
    private OnboardedOrigin onboardedOrigin;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("gender")
    private String gender;

    @SerializedName("is_onboarded")
    private boolean isOnboarded;

    @SerializedName("college")
    private College college;

    /**
     * Kept as the raw string from JSON; no date parsing happens in this class.
     */
    @SerializedName("account_deletion_asked_at")
    private String accountDeletionRequestDate;

    @SerializedName("current_contest")
    private CurrentContest currentContest;

    /**
     * Included in writeObject, so an override survives a save and restore through Java
     * serialization.
     */
    private TempPremiumType tempPremiumType;

    public User() {}

    public String getId() {
        return _id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public String getRole() {
        return role;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isStudent() {
        return isStudent;
    }

    public String getAbout() {
        return about;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public Integer getPosts() {
        return posts;
    }

    public Integer getFollowers() {
        return followers;
    }

    public Integer getFollowing() {
        return following;
    }

    public Integer getBookmarks() {
        return bookmarks;
    }

    public Branding getBranding() {
        return branding;
    }

    public String getEmail() {
        return email;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getGender() {
        return gender;
    }

    public boolean isOnboarded() {
        return isOnboarded;
    }

    public void setOnboarded(boolean onboarded) {
        isOnboarded = onboarded;
    }

    public OnboardedOrigin getOnboardedOrigin() {
        return onboardedOrigin;
    }

    public void setOnboardedOrigin(OnboardedOrigin onboardedOrigin) {
        this.onboardedOrigin = onboardedOrigin;
    }

    public College getCollege() {
        return college;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public TempPremiumType getTempPremiumType() {
        return tempPremiumType;
    }

    public void setTempPremiumType(TempPremiumType tempPremiumType) {
        this.tempPremiumType = tempPremiumType;
    }

    public String getAccountDeletionRequestDate() {
        return accountDeletionRequestDate;
    }

    public CurrentContest getCurrentContest() {
        return currentContest;
    }

    /**
     * Runs both checks and writes two flags, at most one of them true: plus only, standard only,
     * or neither. Example: with no override and a premium subscription of type "Premium Plus", it
     * writes plus=true and premium=false and returns true.
     */
    public boolean isPremium() {

        boolean isPremiumPlus = isPremiumPlusUser();
        boolean isPremium = isStandardPremiumUser();

        if (!isPremiumPlus && !isPremium) {
            SharedPrefsUtils.writePremiumPlusOnStartUp(false);
            SharedPrefsUtils.writePremiumOnStartUp(false);
        } else if (isPremiumPlus) {
            SharedPrefsUtils.writePremiumPlusOnStartUp(true);
            SharedPrefsUtils.writePremiumOnStartUp(false);
        } else {
            SharedPrefsUtils.writePremiumPlusOnStartUp(false);
            SharedPrefsUtils.writePremiumOnStartUp(true);
        }

        return isPremiumPlus || isPremium;
    }

    /**
     * An override decides outright, so PREMIUM returns false here. Otherwise the subscription must
     * be premium with a non-empty type that contains "plus" in any case: "PremiumPlus" matches,
     * "premium" does not.
     */
    public boolean isPremiumPlusUser() {
        if (tempPremiumType != null) {
            return tempPremiumType.equals(TempPremiumType.PREMIUM_PLUS);
        } else if (subscription != null
                && subscription.isPremium()
                && !TextUtils.isEmpty(subscription.getPremiumUserType())) {
            return subscription.getPremiumUserType().toLowerCase().contains("plus");
        }

        return false;
    }

    /**
     * Counterpart of isPremiumPlusUser. With no override, a premium subscription whose non-empty
     * type lacks "plus" counts as standard; an empty or null type gives false for both checks.
     */
    public boolean isStandardPremiumUser() {
        if (tempPremiumType != null) {
            return tempPremiumType.equals(TempPremiumType.PREMIUM);
        } else if (subscription != null
                && subscription.isPremium()
                && !TextUtils.isEmpty(subscription.getPremiumUserType())) {
            return !subscription.getPremiumUserType().toLowerCase().contains("plus");
        }

        return false;
    }

    public SubscriptionData getSubscription() {
        return subscription;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Every non-transient field is already in the default form, and this explicit sequence is
        // what readObject reads back. A new field must go into both methods at the same position.
        // Fields left out here, such as isRegistered, accountDeletionRequestDate and
        // currentContest, travel only in the default form.
        out.defaultWriteObject();
        out.writeObject(_id);
        out.writeObject(username);
        out.writeObject(email);
        out.writeObject(avatar);
        out.writeObject(role);
        out.writeBoolean(isPrivate);
        out.writeObject(about);
        out.writeObject(location);
        out.writeObject(url);
        out.writeBoolean(isVerified);
        out.writeBoolean(isStudent);
        out.writeObject(posts);
        out.writeObject(followers);
        out.writeObject(following);
        out.writeObject(bookmarks);
        out.writeObject(branding);
        out.writeObject(createdAt);
        out.writeObject(gender);
        out.writeBoolean(isOnboarded);
        out.writeObject(college);
        out.writeObject(subscription);
        out.writeObject(onboardedOrigin);
        out.writeObject(tempPremiumType);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The casts assume the exact write order; a mismatch throws ClassCastException or silently
        // gives one string field another's value.
        in.defaultReadObject();
        _id = (String) in.readObject();
        username = (String) in.readObject();
        email = (String) in.readObject();
        avatar = (String) in.readObject();
        role = (String) in.readObject();
        isPrivate = in.readBoolean();
        about = (String) in.readObject();
        location = (String) in.readObject();
        url = (String) in.readObject();
        isVerified = in.readBoolean();
        isStudent = in.readBoolean();
        posts = (Integer) in.readObject();
        followers = (Integer) in.readObject();
        following = (Integer) in.readObject();
        bookmarks = (Integer) in.readObject();
        branding = (Branding) in.readObject();
        createdAt = (String) in.readObject();
        gender = (String) in.readObject();
        isOnboarded = in.readBoolean();
        college = (College) in.readObject();
        subscription = (SubscriptionData) in.readObject();
        onboardedOrigin = (OnboardedOrigin) in.readObject();
        tempPremiumType = (TempPremiumType) in.readObject();
    }
}
