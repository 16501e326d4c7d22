/*
 * Draws a circular indicator whose look follows a STATE, with an outer ring that grows by the
 * current progress. Callers change the state with setState and push values with setProgress, and
 * each call triggers a redraw. onDraw reads the shared state, progress and size fields, and size
 * is set only after the first global layout.
 */
package calnonex.android.AI.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class SimpleCustomView extends View {

    /**
     * Extra radius in pixels added to the outer circle; it is held at zero while not listening.
     */
    int progress=0;
    STATE state;
    private Paint progPaint;
    private float size;
    private Paint not_listening;
    private Paint listening;
    private Paint initialising;

    private static final String COLOR_PROG="#870C67A0" ;
    private static final String COLOR_NOT_LISTEN="#ffffff";
    private static final String COLOR_LISTEN="#ffffff";
    private static final String COLOR_INIT="#FFFFFF";

    public enum STATE {NOT_LISTENING,INITIALISING,LISTENING,ERROR}

    public SimpleCustomView(Context context) {
        super(context);
        init();
    }

    public SimpleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        state=STATE.NOT_LISTENING;
        progPaint=new Paint();
        progPaint.setColor(Color.parseColor(COLOR_PROG));
        progPaint.setAntiAlias(true);

        not_listening=new Paint();
        not_listening.setColor(Color.parseColor(COLOR_NOT_LISTEN));
        not_listening.setAntiAlias(true);

        listening=new Paint();
        listening.setColor(Color.parseColor(COLOR_LISTEN));
        listening.setAntiAlias(true);

        initialising=new Paint();
        initialising.setColor(Color.parseColor(COLOR_INIT));
        initialising.setAntiAlias(true);

        setOnMeasureCallback();

    }


    /**
     * Switching to NOT_LISTENING also clears progress, so the ring shrinks back to the base
     * circle.
     */
    public void setState(STATE state) {
        this.state = state;
        if(state.equals(STATE.NOT_LISTENING))progress=0;
        invalidate();
    }

    public boolean isNotListening(){
        return state.equals(STATE.NOT_LISTENING);
    }

    public void setProgress(int progress) {
        // Progress values arriving while not listening are dropped, but a redraw still happens.
        if(state!=STATE.NOT_LISTENING)this.progress = progress;;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With width 200, size is 100, giving centre (100,100), base radius 50 and ring radius 50
        // plus progress; the centre y also uses the width.
        canvas.drawCircle(size, size, size/2+progress, progPaint);

        if (state.equals(STATE.LISTENING)){
            canvas.drawCircle(size, size, size/2, listening);
        }else{
            canvas.drawCircle(size, size, size/2, not_listening);
            if (state.equals(STATE.INITIALISING)){
                canvas.drawCircle(size, size, size/3, initialising);
            }
        }


    }

    private void setOnMeasureCallback(){
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so later layouts never change size; integer
                // division turns a width of 201 into 100.
                removeOnGlobalLayoutListener(this);
                size=getMeasuredWidth()/2;
            }
        });
    }

    private void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener l) {
        getViewTreeObserver().removeOnGlobalLayoutListener(l);
    }

}
