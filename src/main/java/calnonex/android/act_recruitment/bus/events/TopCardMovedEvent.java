package calnonex.android.act_recruitment.bus.events;

/**
 * Sent on the RxBus while the top card of a stack is dragged or thrown: the card's new left edge.
 */
public class TopCardMovedEvent {

    private final float topCardX;

    public TopCardMovedEvent(float topCardX) {
        this.topCardX = topCardX;
    }

    public float getTopCardX() {
        return topCardX;
    }
}
