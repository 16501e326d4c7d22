package calnonex.cardcalendar.week.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import calnonex.cardcalendar.week.utils.Week_CalendarUtil;
import calnonex.cardcalendar.week.utils.Week_MyDate;

/**
 * A grid of day cells, seven to a row. A tap on a cell reports its date to the listener.
 */
public class Week_CalendarView extends GridView implements AdapterView.OnItemClickListener {

    private final Week_CalendarUtil.CalendarType type;
    private OnCalendarClickListener onCalendarClickListener;

    public Week_CalendarView(Context context, Week_CalendarUtil.CalendarType type) {
        super(context);
        this.type = type;
        setNumColumns(7);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener(this);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onCalendarClick(type, position, (Week_MyDate) getAdapter().getItem(position));
        }
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(Week_CalendarUtil.CalendarType type, int position, Week_MyDate dateBean);
    }
}
