/*
 * Loads the onboarding groups from the API, lays each non-empty group out as a title, a paged
 * ViewPager2 of five items per page and a dot indicator, and tracks which items the user selects
 * so they can be sent as follows when onboarding completes. Results reach the UI through
 * groupsResult and onboardingResult, each value wrapped in a LiveDataEvent. initSelectedDataList
 * must run before isSelected, addSelection, removeSelection or callForOnboardingCompletion,
 * because selectedData stays null until then. Each pager adapter receives this view model, while
 * the selection and seen state are kept here.
 */
package net.selrara.spotlight.onboarding.viewmodel;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.onboarding.model.ContinueWatchedList;
import net.selrara.spotlight.onboarding.model.PostOnboardingBody;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroup;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupElement;
import net.selrara.spotlight.onboarding.model.PostOnboardingItemToFollow;
import net.selrara.spotlight.onboarding.view.PostOnboardingPagerAdapter;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class PostOnboardingViewModel extends ViewModel {

    private final String TAG = getClass().getSimpleName();
    /**
     * Observed by the screen. On success it carries the response's group list; on failure it
     * carries a Result.Error whose message is the localized load-error string.
     */
    private MutableLiveData<LiveDataEvent<Result<List<PostOnboardingGroup>>>> groupsResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Integer>>> onboardingResult = new MutableLiveData<>();
    private ContinueWatchedList selectedData;
    /**
     * Items already bound since the last initSelectedDataList. Membership relies on
     * PostOnboardingGroupData's equals and hashCode.
     */
    private final Set<PostOnboardingGroupData> seenData = new HashSet<>();

    @SuppressWarnings("WeakerAccess")
    public MutableLiveData<LiveDataEvent<Result<List<PostOnboardingGroup>>>> getGroupsResult() {
        return groupsResult;
    }

    @SuppressWarnings("WeakerAccess")
    public MutableLiveData<LiveDataEvent<Result<Integer>>> getOnboardingResult() {
        return onboardingResult;
    }

    public void loadPostOnboardingGroups() {
        UtilsForData.doNetworkCall(new MutableLiveData<>(),
                RestClient.getInstance().getApiService().getOnboardingGroups(null), new SingleObserver<PostOnboardingGroupElement>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PostOnboardingGroupElement postOnboardingGroupElement) {
                        // Success uses setValue, while onError uses postValue, which may be called
                        // off the main thread and delivers the value later on it.
                        groupsResult.setValue(new LiveDataEvent<>(new Result.Success<>(postOnboardingGroupElement.getData())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Onboarding groups err", e, " while gathering onboarding groups");
                        // The raw throwable is only logged; observers get a generic message from
                        // R.string.onboarding_groups_load_error.
                        groupsResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                                ContextUtils.getString(R.string.onboarding_groups_load_error)))));
                    }
                });
    }

    @SuppressWarnings("WeakerAccess")
    public void callForOnboardingCompletion() {
        // The body lists every currently selected item as a subject type and id pair; an empty
        // selection still sends a body with an empty list.
        PostOnboardingBody body = new PostOnboardingBody(getPostOnboardingItemsToFollow());
        SpotlightActionUtils.callForOnboardingCompletion(onboardingResult, body, TAG);
    }

    public void displayOnboardingGroups(List<PostOnboardingGroup> data, LoadingAspect aspect, LinearLayout llPostOnboardingRoot) {
        boolean atLeastOneGroupDisplayed = false;
        // Clearing first lets the method run again with fresh data without stacking the old group
        // views.
        llPostOnboardingRoot.removeAllViews();
        Context context = llPostOnboardingRoot.getContext();

        for (PostOnboardingGroup group : data) {
            //skip the group if it is empty
            if (group.isNotEmpty()) {
                // Any one non-empty group is enough to show content instead of the error state.
                atLeastOneGroupDisplayed = true;

                List<PostOnboardingGroupData> groupDataItems = new ArrayList<>();

                // Sections are flattened in order into one list, so paging ignores section
                // boundaries.
                for (List<PostOnboardingGroupData> dataList : group.getSections()) {
                    groupDataItems.addAll(dataList);
                }

                PostOnboardingGroupData[] items = groupDataItems.toArray(new PostOnboardingGroupData[0]);
                // Pages hold at most five items; for example, 12 items become pages of 5, 5 and 2.
                PostOnboardingGroupData[][] groupPages = splitArray(items, 5);
                List<List<PostOnboardingGroupData>> groupPagesAsLists = new ArrayList<>();

                for (PostOnboardingGroupData[] nums : groupPages) {
                    groupPagesAsLists.add(Arrays.asList(nums));
                }

                TextView groupTitleView = new TextView(context);
                groupTitleView.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
                groupTitleView.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));
                // The dimension goes through getValueInDp before setTextSize, whose
                // single-argument form takes scaled pixels.
                groupTitleView.setTextSize(UtilsForViews.getValueInDp(context.getResources().getDimension(R.dimen.post_onboarding_group_view_title_text_size), context));

                LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                groupParams.setMargins((int) UtilsForViews.getValueInDp(context.getResources().getDimension(R.dimen.onboarding_item_title_start_margin), context),
                        (int) UtilsForViews.getValueInDp(context.getResources().getDimension(R.dimen.onboarding_item_title_top_margin), context),
                        0,
                        0);
                groupTitleView.setLayoutParams(groupParams);
                groupTitleView.setText(group.getName());

                ViewPager2 viewPagerGroup = new ViewPager2(context);
                ScrollingPagerIndicator circularIndicator = new ScrollingPagerIndicator(context);

                circularIndicator.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                circularIndicator.setDotColor(ContextCompat.getColor(context, R.color.iconGray));
                circularIndicator.setSelectedDotColor(ContextCompat.getColor(context, R.color.colorPrimary));

                // Each group gets its own adapter over its pages, plus a reference to this view
                // model.
                PostOnboardingPagerAdapter adapter = new PostOnboardingPagerAdapter(context, this, groupPagesAsLists);
                viewPagerGroup.setAdapter(adapter);

                // The adapter is set first because attachToPager reads the pager's current
                // adapter.
                circularIndicator.attachToPager(viewPagerGroup);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins((int) UtilsForViews.getValueInDp(context.getResources().getDimension(R.dimen.eight_dp), context), 0, 0, 0);
                circularIndicator.setLayoutParams(params);
                // Adding the title, then the pager, then the indicator stacks each group's views
                // in that order inside the root.
                llPostOnboardingRoot.addView(groupTitleView);
                llPostOnboardingRoot.addView(viewPagerGroup);
                llPostOnboardingRoot.addView(circularIndicator);
            }
        }

        // An empty data list also lands in the else branch, so an empty response shows the error
        // state.
        if (atLeastOneGroupDisplayed) {
            aspect.displayContent();
        } else {
            LoggingUtils.logError(TAG, new SpotlightAndroidException("All onboarding groups are empty"));
            aspect.setEmptyIcon(R.drawable.ic_error_red);
            aspect.setEmptyMessage(R.string.post_onboarding_empty_error);
            aspect.setEmptySubMessage(R.string.back_out_try_again);
            aspect.displaySimpleEmptyViewWithSubMessage();
        }
    }

    /**
     * Splits an array into consecutive chunks of groupSize, with a shorter last chunk for any
     * leftovers. groupSize must be positive, and an empty input yields an empty array.
     */
    public static PostOnboardingGroupData[][] splitArray(PostOnboardingGroupData[] arrayToSplit, int groupSize) {

        int remainderGroupLength = arrayToSplit.length % groupSize;
        // For 12 items and groupSize 5, the remainder is 2, so groupCount is 12 / 5 + 1 = 3.
        int groupCount = arrayToSplit.length / groupSize + (remainderGroupLength > 0 ? 1 : 0);
        PostOnboardingGroupData[][] groupedArray = new PostOnboardingGroupData[groupCount][];

        // This loop fills full chunks only. With a remainder, the last slot is left for the block
        // below, so for 12 items indices 0 and 1 copy [0,5) and [5,10).
        for (int groupIndex = 0; groupIndex < (remainderGroupLength > 0 ? groupCount - 1 : groupCount); groupIndex++) {
            int groupBeginning = groupIndex * groupSize;
            int groupEnd = groupBeginning + groupSize;
            groupedArray[groupIndex] = Arrays.copyOfRange(arrayToSplit, groupBeginning, groupEnd);
        }

        // Continuing the example, index 2 copies [10,12). When the length divides evenly this
        // block is skipped and every chunk is full.
        if (remainderGroupLength > 0) {
            int groupIndex = groupCount - 1;
            int groupBeginning = groupIndex * groupSize;
            int groupEnd = groupBeginning + remainderGroupLength;
            groupedArray[groupIndex] = Arrays.copyOfRange(arrayToSplit, groupBeginning, groupEnd);
        }

        return groupedArray;
    }

    /**
     * Starts a fresh selection bound to the given button and forgets which items were seen, so
     * markSeen returns true again for every item.
     */
    public void initSelectedDataList(MaterialButton nextButton) {
        selectedData = new ContinueWatchedList(nextButton);
        seenData.clear();
    }

    /**
     * True only the first time an item is bound after initSelectedDataList, so its preselection is
     * applied once.
     */
    public boolean markSeen(PostOnboardingGroupData data) {
        return seenData.add(data);
    }

    public boolean isSelected(PostOnboardingGroupData data) {
        // Membership follows ContinueWatchedList's list and PostOnboardingGroupData equality.
        // Throws NullPointerException if initSelectedDataList has not run.
        return selectedData.getList().contains(data);
    }

    public void addSelection(PostOnboardingGroupData data) {
        // Delegates to ContinueWatchedList, which also holds the next button passed at init.
        selectedData.add(data);
    }

    public void removeSelection(PostOnboardingGroupData data) {
        selectedData.remove(data);
    }

    private List<PostOnboardingItemToFollow> getPostOnboardingItemsToFollow() {
        List<PostOnboardingItemToFollow> followData = new ArrayList<>();
        // The follow list keeps the order of the selection list.
        for (PostOnboardingGroupData data : selectedData.getList()) {
            followData.add(new PostOnboardingItemToFollow(data.getSubjectType(), data.getSubjectId()));
        }
        return followData;
    }
}
