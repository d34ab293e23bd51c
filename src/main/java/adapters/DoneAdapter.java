package adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soboleva.whattodo.R;

import java.util.ArrayList;
import java.util.List;

import data.DoneTask;
import listeners.OnItemClickListener;

/**
 * The done screen's horizontal list: each item shows a done task's text and date.
 */
public class DoneAdapter extends RecyclerView.Adapter<DoneAdapter.ViewHolder> {
    private final List<DoneTask> items;
    private final OnItemClickListener listener;

    public DoneAdapter(List<DoneTask> items, OnItemClickListener listener) {
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    public void updateItems(List<DoneTask> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItem(DoneTask item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_done, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DoneTask item = items.get(position);
        holder.text.setText(item.getText());
        holder.date.setText(DateFormat.getDateFormat(holder.itemView.getContext())
                .format(item.getDate()));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.done_text);
            date = itemView.findViewById(R.id.done_date);
        }
    }
}
