/*
 * Shows filter names as cards in a RecyclerView with selection kept in each FilterItem's selected
 * flag. Binding reads that flag to switch the shade layer, card color and text color. Tapping an
 * unselected card reports its position to ItemSelectListener and then selects it through
 * selectItem. Tapping the visible shade reports to SelectedClickListener, clears the flag and
 * rebinds every row. addItems only appends, so the caller has to trigger a refresh afterwards.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by position in both bind and click handlers; each FilterItem's selected
     * flag is the only selection state.
     */
    List<FilterItem> items = new ArrayList<>();

    public ItemSelectListener     itemSelectListener;
    public SelectedClickListener  selectedClickListener;

    public interface ItemSelectListener {
        void onItemSelected(int pos);
    }

    public interface SelectedClickListener {
        void onClick();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                     int viewType) {
        return new FilterViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FilterViewHolder)) {
            return;
        }
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        FilterItem filterItem = items.get(position);
        // The two styles swap colors: a selected card uses itemSelCardBgColor as its background,
        // while an unselected card uses it for the text on white.
        if(filterItem.selected){
            filterViewHolder.selectedLayer.setVisibility(View.VISIBLE);
            filterViewHolder.cardView.setCardBackgroundColor(filterViewHolder.cardView.getContext().getResources().getColor(R.color.itemSelCardBgColor));
            filterViewHolder.nameView.setTextColor(filterViewHolder.nameView.getContext().getResources().getColor(R.color.itemSelTextColor));
        }else {
            filterViewHolder.selectedLayer.setVisibility(View.GONE);
            filterViewHolder.cardView.setCardBackgroundColor(filterViewHolder.cardView.getContext().getResources().getColor(R.color.white));
            filterViewHolder.nameView.setTextColor(filterViewHolder.nameView.getContext().getResources().getColor(R.color.itemSelCardBgColor));
        }

        filterViewHolder.nameView.setText(filterItem.name);

        // The shade is only visible on a selected item, so this handler deselects; position is the
        // value captured when the row was bound.
        filterViewHolder.selectedLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedClickListener != null && items.get(position).selected){
                    selectedClickListener.onClick();
                }
                // Deselects only while the shade is shown; notifyDataSetChanged rebinds so the
                // shade hides and the colors revert.
                if (((FilterViewHolder)holder).selectedLayer.getVisibility() == View.VISIBLE) {
                    selectItem(position, false);
                    notifyDataSetChanged();
                }
            }
        });

        filterViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires before the flag flips, so it only hears about items that were
                // not already selected.
                if(itemSelectListener != null && !items.get(position).selected){
                    itemSelectListener.onItemSelected(position);
                }
                if(!items.get(position).selected) selectItem(position, true);
            }
        });
    }

    /**
     * With selected true, walks every item and sets only index to true, giving a single selection;
     * for three items and index 1 the flags become false, true, false, and an index outside the
     * list clears all of them. With false, only that item is cleared, and get throws for an
     * out-of-range index.
     */
    public void selectItem(int index, boolean selected) {
        if (selected) {
            for (int i = 0; i < items.size(); i++) {
                if (i == index) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
        }else{
            items.get(index).selected = false;
        }

    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setSelectedClickListener(SelectedClickListener selectedClickListener) {
        this.selectedClickListener = selectedClickListener;
    }

    /**
     * Appends without notifying the RecyclerView.
     */
    public void addItems(List<FilterItem> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
