package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with an optional header view in the first row; subclasses make and bind the item rows, indexed without
 * the header.
 */
public abstract class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    protected View headerView;

    /**
     * Rows keep their ids across updates.
     */
    public void initialize() {
        setHasStableIds(true);
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    @NonNull
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    public abstract void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? HEADER_TYPE : position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (hasHeader() && (viewType == HEADER_TYPE || viewType == 0)) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (hasHeader()) {
            if (position == 0) {
                return;
            }
            position--;
        }
        onBindItemViewHolder(holder, position);
    }
}
