/*
 * A row view holder that reports taps on the whole row through a shared ClickListener. It passes
 * along its _id, its position and itself as the HandleModifyOrCancel target.
 */
package calnonex.android.recyclerViewComponents;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import calnonex.android.R;
import calnonex.android.customComponents.AdaptersMenuView;

public abstract class AbstractRecyclerViewHolder extends RecyclerView.ViewHolder implements ClickListenerInterface.HandleModifyOrCancel, View.OnClickListener {

    public String _id;
    public ClickListenerInterface.ClickListener click;
    private final AdaptersMenuView menu_2;
    public int position;

    public AdaptersMenuView getMenuView() {
        return menu_2;
    }

    public AbstractRecyclerViewHolder(View layout,ClickListenerInterface.ClickListener clickListener){
        super(layout);
        // The root's id is overwritten, so a tap on the row always reports R.id.main_layout as the
        // view id.
        layout.setId(R.id.main_layout);
        layout.setOnClickListener(this);
        // If the row layout has no pop_menu view, findViewById returns null and getMenuView
        // returns null.
        menu_2 = (AdaptersMenuView) layout.findViewById(R.id.pop_menu);
        click=clickListener;
    }

    @Override
    public void onClick(View view) {
        // _id and position are read at tap time, so the binding code must set them for each bind.
        click.onClicked(view.getId(),_id,this,position);
    }

}
