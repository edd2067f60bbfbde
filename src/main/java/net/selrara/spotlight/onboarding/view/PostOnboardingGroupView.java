/*
 * Renders one group as a title plus up to two wrapping rows of flow buttons, one button per item,
 * each wired to the shared view model. Only the constructor taking a group and a view model binds
 * data; the others just inflate the layout and look up the views. Items are split into rows either
 * by the group's own two sections or, for any other section count, by flattening all sections and
 * halving the list when it holds more than five items.
 */
package net.selrara.spotlight.onboarding.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroup;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.viewmodel.PostOnboardingViewModel;
import net.selrara.spotlight.utils.UtilsForViews;

public class PostOnboardingGroupView extends LinearLayout {
    /**
     * A flattened list with more items than this is split over two rows; five or fewer stay in the
     * first row.
     */
    private static final int SECOND_ROW_DETERMINANT_CONSTANT = 5;
    private Context context;
    private PostOnboardingViewModel viewModel;
    private PostOnboardingGroup data;
    private TextView tvTitle;
    private FlowLayout firstFlowContent;
    private FlowLayout secondFlowContent;


    public PostOnboardingGroupView(Context context) {
        super(context);
        initView();
    }

    public PostOnboardingGroupView(Context context, PostOnboardingGroup data,
                                   PostOnboardingViewModel viewModel) {
        super(context);
        initView();
        bindData(viewModel, data);
    }

    public PostOnboardingGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PostOnboardingGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PostOnboardingGroupView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.post_onboarding_group_view, this);
        // inflate attaches the layout to this view and returns it, so this is the view's own
        // context, later passed to every button.
        this.context = root.getContext();
        tvTitle = root.findViewById(R.id.tvTitle);
        firstFlowContent = root.findViewById(R.id.firstFlowContent);
        secondFlowContent = root.findViewById(R.id.secondFlowContent);
    }

    private void bindData(PostOnboardingViewModel viewModel, PostOnboardingGroup data) {
        this.data = data;
        this.viewModel = viewModel;

        tvTitle.setText(data.getName());

        // Exactly two sections map one to one onto the two rows, whatever their sizes.
        if (data.getSections().size() == 2) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, secondFlowContent);
            List<PostOnboardingGroupData> firstRow = data.getSections().get(0);
            List<PostOnboardingGroupData> secondRow = data.getSections().get(1);

            fillFlowLayout(firstRow, firstFlowContent, firstRow.size(), 0);
            fillFlowLayout(secondRow, secondFlowContent, secondRow.size(), 0);
        } else {
            List<PostOnboardingGroupData> firstRowCategoryData = new ArrayList<>();

            // Any other section count, including one or zero, is flattened into a single list;
            // zero sections leave both rows empty.
            for (List<PostOnboardingGroupData> element : data.getSections()) {
                firstRowCategoryData.addAll(element);
            }

            int dataSize = firstRowCategoryData.size();
            if (dataSize > SECOND_ROW_DETERMINANT_CONSTANT) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, secondFlowContent);
                // The first row takes the larger half: for 7 items halfDataSize is 3 and
                // firstRowSize 4, so indices 0-3 go to the first row and 4-6 to the second.
                int halfDataSize = dataSize / 2;
                int firstRowSize = dataSize - halfDataSize;

                fillFlowLayout(firstRowCategoryData, firstFlowContent, firstRowSize, 0);
                fillFlowLayout(firstRowCategoryData, secondFlowContent, dataSize, firstRowSize);
            } else {
                fillFlowLayout(firstRowCategoryData, firstFlowContent, dataSize, 0);
            }
        }
    }

    /**
     * Adds a button for each index in the half-open range [startI, endI); endI comes before startI
     * in the parameter list. viewModel must already be set, as bindData does first.
     */
    private void fillFlowLayout(List<PostOnboardingGroupData> data, FlowLayout flowLayout,
                                int endI, int startI) {
        for (int i = startI; i < endI; ++i) {
            flowLayout.addView(new PostOnboardingFlowButton(context, data.get(i), viewModel));
        }
    }
}
