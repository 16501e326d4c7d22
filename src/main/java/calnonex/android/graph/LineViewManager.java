/*
 * Draws attendance hours as a filled line graph, with one curve and one row of dots per series,
 * day labels along the bottom, and a detail card for a tapped dot. Callers set the sizing labels
 * with setBottomTextList and the drawn labels with setBottomTextListToWrite. They then pass the
 * series and start/end bounds to setDataList, which rejects any series longer than the sizing
 * labels. Grid width and view height are known only after onMeasure, which rebuilds the x and y
 * pixel tables and the Dot targets through refreshAfterDataChanged, so coordinates computed
 * earlier are replaced there. onDraw paints labels, curves, dots and then the popup; touch
 * handling picks a dot on press and commits it on release through the shared selectedDot and
 * selectedum fields.
 */
package calnonex.android.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments_manager.Attendance_Components.Graph.Class_Attendance_Graph_New;
import calnonex.android.fragments_manager.Attendance_Components.Graph.Class_Start_End_Date;

/**
 * Field initialisers that call getContext() or getResources() run after the View super constructor
 * returns, so they already see a valid context and resources.
 */
public class LineViewManager extends View {

    public static final int SHOW_POPUPS_All = 1;
    public static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    public static final int SHOW_POPUPS_NONE = 3;
    /**
     * When true, setDataList scans every point for the largest work-hours value before deriving
     * dataOfAGird; when false that scan is skipped and maxData stays 0.
     */
    private boolean autoSetDataOfGird = true;

    private boolean autoSetGridWidth = true;

    /**
     * Power of ten derived in setDataList from the largest work-hours value: it starts at 1 and is
     * multiplied by 10 while maxData / 10 exceeds it, so a max of 250 gives 25 > 1 → 10, then 25 >
     * 10 → 100, and stops at 100.
     */
    private int dataOfAGird = 10;

    /**
     * Pixel width of one label column, the measured width divided by the label count in
     * resetGridWidth; it stays 0 until the first onMeasure, and its half marks the first column
     * centre and the curve segment offsets.
     */
    private int backgroundGridWidth;
    private int halfbackgroundGridWidth;

    /**
     * Vertical room reserved for bottom labels, three times the tallest label bound measured in
     * setBottomTextList; it is subtracted from the view height in every baseline and plot-height
     * calculation.
     */
    private int bottomTextHeight = 0;


    /**
     * Pixel offset subtracted from both the popup card's top and bottom edges in drawPopup.
     */
    private final int bottomTriangleHeight = 12;

    /**
     * bottomTextList only sizes the grid, with one column per entry, and bounds series length in
     * setDataList; bottomTextListToWrite holds the strings actually painted, indexed by dot
     * position, so it needs an entry for every index a selected dot can have.
     */
    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private ArrayList<String> bottomTextListToWrite = new ArrayList<String>();

    /**
     * x pixel of each column centre, halfbackgroundGridWidth + backgroundGridWidth * i; dot i of
     * any series takes entry i.
     */
    private ArrayList<Integer> xCoordinateList = new ArrayList<Integer>(); //Based on horizontalGridNum
    /**
     * y pixel of each grid step with index 0 at the top, so a value v is placed at index
     * verticalGridNum - v.
     */
    private ArrayList<Integer> yCoordinateList = new ArrayList<Integer>(); //Based on verticalGridNum

    /**
     * One Dot list per series, kept index-parallel to dataLists so drawDots, drawPopup and touch
     * lookup can go from a dot to its data record.
     */
    private ArrayList<ArrayList<Dot>> drawDotLists = new ArrayList<ArrayList<Dot>>();
    private ArrayList<ArrayList<Class_Attendance_Graph_New>> dataLists;
    private Class_Start_End_Date start_end_date;
    /**
     * y pixels of start_end_date's previous and next values; drawLines starts each curve at
     * graphPrevValue at the left edge and ends it at graphNextValue one column past the last dot.
     */
    private int graphPrevValue;
    private int graphNextValue;
    /**
     * Dot chosen by the last completed tap, or null; together with selectedum it decides whether
     * and where drawPopup runs.
     */
    private Dot selectedDot;
    /**
     * Cleared by setBottomTextListToWrite and set true again within this class only by
     * setDataList, so the labels must be given before the data or the popup stays hidden.
     */
    public boolean showPopup = true;
    /**
     * selectedum is the selected dot's index within its own series, -1 when nothing is selected;
     * mViewHeight is written by onMeasure and is the bottom reference for every vertical layout
     * value.
     */
    private int selectedum = -1, topLineLength = MyUtils.dip2px(getContext(), 12), mViewHeight;
    private Paint bottomTextPaint = new Paint();
    /**
     * White line drawn from the selected dot down to the label row.
     */
    private Paint SelectlinePaint;

    private final int popupTopPadding = MyUtils.dip2px(getContext(), 10);
    private final int popupTextTopMargin = MyUtils.sp2px(getContext(), 5);
    private final int popupBottomMargin = MyUtils.dip2px(getContext(), 5);
    private final int bottomTextTopMargin = MyUtils.sp2px(getContext(), 15);
    private final int bottomLineLength = MyUtils.sp2px(getContext(), 22);

    /**
     * Largest absolute bottom of any label bound, and the absolute top of that same label, both
     * set in setBottomTextList.
     */
    private int bottomTextDescent;// measure the textsize
    private int topTextDescent;

    private int parentwidth;
    private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 2);
    private final int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
    private final int SEL_DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
    private final int SEL_DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 7);
    private final int MIN_TOP_LINE_LENGTH = MyUtils.dip2px(getContext(), 12);

    private final int MIN_VERTICAL_GRID_NUM = 4;
    private final int MIN_HORIZONTAL_GRID_NUM = 1;
    private final int BACKGROUND_LINE_COLOR = Color.parseColor("#EEEEEE");
    private final int BOTTOM_TEXT_COLOR = Color.parseColor("#9B9A9B");

    private int showPopupType = SHOW_POPUPS_NONE;
    private Boolean drawDotLine = true;
    /**
     * Index 0 is the curve stroke, popup heading and selected-label colour, index 1 the
     * translucent start of the fill gradient, index 2 the colour of zero-hour points not flagged
     * by isNodatataavail; drawDots also picks series colours by j % 3 from the first three
     * entries.
     */
    private String[] colorArray = new String[]{"#2980b9", "#aa2980b9", "#e74c3c", "#1abc9c"};

    /**
     * Popup card background; drawPopup casts it to NinePatchDrawable, so the resource has to be a
     * nine-patch.
     */
    private int HORIZ_DRAWABLE = R.drawable.popup_card_horiz;

    public void setShowPopup(int showPopup) {
        this.showPopupType = showPopup;
    }


    public void setDrawDotLine(Boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
    }

    /**
     * Reused by onDraw to receive the selected dot's coordinates without allocating a Point per
     * frame.
     */
    private final Point tmpPoint = new Point();


    public void setParentWidth(int i) {
        parentwidth = i;
    }


    /**
     * Delegates to the two-argument constructor, so paint setup and field initialisers run once
     * either way.
     */
    public LineViewManager(Context context) {
        this(context, null);
    }

    /**
     * Colour resources read at field initialisation: red and green mark zero-hour points, the
     * other two colour popup titles and values.
     */
    private final int graph_red_color = getResources().getColor(R.color.graph_red_color);
    private final int graph_green_color = getResources().getColor(R.color.graph_green_color);
    private final int popup_text_title_color = getResources().getColor(R.color.text_title_popup_color);
    private final int popup_text_color = getResources().getColor(R.color.text_popup_color);

    /**
     * Configures paints: centred grey text for label measuring, bold centred mTextPaint for drawn
     * labels, a fill paint whose shader drawLines sets per series, a 3 px outline stroke and a
     * thin white selection line.
     */
    public LineViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(BOTTOM_TEXT_COLOR);
        // mTextPaint is declared further down, but all instance field initialisers run before this
        // body, so it is already non-null here.
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setFakeBoldText(true);
        MAX_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        MAX_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        WIDTH_GAP = MAX_WIDTH / 6;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setAntiAlias(true);
        mRenderPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaintStroke.setStyle(Paint.Style.STROKE);
        mRenderPaintStroke.setStrokeWidth(3);
        mRenderPaintStroke.setAntiAlias(true);
        SelectlinePaint = new Paint();
        SelectlinePaint.setAntiAlias(true);
        SelectlinePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
        SelectlinePaint.setColor(Color.parseColor("#ffffff"));
    }


    /**
     * Measures each label with bottomTextPaint to size the label row; call it before setDataList,
     * which checks series lengths against this list.
     */
    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        Rect bottomTextRect = new Rect();
        int maxBottomTextWidth = 0;
        bottomTextDescent = 0;
        topTextDescent = 0;
        bottomTextHeight = 0;
        for (final String bottomText : bottomTextList) {
            bottomTextPaint.getTextBounds(bottomText, 0, bottomText.length(), bottomTextRect);
            if (bottomTextHeight < bottomTextRect.height()) {
                bottomTextHeight = bottomTextRect.height();
            }
            if (autoSetGridWidth && maxBottomTextWidth < bottomTextRect.width()) {
                maxBottomTextWidth = bottomTextRect.width();
            }

            // The two descent values are taken together from the label whose bounds reach lowest,
            // so topTextDescent is that label's top, not the maximum over all labels.
            if (bottomTextDescent < Math.abs(bottomTextRect.bottom)) {
                topTextDescent = Math.abs(bottomTextRect.top);
                bottomTextDescent = Math.abs(bottomTextRect.bottom);
            }
        }
        // Tripling leaves room under the plot for the label row; a tallest label of 30 px reserves
        // 90 px.
        bottomTextHeight *= 3; // set bottomTextHeight
        // Builds horizontalGridNum + 2 x positions; with backgroundGridWidth still 0 before the
        // first measure they all equal 0, and onMeasure rebuilds the list with the real width.
        refreshXCoordinateList(getHorizontalGridNum() + 1);

    }

    /**
     * Copies the strings into the internal list and drops the current selection so no popup is
     * drawn for an index that may no longer match; showPopup stays false until the next
     * setDataList.
     */
    public void setBottomTextListToWrite(final ArrayList<String> bottomTextList) {
        this.showPopup = false;//To hide Popup
        this.selectedDot = null;
        this.bottomTextListToWrite.clear();
        this.bottomTextListToWrite.addAll(bottomTextList);

    }

    /**
     * Validates every series against the label count, derives dataOfAGird, rebuilds the pixel
     * tables and dots, then re-enables the popup and schedules a redraw.
     */
    public void setDataList(final ArrayList<ArrayList<Class_Attendance_Graph_New>> dataLists, Class_Start_End_Date start_end_dates) {
        this.dataLists = dataLists;
        this.start_end_date = start_end_dates;

        // Dot i reads xCoordinateList.get(i), so every series must fit the columns; a longer
        // series throws here before anything beyond dataLists and start_end_date has changed.
        for (final ArrayList<Class_Attendance_Graph_New> dataList : dataLists) {
            if (dataList.size() > bottomTextList.size()) {
                throw new RuntimeException("graph.LineView error: dataList.size() > bottomTextList.size() !!!");
            }
        }
        int maxData = 0;
        for (final ArrayList<Class_Attendance_Graph_New> dataListe : dataLists) {
            if (autoSetDataOfGird) {
                for (final Class_Attendance_Graph_New data : dataListe) {
                    if (maxData < data.getGraphworkHrs()) {
                        maxData = data.getGraphworkHrs();
                    }
                }
            }
            // Reset for each series while maxData carries over, so the value left after the loop
            // reflects the largest hours across all series.
            dataOfAGird = 1;
            while (maxData / 10 > dataOfAGird) {
                dataOfAGird *= 10;
            }
        }
        // Coordinates computed here use the current mViewHeight and grid width; onMeasure repeats
        // this refresh once they are known.
        refreshAfterDataChanged();
        showPopup = true;
        setMinimumWidth(0);
        postInvalidate();

    }

    /**
     * Drops the selection because dot indices may change, then rebuilds y before x before dots,
     * since refreshDrawDotList reads both tables; it runs from setDataList and on every onMeasure,
     * so a layout pass also clears a tapped selection.
     */
    private void refreshAfterDataChanged() {
        selectedDot = null;
        selectedum = -1;
        final int verticalGridlNum = getVerticalGridlNum();
        refreshYCoordinateList(verticalGridlNum);
        refreshXCoordinateList(getHorizontalGridNum());
        refreshDrawDotList(verticalGridlNum);
    }

    /**
     * Grid rows are at least 4, at least the largest work-hours value plus one, and at least
     * start_end_date.getMaxVal(): hours up to 9 give 10, and a max value of 12 raises that to 12.
     * Without data it stays 4 and start_end_date is not read.
     */
    private int getVerticalGridlNum() {
        int verticalGridNum = MIN_VERTICAL_GRID_NUM;
        //for to find the max worked hrs select that as the size
        if (dataLists != null && !dataLists.isEmpty()) {
            for (final ArrayList<Class_Attendance_Graph_New> dataList : dataLists) {
                for (final Class_Attendance_Graph_New data : dataList) {
                    if (verticalGridNum < data.getGraphworkHrs() + 1) {
                        verticalGridNum = data.getGraphworkHrs() + 1;
                    }
                }
            }
            //to draw previous and next times select the max size
            if (verticalGridNum < start_end_date.getMaxVal()) {
                verticalGridNum = start_end_date.getMaxVal();
            }
        }
        return verticalGridNum;
    }

    /**
     * Column count is the label count, floored at 1 so resetGridWidth never divides by zero.
     */
    private int getHorizontalGridNum() {
        int horizontalGridNum = bottomTextList.size();
        if (horizontalGridNum < 1) {
            horizontalGridNum = 1;
        }
        return horizontalGridNum;
    }

    /**
     * Writes horizontalGridNum + 1 centres; a grid width of 100 gives 50, 150, 250 and so on.
     */
    private void refreshXCoordinateList(int horizontalGridNum) {
        xCoordinateList.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            xCoordinateList.add((halfbackgroundGridWidth + backgroundGridWidth * (i)));
        }
    }

    /**
     * Spreads verticalGridNum + 1 rows over the plot height; verticalGridNum is at least 4 here,
     * so the divisor is never zero.
     */
    private void refreshYCoordinateList(int verticalGridNum) {
        yCoordinateList.clear();

        // Plot height is the view height minus the top margin, label row, label margin,
        // bottomLineLength and label descent. With OFFSET_Y 400, topLineLength 30 and 10 rows the
        // entries are 30, 70, 110 … 430; multiplying before dividing keeps integer rounding to
        // within one pixel per row.
        final int OFFSET_Y = mViewHeight - topLineLength - bottomTextHeight - bottomTextTopMargin - bottomLineLength - bottomTextDescent;
        for (int i = 0; i < verticalGridNum + 1; i++) {
            yCoordinateList.add((topLineLength + OFFSET_Y * i / verticalGridNum));
        }
    }

    /**
     * Existing Dot objects are reused and only get new targets, so their animated x and y carry
     * over. New dots start at y 0, and surplus dots are trimmed from the end. The outer list is
     * grown or trimmed to match the number of series.
     */
    private void refreshDrawDotList(int verticalGridNum) {

        // An exception anywhere in this block is caught and ignored, so the dot lists may be left
        // partly updated; invalidate still runs afterwards.
        try {
            if (dataLists != null && !dataLists.isEmpty()) {
                int a = 0;
                while (drawDotLists.size() > dataLists.size()) {
                    drawDotLists.remove(drawDotLists.size() - 1);
                }
                if (drawDotLists.size() < dataLists.size()) {
                    for (int j = drawDotLists.size(); j < dataLists.size(); j++) {
                        drawDotLists.add(new ArrayList<Dot>());
                    }
                }
                //iterator till the current size
                for (int j = 0; j < dataLists.size(); j++) {
                    // a is the count of Dots already in this series; indices below it reuse a Dot,
                    // the rest get new ones.
                    if (drawDotLists.get(j).isEmpty()) {
                        a = 0;
                    } else {
                        a = drawDotLists.get(j).size();//set the list size
                    }
                    for (int i = 0; i < dataLists.get(j).size(); i++) {
                        final int targetX = xCoordinateList.get(i);
                        // Maps hours to a row counted from the top: with 10 rows and 7 hours the
                        // index is 3, so OFFSET_Y 400 and topLineLength 30 give y = 30 + 400 * 3 /
                        // 10 = 150.
                        final int targetY = yCoordinateList.get(verticalGridNum - dataLists.get(j).get(i).getGraphworkHrs());
                        if (i > a - 1) {
                            drawDotLists.get(j).add(new Dot(targetX, 0, targetX, targetY, dataLists.get(j).get(i).getGraphworkHrs(), j));
                        } else {
                            // setTargetData returns the same Dot, so this set stores the object
                            // back into its own slot.
                            drawDotLists.get(j).set(i, drawDotLists.get(j).get(i).setTargetData(targetX, targetY, dataLists.get(j).get(i).getGraphworkHrs(), j));
                        }
                    }
                    // b is how many Dots the series holds beyond its data; they are removed from
                    // the end.
                    final int b = drawDotLists.get(j).size() - dataLists.get(j).size();
                    for (int i = 0; i < b; i++) {
                        drawDotLists.get(j).remove(drawDotLists.get(j).size() - 1);
                    }

                    // These depend only on start_end_date and verticalGridNum, so recomputing them
                    // per series gives the same values; the row index is verticalGridNum minus the
                    // value, as for dots.
                    graphPrevValue = yCoordinateList.get(verticalGridNum - start_end_date.getPrevValue());
                    graphNextValue = yCoordinateList.get(verticalGridNum - start_end_date.getNextValue());
                }
            }
        } catch (Exception e) {
        }
        invalidate();
    }

    /**
     * Draw order matters: labels first, then filled curves, then dots over the curves, then the
     * popup and selection marks on top. Nothing is drawn in layout-editor preview mode or before
     * any series exists.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (drawDotLists != null && drawDotLists.size() != 0) {
            if (!isInEditMode()) {
                drawBackgroundLines(canvas);

                drawLines(canvas);

                drawDots(canvas);

                if (showPopup && selectedDot != null) {
                    // selectedDot.data as text only chooses the popup's horizontal padding; the
                    // popup content comes from the data record.
                    drawPopup(canvas, selectedDot.data + "", selectedDot.setupPoint(tmpPoint));
                }
            }
        }
    }

    // builds the popup text for a graph point
    private SpannableStringBuilder getSpannedText(final Class_Attendance_Graph_New dot_value) {

        // Zero hours gives one bold line of holiday text, green when isNodatataavail is true and
        // red otherwise; other values give five lines, an average heading followed by clock-in,
        // break, clock-out and work-hours rows.
        if (dot_value.getGraphworkHrs() == 0) {
            SpannableStringBuilder heading1;

            heading1 = new SpannableStringBuilder(dot_value.getHoliday());

            //change the typeface and colors for the text according to the conditin
            if (dot_value.isNodatataavail()) {
                heading1.setSpan(new ForegroundColorSpan(graph_green_color), 0, heading1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            } else {
                heading1.setSpan(new ForegroundColorSpan(graph_red_color), 0, heading1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            }
            heading1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, heading1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            // concat keeps the spans of its Spanned arguments, so colours and bold styling survive
            // into the returned builder.
            final Spanned st2 = (Spanned) TextUtils.concat(heading1);
            return new SpannableStringBuilder(st2);
        } else {
            SpannableStringBuilder heading1, heading2;
            // Titles are bold in the title colour and values plain in the popup text colour; each
            // title carries its own count of trailing tabs before the " : " separator.
            heading1 = new SpannableStringBuilder(" (" + getContext().getString(R.string.average_data) + ") ");
            heading1.setSpan(new ForegroundColorSpan(Color.parseColor(colorArray[0])), 0, heading1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            heading1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, heading1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            heading2 = new SpannableStringBuilder(getContext().getString(R.string.clock_in) + "\t\t\t");
            heading2.setSpan(new ForegroundColorSpan(popup_text_title_color), 0, heading2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            heading2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, heading2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            // Times and durations are formatted by Constants helpers; the break and work-hours
            // values get the hrs suffix.
            SpannableStringBuilder post2 = new SpannableStringBuilder(Constants.processTime(dot_value.getClockIn()));
            post2.setSpan(new ForegroundColorSpan(popup_text_color), 0, post2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableStringBuilder heading3 = new SpannableStringBuilder(getContext().getString(R.string.break_dur) + "\t\t");
            heading3.setSpan(new ForegroundColorSpan(popup_text_title_color), 0, heading3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            heading3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, heading3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation

            SpannableStringBuilder post3 = new SpannableStringBuilder(Constants.processBreakTime(dot_value.getBreakDuration()) + " " + getContext().getString(R.string.hrs));
            post3.setSpan(new ForegroundColorSpan(popup_text_color), 0, post3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableStringBuilder heading4 = new SpannableStringBuilder(getContext().getString(R.string.clock_out) + "\t\t");
            heading4.setSpan(new ForegroundColorSpan(popup_text_title_color), 0, heading4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            heading4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, heading4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            SpannableStringBuilder post4 = new SpannableStringBuilder(Constants.processTime(dot_value.getClockOut()));
            post4.setSpan(new ForegroundColorSpan(popup_text_color), 0, post4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableStringBuilder heading5 = new SpannableStringBuilder(getContext().getString(R.string.work_hours) + "\t");
            heading5.setSpan(new ForegroundColorSpan(popup_text_title_color), 0, heading5.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            heading5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, heading5.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 0 represent the string position to start the calculation
            SpannableStringBuilder post5 = new SpannableStringBuilder(Constants.processTime(dot_value.getWorkHrs()) + " " + getContext().getString(R.string.hrs));
            post5.setSpan(new ForegroundColorSpan(popup_text_color), 0, post5.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            final Spanned st2 = (Spanned) TextUtils.concat(heading1, "\n", heading2, " : ", post2, "\n", heading3, " : ", post3, "\n", heading4, " : ", post4, "\n", heading5, " : ", post5);
            return new SpannableStringBuilder(st2);
        }
    }

    /**
     * Lays out the popup text, places a card around it on whichever side of the point has room,
     * then draws the card, text, selection line, enlarged dot, highlighted label and underline;
     * selectedum and selectedDot have to refer to the same dot.
     */
    private void drawPopup(final Canvas canvas, final String data, final Point point) {
        final int index0 = selectedum;
        if (index0 < 0 || dataLists == null || dataLists.size() == 0)
            return;
        // Popup details come from the selected dot's series at index selectedum. findPointAt counts
        // that index within each series.
        final Class_Attendance_Graph_New dot_value = dataLists.get(selectedDot.linenumber).get(index0);
        // One-digit values get a slightly wider horizontal pad.
        final boolean isOneDigit = data.length() == 1;
        final int OFFSET_X = MyUtils.dip2px(getContext(), isOneDigit ? 28 : 25);
        final int pointX = point.x;
        // pointY starts 5 units above the dot; the card and text are placed relative to it.
        int pointY = point.y - MyUtils.dip2px(getContext(), 5);

        Rect bounds = new Rect();

        TextPaint Popuppain = new TextPaint();
        Popuppain.setAntiAlias(true);
        Popuppain.setTextSize(MyUtils.sp2px(getContext(), 12));

        Popuppain.setTextAlign(Paint.Align.LEFT);
        Popuppain.setStyle(Paint.Style.FILL);
        Popuppain.setFakeBoldText(true);
        final int Nextlwidth = canvas.getWidth();
        // The text is laid out at full canvas width with 10 px added between lines; the measured
        // line widths, not the layout width, size the card.
        final StaticLayout popupTextLayout = new StaticLayout(getSpannedText(dot_value), Popuppain, Nextlwidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 10.0F, false);

        int textWidth = 0, textHeight_OneLine = 0;
        for (int ii = 0; ii < popupTextLayout.getLineCount(); ii++) {
            bounds = new Rect();
            popupTextLayout.getLineBounds(0, bounds);
            textHeight_OneLine = bounds.height(); // get The Height of One Line
            if (textWidth > popupTextLayout.getLineWidth(ii)) {
            } else {
                textWidth = (int) popupTextLayout.getLineWidth(ii);// keep the width of the longest line
            }
        }
        final int textHeight = textHeight_OneLine * popupTextLayout.getLineCount(); // mutiply with line number
        // popupWidth is half the text plus one pad, and the card spans two of them, so with the
        // card starting at pointX its right edge is pointX + textWidth + 2 * OFFSET_X. Example:
        // pointX 600, textWidth 200 and OFFSET_X 75 give popupWidth 175 and a right edge of 950.
        final int popupWidth = textWidth / 2 + OFFSET_X;
        int popupHeight = textHeight + popupTopPadding * 2;
        final int leftAlignedPopupLeft = pointX + textWidth / 2 + OFFSET_X;
        final int leftAlignedPopupRight = leftAlignedPopupLeft + popupWidth;
        int OFFSET_X_1 = 0;
        int trianglePoint = 0;
        final int rightAlignedTrianglePoint = textWidth + OFFSET_X;
        // flip the popup to the left of the point when it would run past the right edge
        if (leftAlignedPopupRight > getMeasuredWidth()) {
            // Flipped, the card spans pointX - 2 * popupWidth to pointX and the text starts at
            // pointX - textWidth - OFFSET_X; with the numbers above and a 900 px view that is 250
            // to 600, with text at 325.
            OFFSET_X_1 = -popupWidth;
            trianglePoint = rightAlignedTrianglePoint;

        } else {
            // Not flipped, the card spans pointX to pointX + 2 * popupWidth, and the negative
            // triangle point shifts the text right by OFFSET_X.
            final int leftAlignedTrianglePoint = 0 - OFFSET_X;
            OFFSET_X_1 = popupWidth;
            trianglePoint = leftAlignedTrianglePoint;
        }
        // popupHeight is added to both the card's top and bottom, so it moves the card rather than
        // resizing it; the card is always textHeight + 4 * popupTopPadding tall. When the bottom
        // would pass the label row, popupHeight is cut by the excess so the bottom lands on that
        // limit: padding 30, textHeight 300, pointY 500, triangle 12 and margin 15 give a bottom
        // of 893, and a limit of 785 cuts popupHeight from 360 to 252.
        if (popupTopPadding * 2 + pointY - bottomTriangleHeight - popupBottomMargin + popupHeight > //clip the popup at the bottom
                mViewHeight - popupTextTopMargin - bottomTextHeight - bottomTextDescent) {
            popupHeight = popupHeight - (popupTopPadding * 2 + pointY - bottomTriangleHeight - popupBottomMargin + popupHeight - (mViewHeight - popupTextTopMargin - bottomTextHeight - bottomTextDescent));
        }
        final Rect popupRect = new Rect(pointX - popupWidth + OFFSET_X_1, pointY - textHeight - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin + popupHeight, leftAlignedPopupLeft + OFFSET_X_1, pointY + popupTopPadding * 2 - bottomTriangleHeight - popupBottomMargin + popupHeight);
        NinePatchDrawable popupCard;
        // A fresh drawable is fetched on every draw and bounded to the card rectangle.
        popupCard = (NinePatchDrawable) getResources().getDrawable(HORIZ_DRAWABLE);
        popupCard.setBounds(popupRect);

        popupCard.draw(canvas);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFFFFF"));

        final Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        //use to draw the circles
        if (dot_value.getGraphworkHrs() == 0) {
            if (dot_value.isNodatataavail()) {
                paint2.setColor(graph_green_color);
            } else {
                paint2.setColor(graph_red_color);
            }
        } else {
            paint2.setColor(Color.parseColor(colorArray[0]));
        }

        canvas.save();
        // The text origin is OFFSET_X inside the card's left edge, and it uses the same
        // popupHeight shift vertically, so it moves with the card.
        canvas.translate(pointX - trianglePoint, pointY - textHeight - popupTopPadding + popupTextTopMargin / 2 + popupHeight);
        popupTextLayout.draw(canvas);
        canvas.restore();

        //draw the lines , select dot and the bottom text position
        canvas.drawLine(pointX, point.y, pointX, mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent, SelectlinePaint);
        // The selected dot is redrawn larger over the normal one from drawDots, with a white
        // centre.
        canvas.drawCircle(point.x, point.y, SEL_DOT_OUTER_CIR_RADIUS, paint2);
        canvas.drawCircle(point.x, point.y, SEL_DOT_INNER_CIR_RADIUS, paint);

        //text properties heading text at the bottom
        TextPaint myTextPaint = new TextPaint(mTextPaint);
        // Working on a copy leaves mTextPaint unchanged; the selected label gets the curve colour
        // at 15 sp, one popupTextTopMargin higher than the grey labels, and stands in for the one
        // drawBackgroundLines skips.
        myTextPaint.setColor((Color.parseColor(colorArray[0])));
        myTextPaint.setTextSize(MyUtils.sp2px(getContext(), 15));

        if (index0 >= 0) {
            // bottomTextListToWrite needs an entry at selectedum here, or get throws.
            final StaticLayout selectedLabelLayout = new StaticLayout(bottomTextListToWrite.get(index0), myTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

            canvas.save();
            canvas.translate(pointX, mViewHeight - popupTextTopMargin * 2 - bottomTextHeight - bottomTextDescent);
            selectedLabelLayout.draw(canvas);
            canvas.restore();
        }
        // Short underline half a column wide under the selected label; it uses mRenderPaint, so it
        // carries whatever gradient shader drawLines set last.
        canvas.drawLine(pointX - halfbackgroundGridWidth / 2, mViewHeight - popupTextTopMargin, pointX + halfbackgroundGridWidth / 2, mViewHeight - popupTextTopMargin, mRenderPaint);
    }

    /**
     * Draws every dot at its target position, not its current x and y, as a coloured ring with a
     * white centre; colours come from the matching data record, so dataLists must stay parallel to
     * drawDotLists.
     */
    private void drawDots(final Canvas canvas) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Paint paint2 = new Paint(paint);
        paint2.setColor(Color.parseColor("#FFFFFF"));

        if (drawDotLists != null && !drawDotLists.isEmpty()) {
            for (int j = 0; j < drawDotLists.size(); j++)
                for (int i = 0; i < drawDotLists.get(j).size(); i++) {
                    final Dot dot = drawDotLists.get(j).get(i);
                    int type = 0;
                    final Class_Attendance_Graph_New dot_value = dataLists.get(j).get(i);

                    // check the holiday or rest hridays type is working or not
                    if (dot_value.getGraphworkHrs() == 0) {
                        if (dot_value.isNodatataavail()) {
                            paint.setColor(graph_green_color);
                        } else {
                            paint.setColor(Color.parseColor(colorArray[2]));
                        }
                    } else {
                        // Series colours cycle through colorArray indices 0 to 2, so the second
                        // series uses the translucent fill colour at index 1.
                        type = j % 3;
                        paint.setColor(Color.parseColor(colorArray[type]));
                    }
                    canvas.drawCircle(dot.targetX, dot.targetY, DOT_OUTER_CIR_RADIUS, paint);
                    canvas.drawCircle(dot.targetX, dot.targetY, DOT_INNER_CIR_RADIUS, paint2);
                }
        }
    }

    /**
     * Reused across frames and reset per series; the same outline is built in both, one filled
     * with the gradient and the other stroked.
     */
    private Path cubicPath = new Path();
    private Path cubicPathStroke = new Path();


    /**
     * For each series the outline rises from the baseline half a column left of the view to
     * graphPrevValue, passes through each dot, reaches graphNextValue one column past the last dot
     * and drops to the baseline there. With half 50 and dots at 50, 150 and 250 the segment end x
     * values are -50, 50, 150, 250, 350, 350.
     */
    private void drawLines(final Canvas canvas) {
        // OFFSET_Y here is the baseline, the bottom of the plot just above the label row.
        final int OFFSET_Y = mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent;
        final float lastY = OFFSET_Y;
        for (int j = 0; j < drawDotLists.size(); j++) {
            cubicPath.reset();
            cubicPathStroke.reset();
            float nextX = (-halfbackgroundGridWidth);
            cubicPath.moveTo(-halfbackgroundGridWidth, OFFSET_Y);
            cubicPathStroke.moveTo(-halfbackgroundGridWidth, OFFSET_Y);
            // The control point equals the start point, so this first segment is a straight
            // vertical rise.
            cubicPath.quadTo(-halfbackgroundGridWidth, OFFSET_Y, -halfbackgroundGridWidth, graphPrevValue);
            cubicPathStroke.quadTo(-halfbackgroundGridWidth, OFFSET_Y, -halfbackgroundGridWidth, graphPrevValue);
            // fill fades from the translucent line colour to white
            LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent, Color.parseColor(colorArray[1]), 0xFFFFFFFF, Shader.TileMode.MIRROR);
            mRenderPaint.setShader(mLinearGradient);
            mRenderPaintStroke.setColor(Color.parseColor(colorArray[0]));
            for (int i = 0; i < drawDotLists.get(j).size(); i++) {
                final float curY = drawDotLists.get(j).get(i).targetY;
                //Bezier curve
                cubicPath.quadTo(nextX + halfbackgroundGridWidth, lastY, nextX + 2 * halfbackgroundGridWidth, curY);
                cubicPathStroke.quadTo(nextX + halfbackgroundGridWidth, lastY, nextX + 2 * halfbackgroundGridWidth, curY);
                nextX = drawDotLists.get(j).get(i).targetX;
            }
            // An empty series draws nothing, although its path was already started.
            if ((drawDotLists.get(j).size()) > 0) {
                cubicPath.quadTo(nextX + halfbackgroundGridWidth, lastY, nextX + 2 * halfbackgroundGridWidth, graphNextValue);
                cubicPathStroke.quadTo(nextX + halfbackgroundGridWidth, lastY, nextX + 2 * halfbackgroundGridWidth, graphNextValue);
                // nextX is not advanced, so this segment ends at the same x as the previous one,
                // down on the baseline; filling the path closes it back to its start point.
                cubicPath.quadTo(nextX + halfbackgroundGridWidth, lastY, nextX + 2 * halfbackgroundGridWidth, lastY);
                cubicPathStroke.quadTo(nextX + halfbackgroundGridWidth, lastY, nextX + 2 * halfbackgroundGridWidth, lastY);

                canvas.drawPath(cubicPath, mRenderPaint);
                canvas.drawPath(cubicPathStroke, mRenderPaintStroke);
            }
        }
    }

    /**
     * Steps every Dot's x and y toward its target once per run, reposts itself 25 ms later while
     * any Dot is still moving, and invalidates each time.
     */
    private Runnable animator = new Runnable() {

        @Override
        public void run() {

            boolean running = false;
            for (final ArrayList<Dot> dotlist : drawDotLists) {
                for (final Dot dot : dotlist) {
                    dot.update();
                    if (!dot.isAtRest()) {
                        running = true;
                    }
                }
            }

            if (running) {
                postDelayed(this, 25);
            }
            invalidate();
        }

    };
    private final int RADIUS = 45;
    private final int HEIGHT = 140;
    private final int MAX_WIDTH;
    private final int MAX_HEIGHT;
    private final int WIDTH_GAP;
    private TextPaint mTextPaint = new TextPaint();
    private Paint mRenderPaint;
    private Paint mRenderPaintStroke;

    /**
     * Paints the grey bottom labels, one per column, skipping the selected index because drawPopup
     * paints that one highlighted.
     */
    private void drawBackgroundLines(final Canvas canvas) {
        mTextPaint.setColor(Color.GRAY);

        if (bottomTextListToWrite != null) {
            for (int i = 0; i < bottomTextListToWrite.size(); i++) {
                if (i != selectedum) {
                    final StaticLayout tmp = new StaticLayout(bottomTextListToWrite.get(i), mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    canvas.save();
                    // Each label's left edge is at its column centre; y is the top of the label
                    // row below the plot.
                    canvas.translate(halfbackgroundGridWidth + backgroundGridWidth * i, mViewHeight - popupTextTopMargin - bottomTextHeight - bottomTextDescent);
                    tmp.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }


    /**
     * Width is the spec size whatever its mode; height goes through measureHeight with a preferred
     * size of 0, so only an EXACTLY height spec yields a non-zero height. The grid width and every
     * coordinate are then rebuilt from the new size.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // mViewHeight is assigned inside the call so the refreshes below use the new height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mViewHeight = measureHeight(heightMeasureSpec));
        resetGridWidth();
        refreshAfterDataChanged();
    }

    /**
     * 1080 px and 7 labels give 154 and 77; the 2 px remainder is left unused.
     */
    private void resetGridWidth() {
        backgroundGridWidth = getMeasuredWidth() / getHorizontalGridNum();
        halfbackgroundGridWidth = backgroundGridWidth / 2;
    }

    private int measureWidth(final int measureSpec) {
        int result = 0;
        final int horizontalGridNum = getHorizontalGridNum();
        result = horizontalGridNum * backgroundGridWidth + halfbackgroundGridWidth * 2;
        return getMeasurement(measureSpec, result);
    }

    private int measureHeight(final int measureSpec) {
        int result = 0;
        result = 0;
        return getMeasurement(measureSpec, result);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST the smaller of preferred and spec, and any other mode
     * the preferred size.
     */
    private int getMeasurement(final int measureSpec, final int preferred) {
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int measurement;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    /**
     * Dot found under the finger on ACTION_DOWN, held until it is committed on ACTION_UP.
     */
    private Dot pointToSelect;

    //to check the motion event and toush event
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // findPointAt writes selectedum as a side effect, so the committed index is saved and
            // restored to keep the current popup unchanged until release.
            final int committed = selectedum;
            pointToSelect = findPointAt((int) (event.getX()), (int) (event.getY()));
            selectedum = committed;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release commits the pressed dot wherever the finger lifts; selectedum is
            // recomputed by identity within the dot's own series.
            if (pointToSelect != null) {
                selectedDot = pointToSelect;
                selectedum = drawDotLists.get(pointToSelect.linenumber).indexOf(pointToSelect);
                pointToSelect = null;
                postInvalidate();
            } else {
                // A press that hit nothing clears the selection on release.
                selectedum = -1;
                selectedDot = null;
                pointToSelect = null;
                postInvalidate();
            }
        }
        // Returning true consumes ACTION_DOWN, which the view needs in order to receive the
        // matching ACTION_UP; move events are otherwise ignored.
        return true;
    }

    // finds the dot hit at the point itself or at its bottom label
    private Dot findPointAt(final int x, final int y) {
        if (drawDotLists.isEmpty()) {
            return null;
        }

        // Hit squares are one grid width on a side: with width 100, a dot at (150, 200) accepts x
        // 100 to 200 and y 150 to 250.
        final int halfHitSize = backgroundGridWidth / 2;
        final Region target = new Region();
        final Region target2 = new Region();

        // A second hit square is centred on the label row at the dot's x, so tapping a label
        // selects its dot.
        final int bottomTextY = mViewHeight - (bottomTextTopMargin + bottomTextHeight + bottomTextDescent) / 2;
        int index = 0;
        // Series are searched in order and the first match wins, so where dots overlap the earlier
        // series is chosen.
        for (final ArrayList<Dot> dots : drawDotLists) {
            index = 0;
            for (final Dot dot : dots) {
                final int dotX = dot.targetX;
                final int dotY = dot.targetY;
                target.set(dotX - halfHitSize, dotY - halfHitSize, dotX + halfHitSize, dotY + halfHitSize);
                target2.set(dotX - halfHitSize, bottomTextY - halfHitSize, dotX + halfHitSize, bottomTextY + halfHitSize);

                if (target.contains(x, y)|| target2.contains(x, y)){
                    // selectedum is set here; onTouchEvent keeps the committed value until ACTION_UP.
                    selectedum = index;
                    return dot;
                }
                // The index restarts for each series, so it is the dot's position in its own series.
                index++;
            }
        }
        return null;
    }

    /**
     * Keeps a current position x, y and a target position; drawing and hit testing use the target,
     * while update moves the current position toward it by velocity per call.
     */
    class Dot {
        int x;
        int y;
        int data;
        int targetX;
        int targetY;
        /**
         * Step size for one update call, set at construction from 18 units via MyUtils.
         */
        int velocity = MyUtils.dip2px(getContext(), 18);
        /**
         * Index of the series this dot belongs to in both drawDotLists and dataLists.
         */
        int linenumber;

        Dot(int x, int y, int targetX, int targetY, Integer data, int linenumber) {
            this.x = x;
            this.y = y;
            this.linenumber = linenumber;
            setTargetData(targetX, targetY, data, linenumber);
        }

        Point setupPoint(Point point) {
            point.set(targetX, targetY);
            return point;
        }

        /**
         * Returns this so refreshDrawDotList can store the result straight back with List.set.
         */
        Dot setTargetData(int x, int y, Integer data, int linenumber) {
            this.targetX = x;
            this.targetY = y;
            this.data = data;
            this.linenumber = linenumber;
            return this;
        }

        boolean isAtRest() {
            return x == targetX && y == targetY;
        }

        void update() {
            x = updateSelf(x, targetX, velocity);
            y = updateSelf(y, targetY, velocity);
        }

        /**
         * Moves one step toward the target, then snaps to it when the remaining gap is under one
         * step: from 0 toward 100 with step 54 it moves to 54, and since the remaining 46 is under
         * 54 the same call snaps it to 100.
         */
        private int updateSelf(int xOrY, int targetXorY, int velocity) {
            if (xOrY < targetXorY) {
                xOrY += velocity;
            } else if (xOrY > targetXorY) {
                xOrY -= velocity;
            }
            if (Math.abs(targetXorY - xOrY) < velocity) {
                xOrY = targetXorY;
            }
            return xOrY;
        }
    }

    /**
     * Largest work-hours value in the list; the list must be non-empty because the starting value
     * is read from index 0.
     */
    public int findmax(final ArrayList<Class_Attendance_Graph_New> Avgcheckin) {
        int max = Avgcheckin.get(0).getGraphworkHrs();
        for (int i = 0; i < Avgcheckin.size(); i++) {
            if (Avgcheckin.get(i).getGraphworkHrs() > max) {
                max = Avgcheckin.get(i).getGraphworkHrs();
            }
        }
        return max;

    }

    /**
     * Smallest work-hours value; like findmax it needs a non-empty list.
     */
    public int findmin(final ArrayList<Class_Attendance_Graph_New> Avgcheckin) {
        int min = Avgcheckin.get(0).getGraphworkHrs();
        for (int i = 0; i < Avgcheckin.size(); i++) {
            if (Avgcheckin.get(i).getGraphworkHrs() < min) {
                min = Avgcheckin.get(i).getGraphworkHrs();
            }
        }
        return min;

    }
}
