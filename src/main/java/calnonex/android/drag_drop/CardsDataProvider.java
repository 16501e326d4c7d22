package calnonex.android.drag_drop;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The dashboard cards of one mode in the order the reorder screen shows them.
 */
public class CardsDataProvider {

    private ArrayList<ConcreteData> data;

    public CardsDataProvider(ArrayList<ConcreteData> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public ConcreteData getItem(int index) {
        return data.get(index);
    }

    /**
     * Moves one card from fromPosition to toPosition; the cards between shift by one.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        ConcreteData item = data.remove(fromPosition);
        data.add(toPosition, item);
    }

    /**
     * The stored positions, lowest first. The reorder screen hands them out again in the new order,
     * so cards left out of the list (no permission) keep theirs.
     */
    public ArrayList<Integer> getSortedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (ConcreteData concreteData : data) {
            positions.add(concreteData.getPosition());
        }
        Collections.sort(positions);
        return positions;
    }

    /**
     * One stored card: its position within the mode, constant id (card id), title and whether it is
     * switched on. The view type is always 0: all rows look alike.
     */
    public static class ConcreteData {
        private final int position;
        private final int constId;
        private final String text;
        private boolean state;

        public ConcreteData(int position, int viewType, int constId, String text, boolean state) {
            this.position = position;
            this.constId = constId;
            this.text = text;
            this.state = state;
        }

        public int getPosition() {
            return position;
        }

        public int getConstId() {
            return constId;
        }

        public String getText() {
            return text;
        }

        public boolean getstate() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }
    }
}
