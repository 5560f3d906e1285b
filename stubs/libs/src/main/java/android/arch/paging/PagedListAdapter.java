// Stand-in for the paging library android.arch.paging (not served by any registry here), written
// from the app's callers: a RecyclerView adapter over a PagedList. A submitted list replaces the
// shown one (changes found with the item callback); items the list adds later are shown as they
// come; binding an item (getItem) near an end makes the list load further.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> list;
    private final PagedList.Callback insertions = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    public void submitList(final PagedList<T> pagedList) {
        final PagedList<T> old = list;
        if (pagedList == old) {
            return;
        }
        if (old != null) {
            old.removeCallback(insertions);
        }
        list = pagedList;
        if (pagedList != null) {
            pagedList.addCallback(insertions);
        }
        if (old == null || pagedList == null) {
            notifyDataSetChanged();
            return;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return pagedList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return diffCallback.areItemsTheSame(old.get(oldItemPosition), pagedList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return diffCallback.areContentsTheSame(old.get(oldItemPosition), pagedList.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    protected T getItem(int position) {
        list.loadAround(position);
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
