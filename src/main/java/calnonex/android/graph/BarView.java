/*
 * Draws a horizontally scrollable stacked bar chart with one labelled column per entry, where each
 * column stacks colored segments taken from its leaves data, and a tap on a column opens a popup
 * card listing those segments. setBottomTextList must come first: it sizes the columns from the
 * label widths and builds the x positions, and setDataList rejects more columns than labels.
 * setDataList, and every onMeasure once mViewHeight is known, then run refreshAfterDataChanged,
 * which rebuilds the top margin, the row y positions and the Dot list in that order. onDraw paints
 * the labels and baseline, then the bars, then the popup for the selected Dot. A selection only
 * draws after setHorizScroll has supplied the scroll view that onDraw scrolls.
 */
package calnonex.android.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments.TimeOff_Components.Class_Leaves_Data;
import calnonex.android.fragments.TimeOff_Components.Class_graph_data;

public class BarView extends View {
    /**
     * autoSetDataOfGird is read only in setDataList; when it is false the maximum stays 0 and the
     * grid step stays 1. autoSetGridWidth lets setBottomTextList widen the columns and side margin
     * to fit the labels.
     */
    private boolean autoSetDataOfGird = true, autoSetGridWidth = true;
    /**
     * mViewHeight is written only in onMeasure, so before the first measure every y coordinate
     * collapses onto topLineLength. bottomTextHeight holds three times the tallest label height,
     * set in setBottomTextList.
     */
    private int mViewHeight, dataOfAGird = 10, bottomTextHeight = 0, bottomTextDescent;
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<Integer> dataList;
    /**
     * Holds one entry per column, in the same order as drawDotLists; drawLines reads segment types
     * from here while it reads positions from the Dots.
     */
    private ArrayList<Class_graph_data> dataLists;

    /**
     * Holds one x per label, the left edge of its column, at sideLineLength plus i column widths.
     */
    private ArrayList<Integer> xCoordinateList = new ArrayList<>();
    /**
     * Holds verticalGridlNum + 1 row positions from the top line down to the baseline, so a height
     * h maps to index verticalGridlNum - h and the last entry is the baseline.
     */
    private ArrayList<Integer> yCoordinateList = new ArrayList<>();
    /**
     * Holds one Dot per column; refreshDrawDotList reuses existing Dots in place and trims or
     * appends so the count matches dataLists.
     */
    private ArrayList<Dot> drawDotLists = new ArrayList<>();

    /**
     * Set on ACTION_UP after a hit and cleared by setDataList or by a tap that misses every
     * column; onDraw shows a popup only while it is non-null.
     */
    private Dot selectedDot;

    private Paint bottomTextPaint = new Paint(), popupTextPaint = new Paint();

    /**
     * Holds the hit found on ACTION_DOWN until ACTION_UP promotes it to selectedDot or
     * ACTION_CANCEL drops it.
     */
    private Dot pointToSelect;

    /**
     * Paints the bottom labels; drawBackgroundLines sets it to gray each frame, and drawPopup
     * copies it to draw the selected label larger.
     */
    private TextPaint mTextPaint = new TextPaint();

    /**
     * Used as raw pixels in the popup and popup-height arithmetic.
     */
    private final int bottomTriangleHeight = 12;
    public boolean showPopup = true;

    /**
     * Index of the selected column, or -1 for none. findPointAt sets it during the hit test,
     * drawBackgroundLines skips that label, and drawPopup redraws it highlighted.
     */
    private int selectedum = -1;

    // 自定义view的大小
    private int topLineLength = MyUtils.dip2px(getContext(), 12); // 上方的高度
    /**
     * Starts at two thirds of the base column width and is raised in setBottomTextList to half the
     * widest label, so the first and last labels stay inside the view.
     */
    private int sideLineLength = MyUtils.dip2px(getContext(), 45) / 3 * 2 ; // 两侧的宽度
    /**
     * Column pitch. setBottomTextList only ever raises it, so a later call with shorter labels
     * keeps the wider columns.
     */
    private int backgroundGridWidth = MyUtils.dip2px(getContext(), 45); // 格子的宽度

    private final int popupTopPadding = MyUtils.dip2px(getContext(), 10),
            popupTextTopMargin = MyUtils.sp2px(getContext(), 5),
            popupBottomMargin = MyUtils.dip2px(getContext(), 5);
    private final int bottomTextTopMargin = MyUtils.sp2px(getContext(), 5);
    private final int bottomLineLength = MyUtils.sp2px(getContext(), 22);
    private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 2),
            DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5),
            SEL_DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5),
            SEL_DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 7);
    private final int MIN_TOP_LINE_LENGTH = MyUtils.dip2px(getContext(), 12);

    /**
     * Keeps at least four rows so short columns are not stretched to the full height, and at least
     * one horizontal gap so the x list always has two entries.
     */
    private final int MIN_VERTICAL_GRID_NUM = 4, MIN_HORIZONTAL_GRID_NUM = 1;

    private final int popup_text_subtitle_color = Constants.GreyColor();
    private final int BOTTOM_TEXT_COLOR = Constants.GreyColor();

    // 背景画笔
    private Paint mRenderPaint;
    private Paint SelectlinePaint;
    /**
     * Index 0 colors the marker for an empty column and index 1 colors the selected label, the
     * no-leave text and the baseline paint.
     */
    private String[] colorArray = Constants.getColorArray();

    private final int MAX_WIDTH;

    private HorizontalScrollView scrollView;

    public BarView(Context context) {
        this(context, null);
    }

    /**
     * Sets up the popup, label and selection-line paints and loads the segment colors. colors must
     * be non-empty, because every segment color is picked by type modulo its size.
     */
    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.GRAY);
        popupTextPaint.setTextSize(MyUtils.sp2px(getContext(), 13));
        popupTextPaint.setStrokeWidth(5);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);

        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(BOTTOM_TEXT_COLOR);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setFakeBoldText(true);

        MAX_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        // 初始化画笔
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);

        SelectlinePaint = new Paint();
        SelectlinePaint.setAntiAlias(true);
        SelectlinePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
        SelectlinePaint.setColor(Color.parseColor("#ffffff"));

        // 确定线条色表
        colors=Constants.initialiseColors(getContext());
    }


    /**
     * Measures every label with bottomTextPaint and keeps the tallest height, the deepest descent
     * and the widest width. If the widest label is 150 px and the columns are narrower, the column
     * width becomes 150 plus the width of that label's first character, so neighbours keep a gap.
     * The side margin becomes 75 when it is under that half width. The x positions are then
     * rebuilt from the label count.
     */
    public void setBottomTextList(ArrayList<String> mBottomTextList) {
        dataList = null;
        bottomTextList = mBottomTextList;

        String maxWidthText = "";
        Rect r = new Rect();
        bottomTextHeight = 0;
        bottomTextDescent = 0;

        int maxWidth = 0;
        for (String s : mBottomTextList) {
            bottomTextPaint.getTextBounds(s, 0, s.length(), r);

            if (bottomTextHeight < r.height()) bottomTextHeight = r.height();

            if (autoSetGridWidth && maxWidth < r.width()) {
                maxWidth = r.width();
                maxWidthText = s;
            }

            if (bottomTextDescent < Math.abs(r.bottom)) bottomTextDescent = Math.abs(r.bottom);
        }
        if (autoSetGridWidth) {
            if (backgroundGridWidth < maxWidth) {
                backgroundGridWidth = maxWidth + (int) bottomTextPaint.measureText(maxWidthText, 0, 1);
            }
            if (sideLineLength < maxWidth / 2) // 如果分割线长度小于宽度的1/2，那么会出现边，所以要重新设置
                sideLineLength = maxWidth / 2;
        }

        // Tripled in place. It is reset above, so each call starts from the measured label height.
        bottomTextHeight *= 3;


        // Gives one x per label, or two when there are fewer than two labels, because
        // getHorizontalGridNum never returns less than 1.
        refreshXCoordinateList(getHorizontalGridNum());
    }


    /**
     * Replaces the columns and clears any selection, because old Dot indexes may no longer exist.
     * It throws when there are more columns than labels, since each column takes its x from
     * xCoordinateList by index.
     */
    public void setDataList(ArrayList<Class_graph_data> dataLists) {
        selectedDot = null;
        selectedum = -1;
        this.dataLists = dataLists;

        if (dataLists.size() > bottomTextList.size())
            throw new RuntimeException("chartdev.BarView error: dataList.size() > bottomTextList.size() !!!");

        int maxData = 0;
        if (autoSetDataOfGird) {
            for (Class_graph_data data : dataLists) {
                if (maxData < data.getHeight())
                    maxData = data.getHeight();
            }
        }
        // Raises the step by powers of ten until a tenth of the maximum no longer exceeds it: a
        // maximum of 250 gives 1, then 10, then 100 and stops, because 25 is not above 100.
        dataOfAGird = 1;
        while (maxData / 10 > dataOfAGird) {
            dataOfAGird *= 10;
        }
        refreshAfterDataChanged();

        showPopup = true;

        setMinimumWidth(0);

        // postInvalidate is used rather than invalidate so the redraw request is valid from a
        // non-UI thread.
        postInvalidate();
    }

    // 添加或减少了数据调用该方法
    private void refreshAfterDataChanged() {
        final int verticalGridlNum = getVerticalGridlNum();

        refreshTopLineLength(verticalGridlNum);

        refreshYCoordinateList(verticalGridlNum);
        refreshDrawDotList(verticalGridlNum);
    }

    /**
     * Uses one row per unit of height plus one spare row above the tallest column, with at least
     * four rows. Heights 2 and 7 give 8 rows.
     */
    private int getVerticalGridlNum() {
        int num = MIN_VERTICAL_GRID_NUM;

        if (dataLists != null && !dataLists.isEmpty()) {
            for (Class_graph_data data : dataLists) { // 找出纵轴格子数量最大的，作为纵轴格子数量
                if (num < data.getHeight() + 1)
                    num = data.getHeight() + 1;
            }
        }

        return num;
    }

    /**
     * Counts the gaps between labels, so five labels give 4, and an empty or single-label list
     * still gives 1.
     */
    private int getHorizontalGridNum() {
        final int n = bottomTextList.size() - 1;
        return n >= MIN_HORIZONTAL_GRID_NUM ? n : MIN_HORIZONTAL_GRID_NUM;
    }

    /**
     * With a side margin of 90 and columns 135 wide, two gaps give 90, 225 and 360.
     */
    private void refreshXCoordinateList(int horizontalGridNum) {
        xCoordinateList.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            xCoordinateList.add(sideLineLength + i * backgroundGridWidth);
        }
    }

    // 计算纵轴数据
    private void refreshYCoordinateList(int verticalGridlNum) {
        yCoordinateList.clear();
        for (int i = 0; i < verticalGridlNum + 1; i++) {
            yCoordinateList.add(topLineLength + (mViewHeight - topLineLength - bottomTextHeight - bottomTextTopMargin - bottomLineLength - bottomTextDescent) * i / verticalGridlNum);
        }
    }

    /**
     * For each column it turns the running total of leaf values into a row index, so with 8 rows,
     * values 2 then 3 give rows 6 and 3, the top of each stacked segment. The running total must
     * not pass verticalGridlNum, or the row index goes negative and the lookup throws. A new Dot
     * starts at y 0 with its target already set; existing Dots are updated in place.
     */
    private void refreshDrawDotList(int verticalGridlNum) {
        if (dataLists == null || dataLists.isEmpty()) {
            invalidate();
            return;
        }

        // Counts the Dots that already exist, so only columns past that count get new Dot objects.
        int len = drawDotLists.isEmpty() ? 0 : drawDotLists.size();

        for (int i = 0; i < dataLists.size(); i++) {
            final int x = xCoordinateList.get(i);
            final int y = yCoordinateList.get(verticalGridlNum - dataLists.get(i).getHeight());

            ArrayList<PointAndColor> data = new ArrayList<>();
            int tempoff=0;
            int offset=0;

            for (int k = 0; k < dataLists.get(i).getLeavesData().size(); k++) {
                tempoff=tempoff + dataLists.get(i).getLeavesData().get(k).getValue();
                offset=verticalGridlNum-tempoff;
                data.add(new PointAndColor(yCoordinateList.get(offset),yCoordinateList.get(offset),colors.get(dataLists.get(i).getLeavesData().get(k).getType() % colors.size()),dataLists.get(i).getLeavesData().get(k).getTitle(),dataLists.get(i).getLeavesData().get(k).getFrom(),0));
            }

            // 刷新实时数据
            if (i > len - 1)
                drawDotLists.add(new Dot(x, 0, x, y, data, dataLists.get(i).getHeight()));
            else
                drawDotLists.set(i, drawDotLists.get(i).setTargetData(x, y, data, dataLists.get(i).getHeight()));
        }

        // Removes surplus Dots from the end when the new data has fewer columns than before.
        int a = drawDotLists.size() - dataLists.size();  // 删除多余位置的点
        for (int i = 0; i < a; i++)
            drawDotLists.remove(drawDotLists.size() - 1);

        invalidate();
    }

    // 当popup的高度太大的时候上方需要留出位置显示popup，件下方格子高度
    private void refreshTopLineLength(int verticalGridlNum) {
        final int gridLength = (mViewHeight - topLineLength - bottomTextHeight - bottomTextTopMargin) / (verticalGridlNum + 2);

        if (gridLength < getPopupHeight())
            topLineLength = getPopupHeight() + DOT_OUTER_CIR_RADIUS + DOT_INNER_CIR_RADIUS + 2;
        else
            topLineLength = MIN_TOP_LINE_LENGTH;
    }

    /**
     * Draws the labels and baseline, then the bars, then the popup last so it sits on top. The
     * selected column is scrolled into view by selectedum column widths, which needs
     * setHorizScroll to have been called.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) return;
        drawBackgroundLines(canvas);
        drawLines(canvas);
        if (showPopup && selectedDot != null) {
            scrollView.smoothScrollTo(selectedum * backgroundGridWidth, 0);
            drawPopup(canvas, String.valueOf(selectedDot.data), selectedDot, R.drawable.popup_card_horiz);
        }
    }

    /**
     * Builds the popup text with two lines per segment: a bold bullet and title in the segment
     * color, then the subtitle in grey. It walks yPoints from last to first, so the top segment is
     * listed first, as in the bar. A column without segments gets a single no-leave line in
     * colorArray[1].
     */
    private SpannableStringBuilder getSpannedText(Dot slectedDot) {
        Spanned ss = null;

        if (slectedDot.yPoints.size() > 0) {
            for (int i = slectedDot.yPoints.size() - 1; i >= 0; i--) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("●" + "\t" + slectedDot.yPoints.get(i).getTitle());
                ssb.setSpan(new ForegroundColorSpan(slectedDot.yPoints.get(i).getColor()), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableStringBuilder start = new SpannableStringBuilder("\t" + slectedDot.yPoints.get(i).getSubtitle());
                start.setSpan(new ForegroundColorSpan(popup_text_subtitle_color), 0, start.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                if (ss == null)
                    ss = (SpannedString) TextUtils.concat(ssb, "\n", start);
                else
                    ss = (SpannedString) TextUtils.concat(ss, "\n", ssb, "\n", start);
            }

        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder("●" + "\t" + getContext().getResources().getString(R.string.no_leave));
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(colorArray[1])), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss = (Spanned) TextUtils.concat(ssb);
        }
        return new SpannableStringBuilder(ss);
    }

    public void setHorizScroll(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Lays out the popup text with a StaticLayout, sizes a nine-patch card around it, then draws
     * the selection line, the segment markers and the highlighted label for the selected column.
     */
    private void drawPopup(Canvas canvas, String text, Dot slectedDot, int drawable_res_id) {


        String ho = "|" + slectedDot.data + "|";
        for (int i = 0; i < slectedDot.yPoints.size(); i++) {
            ho = ho + slectedDot.yPoints.get(i).getPoint() + ",";
        }

        text =  "Clock In : 9:30AM"
                + "\nBreak : " + ho
                + "\nClock Out : 8:30AM"
                + "\nWork Hours : 8:00Hrs";
        final int triParadise = (text.length() == 1) ? 28 : 25;
        final int triangleHeight = MyUtils.dip2px(getContext(), triParadise);
        final int hoTriPixel = MyUtils.dip2px(getContext(), 5); // 底部与三角形的点之间的距离
        final int x = slectedDot.tx;
        final int y = slectedDot.ty - hoTriPixel;

        Rect frame = new Rect();
        popupTextPaint.getTextBounds(text, 0, text.length(), frame);

        SpannableStringBuilder layout = getSpannedText(slectedDot);

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setFakeBoldText(true);

        // Lays the text out at full canvas width, so line breaks come only from the newline
        // characters, and measures the widest line afterwards.
        final StaticLayout sl =
                new StaticLayout(layout, mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 10, false);

        int layoutHeight = 0;
        int layoutWidth = 0;
        for (int i = 0; i < sl.getLineCount(); i++) {
            Rect r = new Rect();
            sl.getLineBounds(0, r);
            layoutHeight = r.height();

            if (layoutWidth > (int) sl.getLineWidth(i)) continue;
            layoutWidth = (int) sl.getLineWidth(i);

        }
        // Total text height is the first line's height times the line count.
        layoutHeight *= sl.getLineCount();

        // The card spans from the dot's x to x + layoutWidth + 2 * triangleHeight. If that right
        // edge would pass the view width, offsetX is negated and the card moves to the left of x.
        // With x 500, width 200, triangleHeight 75 and a view 800 wide, the edge at 850 flips the
        // card to span 150 to 500, with the text starting at 225.
        final int halfWidth = layoutWidth / 2;
        int offsetX = halfWidth + triangleHeight;
        int popupOffsetY = popupTopPadding * 2 + layoutHeight;
        final int right = x + halfWidth + triangleHeight;
        final int rightEdge = right + offsetX;
        // 右侧超出时文字向左移
        final int xText = rightEdge > getMeasuredWidth() ? layoutWidth + triangleHeight : -triangleHeight;
        if (rightEdge > getWidth())
            offsetX = -offsetX;

        // 弹窗超出底部文字区域时向上移
        final int popupBottom = y + popupTopPadding * 2 - bottomTriangleHeight - popupBottomMargin;
        final int limitY = mViewHeight - popupTextTopMargin - bottomTextHeight - bottomTextDescent;
        if (popupBottom + popupOffsetY > limitY)
            popupOffsetY -= popupBottom + popupOffsetY - limitY;

        final int textTop = y - layoutHeight;
        Rect bkgRect = new Rect(x - halfWidth - triangleHeight + offsetX,
                textTop - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin + popupOffsetY,
                right + offsetX,
                popupBottom + popupOffsetY);

        final NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.popup_card_horiz);
        drawable.setBounds(bkgRect);
        drawable.draw(canvas);

        Paint p = new Paint();
        p.setAntiAlias(true);
        Paint mLinePaint = new Paint(p);
        p.setColor(Color.parseColor("#FFFFFF"));


        // Moves the origin to the text's top-left inside the card; restore must follow the draw so
        // later drawing is not shifted.
        canvas.save();
        canvas.translate(x - xText, textTop - popupTopPadding + popupTextTopMargin / 2 + popupOffsetY);

        sl.draw(canvas);
        canvas.restore();

        // Draws the white selection line from the column top down to the top of the label area.
        canvas.drawLine(x, slectedDot.ty, x, mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent, SelectlinePaint);

        // Each segment top gets a white line across the full column width and a white ring around
        // a dot in the segment color. An empty column instead gets a ring in colorArray[0] with a
        // white centre on the baseline.
        if (slectedDot.yPoints.size() > 0) {
            for (int i = 0; i < slectedDot.yPoints.size(); i++) {
                mLinePaint.setColor(slectedDot.yPoints.get(i).getColor());
                canvas.drawLine(slectedDot.x - backgroundGridWidth / 2, slectedDot.yPoints.get(i).getPoint(), slectedDot.x + backgroundGridWidth / 2, slectedDot.yPoints.get(i).getPoint(), p);
                canvas.drawCircle(slectedDot.x, slectedDot.yPoints.get(i).getPoint(), SEL_DOT_OUTER_CIR_RADIUS, p);
                canvas.drawCircle(slectedDot.x, slectedDot.yPoints.get(i).getPoint(), SEL_DOT_INNER_CIR_RADIUS, mLinePaint);
            }
        } else {
            p.setColor(Color.parseColor(colorArray[0]));
            mLinePaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawCircle(slectedDot.x, yCoordinateList.get(yCoordinateList.size() - 1), SEL_DOT_OUTER_CIR_RADIUS, p);
            canvas.drawCircle(slectedDot.x, yCoordinateList.get(yCoordinateList.size() - 1), SEL_DOT_INNER_CIR_RADIUS, mLinePaint);
        }
        TextPaint mTextPaint1 = new TextPaint(this.mTextPaint);
        mTextPaint1.setColor(Color.parseColor(colorArray[1]));
        mTextPaint1.setTextSize(MyUtils.sp2px(getContext(), 15));
        Paint yTextPaint1 = new Paint(mRenderPaint);
        yTextPaint1.setStrokeWidth(4);
        // Redraws the selected column's label in the larger colored paint, one popupTextTopMargin
        // above where drawBackgroundLines puts unselected labels, with an underline two thirds of
        // a column wide.
        if (selectedum >= 0) {
            final StaticLayout staticLayout = new StaticLayout(bottomTextList.get(selectedum), mTextPaint1, canvas.getWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
            canvas.save();
            canvas.translate(x, mViewHeight - 2 * popupTextTopMargin - bottomTextHeight - bottomTextDescent);
            staticLayout.draw(canvas);
            canvas.restore();
            canvas.drawLine(x - backgroundGridWidth / 3, mViewHeight - popupTextTopMargin - sideLineLength / 2, x + backgroundGridWidth / 3, mViewHeight - popupTextTopMargin - sideLineLength / 2, yTextPaint1);
        }
    }

    /**
     * Height of the card around a single line of popup text, the glyph height plus the bottom
     * triangle plus three paddings; a 18 px glyph, 12 px triangle and 30 px padding give 120.
     * refreshTopLineLength compares row height against it.
     */
    private int getPopupHeight() {
        Rect r = new Rect();
        popupTextPaint.getTextBounds("9", 0, "9".length(), r);


        r = new Rect(-r.width() / 2,
                -r.height() - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin,
                r.width() / 2,
                popupTopPadding - popupBottomMargin);

        return r.height();
    }

    /**
     * Segment color table, filled in the constructor and indexed by leaf type modulo its size in
     * both refreshDrawDotList and drawLines, so the bars and the popup bullets match.
     */
    ArrayList<Integer> colors;

    // 画出值所在的线
    private void drawLines(Canvas canvas) {
        int limitY = yCoordinateList.get(yCoordinateList.size() - 1);

        // The bar is 7/9 of a column wide: a 135 px column gives 67 * 7 / 9 = 52 on each side, so
        // a 104 px bar.
        int width = (int) (backgroundGridWidth / 2 * 7f / 9);
        Rect r = new Rect();
        Paint p = new Paint();
        p.setAntiAlias(true);
        Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        Paint mTempPaint = new Paint(mLinePaint);
        mLinePaint.setColor(Color.parseColor("#FFFFFF"));

        p.setStrokeWidth(MyUtils.dip2px(getContext(), 2));

        // This color is kept on mRenderPaint, which drawBackgroundLines uses for the baseline and
        // drawPopup copies for the label underline.
        mRenderPaint.setColor(Color.parseColor(colorArray[1]));

        for (int i = 0; i < drawDotLists.size(); i++) {
            int m = drawDotLists.get(i).yPoints.size();
            int temph = limitY;

            if (m > 0) {
                for (int j = 0; j < m; j++) {

                    // Reads the color from dataLists by the same index as the Dot, which relies on
                    // refreshDrawDotList keeping both lists the same length and order.
                    p.setColor(colors.get(dataLists.get(i).getLeavesData().get(j).getType() % colors.size()));

                    r.set(drawDotLists.get(i).tx - width, drawDotLists.get(i).yPoints.get(j).getPoint(), drawDotLists.get(i).tx + width, temph);
                    canvas.drawRect(r, p);


                    canvas.drawLine(drawDotLists.get(i).tx - backgroundGridWidth / 2, drawDotLists.get(i).yPoints.get(j).getPoint(), drawDotLists.get(i).tx + backgroundGridWidth / 2, drawDotLists.get(i).yPoints.get(j).getPoint(), mLinePaint);


                    temph = drawDotLists.get(i).yPoints.get(j).getPoint();

                }
            } else {
                mLinePaint.setColor(Color.parseColor("#FFFFFF"));
                mTempPaint.setColor(Color.parseColor(colorArray[0]));
                canvas.drawCircle(drawDotLists.get(i).tx, yCoordinateList.get(yCoordinateList.size() - 1), SEL_DOT_OUTER_CIR_RADIUS, mLinePaint);
                canvas.drawCircle(drawDotLists.get(i).tx, yCoordinateList.get(yCoordinateList.size() - 1), SEL_DOT_INNER_CIR_RADIUS, mTempPaint);
            }
        }
    }

    /**
     * Draws every label except the selected one at its column's x, just above the label area, and
     * then the baseline across the full view width at the last row position.
     */
    private void drawBackgroundLines(Canvas canvas) {
        mTextPaint.setColor(Color.GRAY);

        if (bottomTextList != null)
            for (int i = 0; i < bottomTextList.size(); i++) {

                if (i == selectedum) continue;

                final StaticLayout sl = new StaticLayout(bottomTextList.get(i), mTextPaint, canvas.getWidth(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);

                canvas.save();
                canvas.translate(sideLineLength + i * backgroundGridWidth, mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent);

                sl.draw(canvas);

                canvas.restore();
            }
        float y = yCoordinateList.get(yCoordinateList.size() - 1);
        canvas.drawLine(0, y, getWidth(), y, mRenderPaint);
    }

    // 初始化控件时调用，确定布局控件的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);

        mViewHeight = measureHeight(heightMeasureSpec);

        refreshAfterDataChanged(); // 根据控件的高度重新设置单元格的宽度和高度
        setMeasuredDimension(width, mViewHeight);
    }

    /**
     * Preferred width is every gap plus both side margins: five labels with 135 px columns and 90
     * px sides give 4 * 135 + 180 = 720.
     */
    private int measureWidth(int widthMeasureSpec) {
        final int horizontalGridNum = getHorizontalGridNum();
        return getMeasurement(widthMeasureSpec, backgroundGridWidth * horizontalGridNum + sideLineLength * 2);
    }

    /**
     * Prefers a height of 0, so the view only gets a useful height from an EXACTLY spec.
     */
    private int measureHeight(int heightMeasureSpec) {
        return getMeasurement(heightMeasureSpec, 0);
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps the preferred size at it, and UNSPECIFIED uses
     * the preferred size.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY: {
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                // Take the minimum of the preferred size and what
                // we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            }
            default: {
                measurement = preferred;
                break;
            }
        }

        return measurement;
    }

    // 点时的检测
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointToSelect = findPointAt((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pointToSelect != null) {
                selectedDot = pointToSelect;
                pointToSelect = null;

                postInvalidate();
            } else {
                selectedum = -1;
                selectedDot = null;
                pointToSelect = null;
                postInvalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pointToSelect = null;
            selectedum = drawDotLists.indexOf(selectedDot);
            postInvalidate();
        }

        return true;
    }

    // 通过点击的坐标获取点
    private Dot findPointAt(int x, int y) {
        if (drawDotLists.isEmpty()) return null;

        final int radius = backgroundGridWidth / 2; // 分开计算，因为如果全部用矩形计算的话，杠就不能点弹出窗口，用圆又不大真实（椭圆形）

        Region r = new Region();
        Region r1 = new Region();

        // The hit area stops halfway down the label area, measured from the bottom of the view.
        final int bottom = mViewHeight - (bottomTextTopMargin + bottomTextHeight + bottomTextDescent) / 2;

        int i = 0;
        for (Dot d : drawDotLists) {
            final int px = d.tx;
            final int py = d.ty;

            final int left = px - radius, right = px + radius;
            r.set(left, py, right, bottom);
            r1.set(left, bottom - radius, right, bottom + radius);

            if (r.contains(x, y) || r1.contains(x, y)) {
                selectedum = i;
                return d;
            }

            i++;
        }

        return null;
    }

    /**
     * One column's drawing state: x and y are set once at creation, while tx, ty (the column top),
     * data (its total height) and yPoints (segment tops, bottom segment first) are replaced on
     * every refresh.
     */
    class Dot {
        int x, y, tx, ty, data;
        ArrayList<PointAndColor> yPoints;

        Dot(int x, int y, int tx, int ty, ArrayList<PointAndColor> lists, Integer data) {
            this.x = x;
            this.y = y;
            setTargetData(tx, ty, lists, data);
        }

        // 刷新此处数据
        Dot setTargetData(int tx, int ty, ArrayList<PointAndColor> data, Integer data1) {
            this.tx = tx;
            this.ty = ty;
            this.data = data1;
            this.yPoints = data;
            return this;
        }
    }

}
