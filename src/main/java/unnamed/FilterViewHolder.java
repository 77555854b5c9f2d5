/*
 * Holds the card, name text and selection shade of one inflated filter item, looked up once by id
 * in the constructor so FilterAdapter can restyle them on each bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FilterViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView nameView;

    public ConstraintLayout selectedLayer;

    public FilterViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.filter_card);
        nameView = itemView.findViewById(R.id.name_text);
        selectedLayer = itemView.findViewById(R.id.selected_shade);
    }
}
