/*
 * Holds the done tasks for a RecyclerView and shows each one as its text over a locale-formatted
 * date. The list is the adapter's own copy, so it changes only through updateItems and removeItem,
 * and each of those notifies the view of the change. A tap on a row hands that row's DoneTask to
 * the listener.
 */
package adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soboleva.whattodo.R;

import java.util.ArrayList;
import java.util.List;

import data.DoneTask;
import listeners.OnItemClickListener;

public class DoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<DoneTask> items;
    private final OnItemClickListener listener;

    public DoneAdapter(List<DoneTask> items, OnItemClickListener listener) {
        // Copies the list, so later changes to the caller's list do not reach the adapter unless
        // they pass through updateItems.
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    public void updateItems(List<DoneTask> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * indexOf matches with equals, which DoneTask does not override, so the item must be the same
     * instance the adapter holds. notifyItemRemoved animates only that row, where
     * notifyDataSetChanged would rebind the whole list.
     */
    public void removeItem(DoneTask item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_done, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoneTask item = items.get(position);
        ((TextView) holder.itemView).setText(item.getText() + "\n"
                + DateFormat.getDateFormat(holder.itemView.getContext()).format(item.getDate()));
        // The click listener is set again on every bind, because a recycled holder would otherwise
        // report the task it showed before.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
