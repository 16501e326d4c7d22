package calnonex.android.act_recruitment.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import calnonex.android.act_recruitment.bus.RxBus;
import calnonex.android.act_recruitment.bus.events.TopCardMovedEvent;
import calnonex.android.act_recruitment.interfaces.CardRemoveListener;
import calnonex.android.act_recruitment.utilities.DisplayUtility;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * A stack of candidate cards. The last child is the card on top; a new card goes beneath the
 * others. Each card beneath is drawn a little smaller and lower, and rises towards the place of
 * the one above as the top card is dragged away (TopCardMovedEvent on the RxBus). After a card
 * leaves, the number of cards left is published, and the listener hears when none is left.
 */
public class CardStackLayout extends FrameLayout {

    private static final float SCALE_STEP = 0.04f;

    private final PublishSubject<Integer> publishSubject = PublishSubject.create();
    private CardRemoveListener listener;
    private Subscription topCardMoved;
    private int yStep;
    private int screenWidth;

    public CardStackLayout(Context context) {
        super(context);
        init(context);
    }

    public CardStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        yStep = DisplayUtility.dp2px(context, 8);
        screenWidth = DisplayUtility.getScreenWidth(context);
        setClipChildren(false);
    }

    public void setListener(CardRemoveListener listener) {
        this.listener = listener;
    }

    public Observable<Integer> getPublishSubject() {
        return publishSubject;
    }

    public void addCard(View card) {
        addView(card, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeCards(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        topCardMoved = RxBus.getInstance().toObserverable().ofType(TopCardMovedEvent.class)
                .subscribe(new Action1<TopCardMovedEvent>() {
                    @Override
                    public void call(TopCardMovedEvent event) {
                        // Only the stack on screen follows the drag.
                        if (getChildCount() > 1 && getGlobalVisibleRect(new Rect())) {
                            placeCards(Math.min(Math.abs(event.getTopCardX()) / screenWidth, 1f));
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        topCardMoved.unsubscribe();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        placeCards(0);
        publishSubject.onNext(getChildCount());
        if (getChildCount() == 0) {
            listener.NoCardsAvailable(true);
        }
    }

    /**
     * Sizes and lowers every card beneath the top one by its depth; progress (0 to 1) is how far
     * the top card has gone, and brings each card that part of the way up.
     */
    private void placeCards(float progress) {
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            float depth = count - 1 - i - progress;
            View card = getChildAt(i);
            card.setScaleX(1 - SCALE_STEP * depth);
            card.setScaleY(1 - SCALE_STEP * depth);
            card.setTranslationY(yStep * depth);
        }
        if (count > 0 && progress == 0) {
            View top = getChildAt(count - 1);
            top.setScaleX(1);
            top.setScaleY(1);
            top.setTranslationY(0);
        }
    }
}
