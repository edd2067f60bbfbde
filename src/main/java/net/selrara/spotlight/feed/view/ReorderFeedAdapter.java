/*
 * Backs the reorder-feed list with rows of PseudoType. It edits the list it was given directly.
 * Dragging a row moves it within that list, and both swiping and the delete icon ask the row's
 * holder to delete the item for the current user id. removeFromList saves the removed item and its
 * index, so addToList can put it back where it was.
 */
package net.selrara.spotlight.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.DragDropAndSwipeHelper;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.feed.viewmodel.ReorderFeedViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.topic.model.PseudoType;

public class ReorderFeedAdapter extends RecyclerView.Adapter<ReorderFeedViewHolder>
        implements DragDropAndSwipeHelper.ActionCompletionContract {
    
    /**
     * This list is changed in place by moves and removals; the fragment passes in a copy, so the
     * view model's initial list keeps the original order.
     */
    private List<PseudoType> pseudoTypes;
    private CoordinatorLayout clView;
    private ReorderFeedViewModel viewModel;
    /**
     * A single undo slot, overwritten by each removal. If addToList runs before any removal, it
     * inserts null at index 0.
     */
    private int deletedIndex;
    private PseudoType deletedType;
    
    public ReorderFeedAdapter(List<PseudoType> initialOrderList, CoordinatorLayout outerView, ReorderFeedViewModel viewModel) {
        pseudoTypes = initialOrderList;
        clView = outerView;
        this.viewModel = viewModel;
    }

    @Override
    public ReorderFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater viewInflater = LayoutInflater.from(parent.getContext());
        View view = viewInflater.inflate(R.layout.edit_channel_row, parent, false);
        
        return new ReorderFeedViewHolder(view, this, viewModel);
    }

    @Override
    public void onBindViewHolder(ReorderFeedViewHolder holder, int position) {
        holder.bindRow(position, pseudoTypes);

        View deleteIv = holder.itemView.findViewById(R.id.ivDelete);
        
        deleteIv.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                // Looks up the position when the click happens, because moves and removals can
                // shift the row after it was bound.
                PseudoType pseudoType = pseudoTypes.get(holder.getBindingAdapterPosition());

                holder.deleteFromList(UserRepository.getInstance().getUserId(), pseudoType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pseudoTypes.size();
    }
    
    public void swapData(List<PseudoType> pseudoTypes) {
        this.pseudoTypes = pseudoTypes;
        this.notifyDataSetChanged();
    }
    
    public List<PseudoType> getPseudoTypes() {
        return pseudoTypes;
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Moving from 0 to 2 in [A,B,C] removes A to give [B,C], then inserts it at 2 to give
        // [B,C,A].
        PseudoType pseudoType = pseudoTypes.get(oldPosition);
        
        pseudoTypes.remove(oldPosition);
        pseudoTypes.add(newPosition, pseudoType);

        notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onViewSwiped(RecyclerView.ViewHolder viewHolder) {
        deleteCard((ReorderFeedViewHolder) viewHolder);
    }
    
    public void addToList() {
        int position = deletedIndex;
        pseudoTypes.add(position, deletedType);

        // Refreshes every row rather than announcing a single insertion.
        notifyDataSetChanged();
    }
    
    public void removeFromList(PseudoType pseudoType) {
        // indexOf finds the first element that is equal to pseudoType, so duplicates are removed
        // from the front.
        deletedIndex = pseudoTypes.indexOf(pseudoType);
        deletedType =  pseudoTypes.remove(deletedIndex);

        notifyItemRemoved(deletedIndex);
    }
    
    private void deleteCard(ReorderFeedViewHolder viewHolder) {
        // Swipe uses the same delete path as the delete icon.
        PseudoType pseudoType = pseudoTypes.get(viewHolder.getBindingAdapterPosition());

        viewHolder.deleteFromList(UserRepository.getInstance().getUserId(), pseudoType);
    }
}
