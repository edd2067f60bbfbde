/*
 * Feeds an onboarding RecyclerView with publisher channels, grouped under a school-publications
 * title and a local-publications title. swapData replaces the channel list and asks for a refresh.
 * getItemCount counts college and non-college channels, rebuilds the position-to-row-type map and
 * sets the static offsets. getItemViewType then reads that map so onCreateViewHolder can pick a
 * title or publisher layout, and onBindViewHolder subtracts the matching offset from the position
 * to find the channel. The offsets are static, so every adapter instance shares them.
 */
package net.selrara.spotlight.login.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.login.model.OnboardingRowType;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.utils.UtilsForCollections;

public class OnboardingPublicationAdapter extends RecyclerView.Adapter<OnboardingPublicationViewHolder> {

    /**
     * Holds channels with nulls stripped; the offset arithmetic assumes every college paper comes
     * before every other channel in this list.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Position-to-row-type table, valid only for the counts seen by the most recent getItemCount
     * call.
     */
    private HashMap<Integer, OnboardingRowType> rowTypeMap = new HashMap<>();
    private UserViewModel viewModel;

    private static void setSchoolPubOffset(int schoolPubOffset) {
        SCHOOL_PUB_OFFSET = schoolPubOffset;
    }

    /**
     * Subtracted from a school row's position to get its channel index; a branch of getItemCount
     * that does not set it leaves the previous value in place.
     */
    private static int SCHOOL_PUB_OFFSET = 0;


    private static void setLocalPubOffset(int localPubOffset) {
        LOCAL_PUB_OFFSET = localPubOffset;
    }

    private static int LOCAL_PUB_OFFSET = 0;

    OnboardingPublicationAdapter(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public OnboardingPublicationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        OnboardingRowType rowType = OnboardingRowType.get(viewType);

        switch(rowType) {
            case SCHOOL_PUB_TITLE:
            case LOCAL_PUB_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboarding_row_title, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboarding_publication_row, parent, false);
                break;
        }

        return new OnboardingPublicationViewHolder(v, rowType);
    }

    @Override
    public void onBindViewHolder(@NonNull OnboardingPublicationViewHolder holder, int position) {
        OnboardingRowType rowType = holder.getRowType();

        switch(rowType) {
            case SCHOOL_PUB_TITLE:
                // Uses the singular title for exactly one school paper, or for an empty list where
                // only the placeholder row follows.
                holder.bindSchoolPubTitle(getPaperCountPair().first == 1 ||
                        (getPaperCountPair().first == 0 && UtilsForCollections.isEmpty(channels)));
                break;
            case LOCAL_PUB_TITLE:
                holder.bindLocalPubTitle(getPaperCountPair().second == 1 ||
                        (getPaperCountPair().second == 0 && UtilsForCollections.isEmpty(channels)));
                break;
            case SCHOOL_PUB:
                // With an empty list, the single placeholder row gets a null channel, which the
                // holder shows as empty-state text.
                holder.bindSchoolPubRow(UtilsForCollections.isEmpty(channels) ? null : channels.get(position - SCHOOL_PUB_OFFSET), viewModel);
                break;
            default:
                // With 3 school and 2 local channels the offset is 2, so position 5 reads
                // channels.get(3), the first local channel.
                holder.bindLocalPubRow(channels.get(position - LOCAL_PUB_OFFSET), viewModel);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Cleared first so that entries for positions left over from a longer earlier list cannot
        // survive a shrink.
        rowTypeMap.clear();

        int schoolPubs = getPaperCountPair().first;
        int localPubs = getPaperCountPair().second;

        // Nothing loaded: a school title plus one placeholder row, which binds as empty text.
        if (schoolPubs == 0 && localPubs == 0) {
            final int totalRows = 2;
            rowTypeMap.put(0, OnboardingRowType.SCHOOL_PUB_TITLE);
            rowTypeMap.put(1, OnboardingRowType.SCHOOL_PUB);
            return totalRows;
        }

        if (schoolPubs > 0 && localPubs == 0) {
            setSchoolPubOffset(1);
            rowTypeMap.put(0, OnboardingRowType.SCHOOL_PUB_TITLE);
            for (int i = 0; i < schoolPubs; i++) {
                rowTypeMap.put(i + 1, OnboardingRowType.SCHOOL_PUB);
            }
            return channels.size() + 1;
        }

        if (schoolPubs == 0 && localPubs > 0) {
            setLocalPubOffset(1);
            int localTitlePos = 0;
            rowTypeMap.put(localTitlePos, OnboardingRowType.LOCAL_PUB_TITLE);
            for (int i = 0; i < localPubs; i++) {
                rowTypeMap.put(i + 1, OnboardingRowType.LOCAL_PUB);
            }
            return channels.size() + 1;
        }

        // Both groups present. For example, 3 school and 2 local give position 0 school title, 1
        // to 3 school rows, 4 local title and 5 to 6 local rows, for 7 rows in total.
        setSchoolPubOffset(1);
        setLocalPubOffset(2);
        int schoolTitlePos = 0;
        rowTypeMap.put(schoolTitlePos, OnboardingRowType.SCHOOL_PUB_TITLE);

        if (schoolPubs > 0) {
            for (int i = 0; i < schoolPubs; i++) {
                rowTypeMap.put(i + 1, OnboardingRowType.SCHOOL_PUB);
            }
        } else {
            rowTypeMap.put(1, OnboardingRowType.SCHOOL_PUB);
        }

        // The map now holds schoolPubs + 1 entries, so the local title lands right after the last
        // school row.
        int localTitlePos = rowTypeMap.size();
        rowTypeMap.put(localTitlePos, OnboardingRowType.LOCAL_PUB_TITLE);

        for (int i = 0; i < localPubs; i++) {
            rowTypeMap.put(localTitlePos + i + 1, OnboardingRowType.LOCAL_PUB);
        }

        return channels.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on the map from the last getItemCount call; a position missing from it makes
        // requireNonNull throw a NullPointerException.
        return Objects.requireNonNull(rowTypeMap.get(position)).getId();
    }

    void swapData(List<Channel> channels) {
        this.channels.clear();
        // Removes nulls from the caller's own list before copying it, so the passed list is
        // changed and must be mutable.
        channels.removeAll(Collections.singleton(null)); // This is to remove all null objects
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes a caller makes show up in the adapter.
     */
    public List<Channel> getChannels() {
        return this.channels;
    }

    private Pair<Integer, Integer> getPaperCountPair() {
        int schoolPubCount = 0;
        int localPubCount = 0;

        for (Channel channel : channels) {
            // A channel counts as school when it is a college paper and as local otherwise; null
            // entries are skipped.
            if (channel != null && channel.isCollegePaper()) {
                ++schoolPubCount;
            } else if (channel != null && !channel.isCollegePaper()){
                ++localPubCount;
            }
        }

        return new Pair<>(schoolPubCount, localPubCount);
    }

}
