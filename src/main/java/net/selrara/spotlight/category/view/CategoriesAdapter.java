/*
 * Binds a publisher's topic tree into a multilevel RecyclerView. Rows are indented by depth,
 * parents expand and collapse through an arrow, and leaves carry follow controls. Tapping a row
 * hands its topic back to the calling activity and finishes it. Colors come from the publisher's
 * hex values through a FabColorPojo built once in the constructor. Each bind recomputes the
 * option's selected and top-selection flags against the selected topic and then restyles the row
 * through handleRowDisplay, which reads the shared holder field rather than a parameter.
 */
package net.selrara.spotlight.category.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.multilevelview.MultiLevelAdapter;
import com.multilevelview.MultiLevelRecyclerView;
import com.multilevelview.models.RecyclerViewItem;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.category.model.TopicFabOption;
import net.selrara.spotlight.category.viewmodel.CategoryViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.topic.FabColorPojo;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class CategoriesAdapter extends MultiLevelAdapter {

    private final String TAG = this.getClass().getSimpleName();

    private CategoryViewModel viewModel;
    private Context context;
    /**
     * Same list handed to the superclass; positions from onBindViewHolder and
     * getBindingAdapterPosition index into it.
     */
    private List<TopicFabOption> fabOptions;
    /**
     * Option of the latest bind, overwritten on every onBindViewHolder call.
     */
    private TopicFabOption fabOption;
    private MultiLevelRecyclerView rv;
    /**
     * Topic against which rows are flagged as selected or top selection.
     */
    private Topic selectedTopic;
    private String colorTintHex;
    private String colorHex;
    private ProgressBar progressBar;

    /**
     * The most recently bound or tapped holder. handleRowDisplay styles this holder's views, so it has to be
     * assigned before that method runs.
     */
    private Holder holder;
    /**
     * Supplies the publisher, highlight and text colors that the styling methods apply.
     */
    private FabColorPojo fabColorPojo;

    public CategoriesAdapter(CategoryViewModel viewModel, Topic selectedTopic, List<TopicFabOption> fabOptions,
                             MultiLevelRecyclerView rv, ProgressBar progressBar, String colorHex, String colorTintHex) {
        super(fabOptions);
        this.viewModel = viewModel;
        // The recycler view's context is treated as the hosting activity; the cast when building
        // FabColorPojo throws ClassCastException if it is not a PublisherDetailsActivity.
        this.context = rv.getContext();
        this.fabOptions = fabOptions;
        this.rv = rv;
        this.selectedTopic = selectedTopic;
        this.colorTintHex = colorTintHex;
        this.colorHex = colorHex;

        // colorHex and colorTintHex are assigned above because both color helpers read those
        // fields.
        fabColorPojo = new FabColorPojo((PublisherDetailsActivity) context, returnPublisherColor(context), returnPublisherTintColor(context));
        this.progressBar = progressBar;
        // Tints the shared progress bar's spinner with the collapsed text color so it matches the
        // row text.
        this.progressBar.getIndeterminateDrawable().setColorFilter(fabColorPojo.getCollapsedTextColor(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params, but not attached, since the
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fab_row, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        TopicFabOption option = fabOptions.get(pos);
        fabOption = fabOptions.get(pos);
        this.holder = (Holder) holder;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.holder.rlFabRow.getLayoutParams();
        // Indents each row by 12 dp per level: a level-2 option gets 24 dp converted to pixels,
        // truncated to an int.
        layoutParams.leftMargin = (int) ((UtilsForViews.convertDpToPixels(12, context)) * option.getLevel());

        // Color parent background for both collapsed and expanded states
        this.holder.itemView.setBackgroundColor(fabColorPojo.getPublisherColor());
        // Color title text for both collapsed and expanded states
        this.holder.tvFabOption.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
        this.holder.tvFabOption.setTypeface(boldTypeface);

        this.holder.ivSpinnerIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.white));

        // Both flags are recomputed on every bind because they depend on selectedTopic rather than
        // on the item alone, and handleRowDisplay reads isSelected.
        fabOption.setSelected(isSelected(fabOption));
        fabOption.setTopSelection(isTopSelected(fabOption));

        // Overrides the white text and spinner tint set above with the collapsed text color, and
        // picks the border color from the selection flag.
        handleRowDisplay(fabOption);

        // Runs after handleRowDisplay so that getCurrentTextColor passes the color that method has
        // just set.
        UtilsForViews.showSpotlightInterestTitle(context, this.holder.tvFabOption, fabOption.getTitle(), this.holder.tvFabOption.getCurrentTextColor());

        // An option flagged with children but holding an empty list is treated as a leaf and gets
        // follow controls.
        if (fabOption.hasChildren() && fabOption.getChildren().size() > 0) {
            // Resets the arrow rotation to this option's expanded state, since a recycled holder
            // may still carry another row's angle.
            handleExpansionState(this.holder.tvFabOption, this.holder.flFabRow, this.holder.llFabRow, this.holder.ivSpinnerIcon, fabOption);

            // Show the dropdown spinner and hide the notification options
            UtilsForViews.handleViewDisplays(View.VISIBLE, this.holder.ivSpinnerIcon);
            UtilsForViews.handleViewDisplays(View.GONE, this.holder.llNotiOpts);
        } else {
            // Hide the dropdown spinner and show the notification options
            UtilsForViews.handleViewDisplays(View.GONE, this.holder.ivSpinnerIcon);
            UtilsForViews.handleViewDisplays(View.VISIBLE, this.holder.llNotiOpts);
            // Only leaf rows wire the follow control, and setUpNotiOpts needs a non-null topic.
            setUpNotiOpts(this.holder, fabOption.getTopic());
        }
    }

    /**
     * Caches the row's views; the listeners it installs look up the option by binding position at
     * click time instead of capturing it at bind.
     */
    private class Holder extends RecyclerView.ViewHolder {
        // Full row
        FrameLayout flFabRow;

        // The color inset
        RelativeLayout rlFabRow;

        // The area that serves as the highlighted border
        LinearLayout llFabRow;
        TextView tvFabOption;
        ImageView ivSpinnerIcon;

        // Notification options section
        LinearLayout llNotiOpts;
        ImageView ivSubscribe;
        ImageView ivNotifications;

        Holder(View v) {
            super(v);

            flFabRow = v.findViewById(R.id.flFabRow);
            rlFabRow = v.findViewById(R.id.rlFabRow);
            llFabRow = v.findViewById(R.id.llFabRow);
            tvFabOption = v.findViewById(R.id.tvFabOption);
            llNotiOpts = v.findViewById(R.id.llNotiOpts);
            ivSubscribe = v.findViewById(R.id.ivSubscribe);
            ivNotifications = v.findViewById(R.id.ivNotifications);

            ivSpinnerIcon = v.findViewById(R.id.ivSpinnerIcon);
            ivSpinnerIcon.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    // The position is read at click time because the holder may have been rebound
                    // to a different row since it was set up.
                    final TopicFabOption fabOption = fabOptions.get(getBindingAdapterPosition());
                    if (fabOption.hasChildren()) {
                        // The group is toggled first so that isExpanded on the next line reflects
                        // the new state: opening turns the arrow to -180, closing turns it back to
                        // 0.
                        rv.toggleItemsGroup(getBindingAdapterPosition());
                        ivSpinnerIcon.animate().rotation(fabOptions.get(getBindingAdapterPosition()).isExpanded() ? -180 : 0).start();
                        // Without this, handleRowDisplay would restyle the most recently bound row
                        // instead of the tapped one.
                        CategoriesAdapter.this.holder = Holder.this;
                        handleRowDisplay(fabOptions.get(getBindingAdapterPosition()));
                    }
                }
            });

            flFabRow.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    PublisherDetailsActivity parentActivity = (PublisherDetailsActivity) context;
                    Intent resultIntent = new Intent();
                    // The chosen topic travels through SerializableHelper under
                    // "channelCategoryKey" rather than as an intent extra; the result intent
                    // itself is empty.
                    SerializableHelper.writeObject("channelCategoryKey", fabOptions.get(getBindingAdapterPosition()).getTopic());
                    Objects.requireNonNull(parentActivity).setResult(Activity.RESULT_OK, resultIntent);
                    parentActivity.finish();
                }
            });
        }
    }

    /**
     * Sets the arrow to the option's expanded state without animating, then applies the shared row
     * styling.
     */
    private void handleExpansionState(TextView tvFabOption, FrameLayout flFabRow, LinearLayout llFabRow, ImageView ivSpinnerIcon, TopicFabOption fabOption) {
        // One arrow, turned to -180 when open to show it collapses, as the tap's animation turns it.
        ivSpinnerIcon.animate().cancel();
        ivSpinnerIcon.setImageResource(R.drawable.ic_arrow_drop_down);
        ivSpinnerIcon.setRotation(fabOption.isExpanded() ? -180 : 0);

        handleRowDisplay(fabOption);
    }

    /**
     * Chooses a styling from the expanded, selected, top-selection and has-children flags.
     * Expanded rows get regular-weight expanded text, except a selected leaf, which is left
     * untouched. Collapsed rows are bold, parents in collapsed text and leaves in expanded text,
     * and a collapsed-highlight border appears only when the row is selected or a top selection.
     * For example, a collapsed parent whose child is the selected topic is a top selection, so it
     * gets collapsed text and arrow colors with the highlight border on a publisher-colored row.
     */
    private void handleHighlight(TextView tvFabOption, FrameLayout flFabRow, LinearLayout llFabRow, ImageView ivSpinnerIcon, TopicFabOption fabOption) {
        final boolean isExpanded = fabOption.isExpanded();
        final boolean isSelected = fabOption.isSelected();
        final boolean isTopSelection = fabOption.isTopSelection();
        if (isExpanded) {
            if (isSelected) {
                // A selected option without children is left unchanged
                if (fabOption.hasChildren()) {
                    UtilsForViews.showSpotlightInterestTitle(context, tvFabOption, fabOption.getTitle(), fabColorPojo.getExpandedTextColor());
                    tvFabOption.setTextColor(fabColorPojo.getExpandedTextColor());
                    Typeface regularTypeface = ResourcesCompat.getFont(context, R.font.roboto_regular);
                    tvFabOption.setTypeface(regularTypeface);
                    ivSpinnerIcon.setColorFilter(fabColorPojo.getExpandedTextColor());

                    llFabRow.setBackgroundColor(fabColorPojo.getExpandedHighlightColor());
                    flFabRow.setBackgroundColor(fabColorPojo.getExpandedBackgroundColor());
                }
            } else {
                UtilsForViews.showSpotlightInterestTitle(context, tvFabOption, fabOption.getTitle(), fabColorPojo.getExpandedTextColor());
                tvFabOption.setTextColor(fabColorPojo.getExpandedTextColor());
                Typeface regularTypeface = ResourcesCompat.getFont(context, R.font.roboto_regular);
                tvFabOption.setTypeface(regularTypeface);
                ivSpinnerIcon.setColorFilter(fabColorPojo.getExpandedTextColor());

                llFabRow.setBackgroundColor(fabColorPojo.getExpandedBackgroundColor());
                flFabRow.setBackgroundColor(fabColorPojo.getExpandedBackgroundColor());
            }
        } else {
            // Collapsed and neither selected nor a top selection
            if (!isSelected && !isTopSelection) {
                // An option with children gets no highlight when closed
                if (fabOption.hasChildren()) {
                    UtilsForViews.showSpotlightInterestTitle(context, tvFabOption, fabOption.getTitle(), fabColorPojo.getCollapsedTextColor());
                    Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
                    tvFabOption.setTypeface(boldTypeface);
                    tvFabOption.setTextColor(fabColorPojo.getCollapsedTextColor());
                    ivSpinnerIcon.setColorFilter(fabColorPojo.getCollapsedTextColor());
                    llFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
                    flFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
                } else {
                    UtilsForViews.showSpotlightInterestTitle(context, tvFabOption, fabOption.getTitle(), fabColorPojo.getExpandedTextColor());
                    Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
                    tvFabOption.setTypeface(boldTypeface);
                    tvFabOption.setTextColor(fabColorPojo.getExpandedTextColor());
                    flFabRow.setBackgroundColor(fabColorPojo.getExpandedBackgroundColor());
                    llFabRow.setBackgroundColor(fabColorPojo.getExpandedBackgroundColor());
                }
            } else {
                if (fabOption.hasChildren()) {
                    // A closed option with children gets a highlight
                    UtilsForViews.showSpotlightInterestTitle(context, tvFabOption, fabOption.getTitle(), fabColorPojo.getCollapsedTextColor());
                    Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
                    tvFabOption.setTypeface(boldTypeface);
                    tvFabOption.setTextColor(fabColorPojo.getCollapsedTextColor());
                    ivSpinnerIcon.setColorFilter(fabColorPojo.getCollapsedTextColor());

                    // Color the highlight background with a contrasting color
                    llFabRow.setBackgroundColor(fabColorPojo.getCollapsedHighlightColor());

                    // Color the background of the parent row with publisher color
                    flFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
                } else {
                    UtilsForViews.showSpotlightInterestTitle(context, tvFabOption, fabOption.getTitle(), fabColorPojo.getExpandedTextColor());
                    Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
                    tvFabOption.setTypeface(boldTypeface);
                    tvFabOption.setTextColor(fabColorPojo.getExpandedTextColor());

                    // The selected highlight uses the collapsed highlight color
                    llFabRow.setBackgroundColor(fabColorPojo.getCollapsedHighlightColor());
                    // Parent that contains the selected option's row -- color with publisher color
                    flFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
                }
            }
        }
    }

    /**
     * Styles the row held in the holder field, not a parameter. In both branches the text is bold
     * and the text, arrow and both notification icons take the collapsed text color. Only the
     * border strip differs: it takes the collapsed highlight color for a selected option and the
     * publisher color otherwise, so against the publisher-colored row only the selected option
     * shows a band.
     */
    private void handleRowDisplay(TopicFabOption fabOption) {
        if (fabOption.isSelected()) {
            holder.tvFabOption.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_bold));
            holder.tvFabOption.setTextColor(fabColorPojo.getCollapsedTextColor());
            holder.ivSpinnerIcon.setColorFilter(fabColorPojo.getCollapsedTextColor());
            holder.ivNotifications.setColorFilter(fabColorPojo.getCollapsedTextColor());
            holder.ivSubscribe.setColorFilter(fabColorPojo.getCollapsedTextColor());

            // Set the highlight background color
            holder.llFabRow.setBackgroundColor(fabColorPojo.getCollapsedHighlightColor());

            // Set selected parent background color
            holder.flFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
        } else {
            holder.tvFabOption.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_bold));
            holder.tvFabOption.setTextColor(fabColorPojo.getCollapsedTextColor());
            holder.ivSpinnerIcon.setColorFilter(fabColorPojo.getCollapsedTextColor());
            holder.ivNotifications.setColorFilter(fabColorPojo.getCollapsedTextColor());
            holder.ivSubscribe.setColorFilter(fabColorPojo.getCollapsedTextColor());
            holder.llFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
            holder.flFabRow.setBackgroundColor(fabColorPojo.getPublisherColor());
        }
    }

    private int returnPublisherColor(Context context) {
        // A null or empty hex falls back to white before parsing; the trimmed value and the
        // primary color resource are passed to returnParsedColorInt.
        return UtilsForViews.returnParsedColorInt(!TextUtils.isEmpty(colorHex) ? colorHex.trim() : "#FFFFFF", ContextCompat.getColor(context, R.color.colorPrimary));
    }

    private int returnPublisherTintColor(Context context) {
        // With no tint hex this returns 0, the color int with all channels zero, which is fully
        // transparent, and FabColorPojo receives that value.
        if (!TextUtils.isEmpty(colorTintHex)) {
            return UtilsForViews.returnParsedColorInt(colorTintHex.trim(), ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            return 0;
        }
    }

    private boolean isSelected(TopicFabOption fabOption) {
        return isEqualCategory(fabOption);
    }

    // If option is topmost selected item (either a category that is both top + direct selection or a top selection)
    private boolean isTopSelected(TopicFabOption fabOption) {
        // A directly selected option counts as a top selection; otherwise only its immediate
        // children are checked, not deeper descendants. For example, with C selected under A > B >
        // C, B is a top selection but A is not. Children must be TopicFabOption instances, or the
        // cast throws.
        if (isSelected(fabOption)) {
            return true;
        }

        if (fabOption.getChildren() != null) {
            for (RecyclerViewItem subOption : fabOption.getChildren()) {
                if (isEqualCategory((TopicFabOption) subOption)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isEqualCategory(TopicFabOption fabOption) {
        final Topic fabTopic = fabOption.getTopic();
        if (fabTopic == null || selectedTopic == null) {
            return false;
        }
        
        return fabTopic.isEqualTopic(selectedTopic);
    }

    private void setUpNotiOpts(Holder holder, Topic topic) {
        // The user id is captured at bind time and reused by the click listener.
        final String userId = UserRepository.getInstance().getUserId();
        final ImageView ivSubscribe = holder.ivSubscribe;

        // Sets the subscribe icon from the followed status
        topic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic.getId()) != null);
        // The followed flag is overwritten on each bind from whether shared preferences hold a
        // pseudo topic with this id, so local storage decides the icon; both icon states use the
        // collapsed text color.
        SpotlightActionUtils.setIconStatus(ivSubscribe, topic.isFollowed(), fabColorPojo.getCollapsedTextColor(), fabColorPojo.getCollapsedTextColor(), R.drawable.ic_check_circle, R.drawable.ic_add_circle);

        // Follow or unfollow the topic when the icon is clicked
        ivSubscribe.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Shows the shared progress bar before the request; the outcome goes to the view
                // model's topic-follow LiveData, so follow results are observed there rather than
                // in this adapter.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

                // The flag set at bind time decides whether the tap follows or unfollows.
                if (topic.isFollowed()) {
                    SpotlightActionUtils.unfollowTopic(viewModel.getTopicFollowResult(), userId, topic, TAG);
                } else {
                    SpotlightActionUtils.followTopic(viewModel.getTopicFollowResult(), userId, topic, TAG);
                }
            }
        });
    }
}
