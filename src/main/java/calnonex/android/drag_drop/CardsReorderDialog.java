/*
 * The cards loaded for the mode are held in a CardsDataProvider. The adapter reads it and the drag
 * callback reorders it in place, so both must keep the same order. Switch flips write straight
 * into the card objects. Nothing reaches DbForDragDrop until save, which runs only from the done
 * button, before the dialog is dismissed and the listener is called. Leaving any other way drops
 * the edits, because they live only in this dialog's provider.
 */
package calnonex.android.drag_drop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.database.DbForDragDrop;

/**
 * The card reorder screen opened from the dashboard's reposition button. It lists the cards of one
 * mode (0 employee, 1 manager) from DbForDragDrop; a long press drags a card to a new place and the
 * switch turns it on or off. Done stores the order and states and tells the listener; back leaves
 * everything as it was.
 */
public class CardsReorderDialog extends Dialog {

    /**
     * Selects which cards are read from DbForDragDrop.
     */
    private final int mode;
    private final OnCardsChanged onCardsChanged;
    private DbForDragDrop dragDropDb;
    /**
     * Built in onCreate, and both the list and save read it, so neither may run before onCreate.
     */
    private CardsDataProvider provider;

    public CardsReorderDialog(Context context, int mode, OnCardsChanged onCardsChanged) {
        super(context, R.style.DragDropDialogTheme);
        this.mode = mode;
        this.onCardsChanged = onCardsChanged;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_drag_drop_cards);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dragDropDb = new DbForDragDrop(getContext());
        provider = new CardsDataProvider(dragDropDb.getMainAllConcreteData(mode));

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final CardsAdapter adapter = new CardsAdapter();
        list.setAdapter(adapter);
        // Drag is allowed up and down only. The swipe flags are 0, so onSwiped is left empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Called once for each row the dragged card passes, so a long drag is a chain of
                // single steps. Dragging A in A, B, C to the bottom gives moves 0 to 1 and then 1
                // to 2, ending as B, C, A. The provider moves first, then the adapter is told the
                // same two positions, which are read before notifyItemMoved changes them.
                provider.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Highlights the row while it is being held.
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_item_dragging_active_state);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Puts back the normal background once the drag ends.
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_item_dragging_state);
            }
        }).attachToRecyclerView(list);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving comes before dismiss and the callback, so the database already holds the
                // new order and states when the listener runs.
                save();
                dismiss();
                onCardsChanged.cardsChanged();
            }
        });
    }

    /**
     * The stored positions of these cards are handed out again in the new order.
     */
    private void save() {
        // For example, cards stored at 2, 5 and 7 and reordered as (7, 2, 5) get the sorted list
        // [2, 5, 7]. The card now first is written 2, the next 5 and the last 7, so the set of
        // positions never changes. The state is written for every card, changed or not.
        ArrayList<Integer> positions = provider.getSortedPositions();
        for (int i = 0; i < provider.getCount(); i++) {
            CardsDataProvider.ConcreteData card = provider.getItem(i);
            dragDropDb.updateInfoPosition(card.getConstId(), positions.get(i));
            dragDropDb.updateInfoEnabled(card.getConstId(), card.getstate());
        }
    }

    private class CardsAdapter extends RecyclerView.Adapter<CardHolder> {

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adap_drag_drop_card, parent, false));
        }

        @Override
        public void onBindViewHolder(final CardHolder holder, int position) {
            final CardsDataProvider.ConcreteData card = provider.getItem(position);
            holder.text.setText(card.getText());
            // Removing the listener before setChecked stops a recycled holder's old listener from
            // writing this card's state into the card it was last bound to.
            holder.switcher.setOnCheckedChangeListener(null);
            holder.switcher.setChecked(card.getstate());
            holder.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Changes the provider's own card object, which is where save reads the state
                    // from.
                    card.setState(checked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return provider.getCount();
        }
    }

    private static class CardHolder extends RecyclerView.ViewHolder {
        TextView text;
        SwitchCompat switcher;

        CardHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            switcher = itemView.findViewById(R.id.switcher);
        }
    }

    /**
     * Called only from the done button, after the changes are stored and the dialog is dismissed.
     */
    public interface OnCardsChanged {
        void cardsChanged();
    }
}
