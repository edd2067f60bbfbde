/*
 * Holds one row of five fixed item slots and binds a page of items into them, showing each item's
 * title and icon and a border when it is selected. Selection lives in the view model: the holder
 * reads it with isSelected, records changes with addSelection and removeSelection, and asks
 * markSeen whether this is an item's first bind. Tapping a slot toggles its highlight and updates
 * the view model to match.
 */
package net.selrara.spotlight.onboarding.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.model.PostOnboardingRowComponent;
import net.selrara.spotlight.onboarding.viewmodel.PostOnboardingViewModel;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class PostOnboardingPagerViewHolder extends RecyclerView.ViewHolder {
    private PostOnboardingViewModel viewModel;
    private PostOnboardingRowComponent firstComponent;
    private PostOnboardingRowComponent secondComponent;
    private PostOnboardingRowComponent thirdComponent;
    private PostOnboardingRowComponent fourthComponent;
    private PostOnboardingRowComponent fifthComponent;

    /**
     * Slots are looked up before the view model is stored; init does not use it.
     */
    public PostOnboardingPagerViewHolder(@NonNull View itemView, PostOnboardingViewModel viewModel) {
        super(itemView);
        init(itemView);
        this.viewModel = viewModel;
    }

    public void bindData(List<PostOnboardingGroupData> data) {
        // A recycled holder may still hold another page's items: every slot is emptied first, and
        // the slots a short page leaves unused are hidden.
        PostOnboardingRowComponent[] components = {firstComponent, secondComponent, thirdComponent,
                fourthComponent, fifthComponent};
        for (int i = 0; i < components.length; i++) {
            components[i].setData(null);
            // INVISIBLE rather than GONE, so unused slots keep their space in the row.
            components[i].getCvItem().setVisibility(i < data.size() ? View.VISIBLE : View.INVISIBLE);
        }

        // Items fill slots in list order, since each goes to the first slot whose data is still
        // null.
        for (PostOnboardingGroupData element : data) {
            bindComponentData(element);
        }
    }

    /**
     * Picks the first empty slot; once the first four are taken it uses the fifth regardless, so a
     * page with more than five items rebinds the fifth slot once per extra item and only the last
     * stays.
     */
    private void bindComponentData(PostOnboardingGroupData data) {
        PostOnboardingRowComponent emptyComponent;
        if (firstComponent.getData() == null) {
            emptyComponent = firstComponent;
        } else if (secondComponent.getData() == null) {
            emptyComponent = secondComponent;
        } else if (thirdComponent.getData() == null) {
            emptyComponent = thirdComponent;
        } else if (fourthComponent.getData() == null) {
            emptyComponent = fourthComponent;
        } else {
            emptyComponent = fifthComponent;
        }

        handleComponentBinding(emptyComponent, data);
    }

    private void handleComponentBinding(PostOnboardingRowComponent component,
                                        PostOnboardingGroupData data) {
        // Data is set first so the slot counts as filled for the next bindComponentData call and
        // so handleSelection can read it back.
        component.setData(data);
        component.getTvTitle().setText(data.getTitle());

        ImageView ivItem = component.getIvItem();
        // The callback given to GlideUtils sets a local drawable chosen by subject type: "Topic",
        // in any letter case, gets the interest icon, anything else the news icon.
        GlideUtils.loadSquareCroppedImage(ivItem, data.getIcon(), null, () -> {
            int placeResId;
            if (data.getSubjectType().equalsIgnoreCase("Topic")) {
                placeResId = R.drawable.ic_interest_icon_for_onboarding_flow;
            } else {
                placeResId = R.drawable.ic_news_for_onboarding_flow;
            }

            ivItem.setImageResource(placeResId);
        });

        // Preselection is applied the first time an item is bound. A later bind, in any slot, shows
        // the item's current selection, so it keeps the user's toggle instead of resetting it to
        // isPreSelected.
        if (viewModel.markSeen(data)) {
            handleSelection(component, data.isPreSelected());
        } else {
            UtilsForViews.handleViewDisplays(viewModel.isSelected(data) ? View.VISIBLE : View.INVISIBLE, component.getIvBorder());
        }
        // Runs after the selection step, so a preselected item just added to the view model starts
        // highlighted.
        component.setHighlighted(viewModel.isSelected(data));

        // The listener is replaced on every bind; handleSelection reads the slot's current data,
        // so a tap acts on the item bound last.
        component.getCvItem().setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The new state is the opposite of the slot's current highlight; border and view
                // model are then updated to match.
                boolean isHighlighted = !component.isHighlighted();
                component.setHighlighted(isHighlighted);
                handleSelection(component, isHighlighted);
            }
        });
    }

    private void handleSelection(PostOnboardingRowComponent component, boolean isHighlighted) {
        PostOnboardingGroupData data = component.getData();
        ImageView ivBorder = component.getIvBorder();

        // Border and view-model selection always change together, keeping what is shown in step
        // with what is stored.
        if (isHighlighted) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, ivBorder);
            viewModel.addSelection(data);
        } else {
            UtilsForViews.handleViewDisplays(View.INVISIBLE, ivBorder);
            viewModel.removeSelection(data);
        }
    }

    /**
     * Each slot bundles its card, icon, border and title views, looked up by id in the row layout.
     */
    private void init(View itemView) {
        firstComponent = new PostOnboardingRowComponent((CardView) itemView.findViewById(R.id.cvFirstItem),
                (ImageView) itemView.findViewById(R.id.ivFirstItem),
                (ImageView) itemView.findViewById(R.id.ivFirstBorder),
                (TextView) itemView.findViewById(R.id.tvFirstTitle));

        secondComponent = new PostOnboardingRowComponent((CardView) itemView.findViewById(R.id.cvSecondItem),
                (ImageView) itemView.findViewById(R.id.ivSecondItem),
                (ImageView) itemView.findViewById(R.id.ivSecondBorder),
                (TextView) itemView.findViewById(R.id.tvSecondTitle));

        thirdComponent = new PostOnboardingRowComponent((CardView) itemView.findViewById(R.id.cvThirdItem),
                (ImageView) itemView.findViewById(R.id.ivThirdItem),
                (ImageView) itemView.findViewById(R.id.ivThirdBorder),
                (TextView) itemView.findViewById(R.id.tvThirdTitle));

        fourthComponent = new PostOnboardingRowComponent((CardView) itemView.findViewById(R.id.cvFourthItem),
                (ImageView) itemView.findViewById(R.id.ivFourthItem),
                (ImageView) itemView.findViewById(R.id.ivFourthBorder),
                (TextView) itemView.findViewById(R.id.tvFourthTitle));

        fifthComponent = new PostOnboardingRowComponent((CardView) itemView.findViewById(R.id.cvFifthItem),
                (ImageView) itemView.findViewById(R.id.ivFifthItem),
                (ImageView) itemView.findViewById(R.id.ivFifthBorder),
                (TextView) itemView.findViewById(R.id.tvFifthTitle));
    }
}
