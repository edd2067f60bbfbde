/*
 * A button for one onboarding item that toggles a highlighted state on click and reports each
 * change to PostOnboardingViewModel as an added or removed selection. Its text is the title, or an
 * emoji-plus-title string when an emoji exists. Without an emoji, Glide loads an icon from the
 * item's URL, or from a built-in drawable chosen by subject type when there is no URL. Only the
 * constructor that takes data and a view model sets up text, clicks and the icon; the standard
 * view constructors leave a plain button.
 */
package net.selrara.spotlight.onboarding.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.viewmodel.PostOnboardingViewModel;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * An Flow View item view to replace a template view where the onClick should go through the
 * logic of the onClick of the template item view
 */
public class PostOnboardingFlowButton extends MaterialButton {

    /**
     * The simple class name serves both as the log tag and as the view tag that marks a built-in
     * icon.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Compared case-insensitively against the subject type, so "topic" also matches.
     */
    public final static String TOPIC_TYPE = "Topic";

    private PostOnboardingGroupData sectionData;
    private PostOnboardingViewModel viewModel;
    private boolean isHighlighted;

    public PostOnboardingFlowButton(Context context) { super(context); }

    public PostOnboardingFlowButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public PostOnboardingFlowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PostOnboardingFlowButton(Context context, PostOnboardingGroupData sectionData, PostOnboardingViewModel viewModel) {
        super(context);
        this.sectionData = sectionData;
        this.viewModel = viewModel;
        // Set before initDisplay so the first styling pass draws the unselected look.
        this.isHighlighted = false;
        initDisplay();
    }

    public boolean isHighlighted() { return isHighlighted; }

    public void setHighlighted(boolean highlighted) { isHighlighted = highlighted; }

    private void initDisplay(){
        UtilsForViews.handleFlowViewDisplay(this, isHighlighted);
        String title = sectionData.getTitle();
        String emoji = sectionData.getEmoji();
        // With an emoji the text comes from getEmojiTopicString; with a null or empty emoji it is
        // just the title.
        String btnText = !TextUtils.isEmpty(emoji) ? UtilsForViews.getEmojiTopicString(emoji, title) : title;
        setText(btnText);
        // Turns off all-caps so titles keep the casing they arrived with.
        setAllCaps(false);

        setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The state flips first and the restyle follows, then the view model is told. The
                // selection therefore tracks what is shown, and two clicks add and then remove the
                // same item.
                isHighlighted = !isHighlighted;
                UtilsForViews.handleFlowViewDisplay(PostOnboardingFlowButton.this, isHighlighted);
                if(isHighlighted)
                    viewModel.addSelection(sectionData);
                else
                    viewModel.removeSelection(sectionData);
            }
        });
        handleButtonIconDisplay();
    }

    private void handleButtonIconDisplay() {
        Context context = getContext();

        // The emoji already sits in the text, so any left icon is cleared.
        if(!TextUtils.isEmpty(sectionData.getEmoji())){
            //remove the icon to make sure there's no reuse of space
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else {

            String iconSrc = sectionData.getIcon();

            Object src = null;
            if (!TextUtils.isEmpty(iconSrc)) {
                src = iconSrc;
            } else {
                // Fallback when there is no URL: a Topic subject type gets the interest drawable,
                // and any other type gets the news drawable.
                src = (sectionData.getSubjectType().equalsIgnoreCase(TOPIC_TYPE)) ? R.drawable.ic_interest_icon_for_onboarding_flow : R.drawable.ic_news_for_onboarding_flow;
            }

            RequestBuilder<Bitmap> builder = Glide.with(context)
                    .asBitmap()
                    .load(src);

            // Only URL sources are circle-cropped; built-in drawables keep their own shape.
            boolean shouldCircleCropTransform = iconFromUrl(src);

            if (shouldCircleCropTransform) {
                builder.apply(RequestOptions.circleCropTransform());
            }

            String iconSrcCopy = iconSrc;
            // src is reassigned above, so the anonymous target cannot capture it directly; srcCopy
            // is an effectively final copy.
            Object srcCopy = src;

            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The tag is cleared for URL icons and set to TAG for built-in ones, so the
                    // tag shows which kind of icon is on display.
                    if (iconFromUrl(srcCopy)) {
                        setTag(null);
                    } else {
                        setTag(TAG);
                    }

                    // Scales every icon to 60 by 60 pixels, with filtering, whatever the source
                    // size, then places it at the start of the button.
                    BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resource, 60, 60, true));
                    setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    //silently do nothing
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failure is only logged, giving the URL or the subject type; the button
                    // keeps its text and shows no icon.
                    if (iconFromUrl(srcCopy)) {
                        LoggingUtils.logError(TAG, new SpotlightAndroidException("Onboarding flow button icon source failed to load: " + iconSrcCopy));
                    } else {
                        LoggingUtils.logError(TAG, new SpotlightAndroidException("Default Onboarding flow button icon source failed to load of type: " + sectionData.getSubjectType()));
                    }
                }
            });
        }
    }

    /**
     * A String source means a URL. Any other source reaching here is the Integer drawable id
     * chosen in the fallback branch.
     */
    private boolean iconFromUrl(Object iconSrc){
        return iconSrc instanceof String;   //option of a drawable Id otherwise
    }

}
