/*
 * Draws a horizontally scrollable stacked bar chart in which each column has a bottom label and a
 * stack of coloured segments, and tapping a column shows a popup that lists the segments. Callers
 * set the labels with setBottomTextList, then the data with setDataList; measuring stores the view
 * height and rebuilds the Y grid, the X grid and the Dot list in refreshAfterDataChanged. Each Dot
 * holds a column's current and target top, and its segment tops as PointAndColor objects. The
 * animator Runnable steps them toward their targets and redraws until they settle. onDraw paints
 * the labels and baseline, then the bars, then the popup for the index chosen in onTouchEvent.
 */
package calnonex.android.graph.timeoff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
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
import java.util.HashMap;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.graph.MyUtils;
import calnonex.android.graph.PointAndColor;

public class TimeOff_Graph extends View {
    /** 是否自动适应数据数值为每格代表的值 */
    private boolean autoSetDataOfGird = true;
    /** 是否自动适应每格的宽度 */
    private boolean autoSetGridWidth = true;
    /** 每格代表的值.无需手动设置，当autoSetDataOfGird=true的时候，点击setDataList()会自动修改 */
    private int dataOfAGird = 10;
    /** 底部文字的高度 */
    private int bottomTextHeight = 0;
    /**
     * Deepest distance below the baseline reached by any label's glyph bounds; used with
     * bottomTextHeight to place the plot's bottom edge.
     */
    private int bottomTextDescent;
    private ArrayList<String> bottomTextList = new ArrayList<String>();  // 底部文字列表
    /**
     * Column data; index i pairs with bottomTextList index i and xCoordinateList index i, so this
     * list may not be longer than the label list.
     */
    private ArrayList<Class_Timeoff_Graph> dataLists;
    /**
     * Holds x_i = grid*i + grid/2 + 20*i; with a 90 px grid the centres are 45, 155, 265.
     */
    private ArrayList<Integer> xCoordinateList = new ArrayList<Integer>();      // 每一格中线组成的坐标列表
    /**
     * Runs from the top line (index 0) down to the baseline (last index); a column of height h has
     * its top at index (size - 1 - h).
     */
    private ArrayList<Integer> yCoordinateList = new ArrayList<Integer>();    // 每一格横线组成的坐标列表
    private ArrayList<Dot> drawDotLists = new ArrayList<Dot>();   // 实际绘制点的列表
    /**
     * Hit found on ACTION_DOWN, held until ACTION_UP commits it; its single key is the column
     * index.
     */
    private HashMap<Integer, Dot> pointToSelect;
    private Dot selectedDot;
    private Paint bottomTextPaint = new Paint();   // 绘制底部文字的画笔
    private TextPaint mTextPaint = new TextPaint(); // 绘制底部文字的画笔
    private Paint popupTextPaint = new Paint();
    private Paint mRenderPaint;    // 绘制底线的画笔
    private Paint SelectlinePaint;
    private HorizontalScrollView scrollView;
    private final int bottomTriangleHeight = 12;

    /**
     * Pixels moved per animation frame by a Dot and by each of its segment points.
     */
    int velocity = MyUtils.dip2px(getContext(), 4);//速度
    /** 顶部文字和背景之间的线长 */
    private int topLineLength = MyUtils.dip2px(getContext(), 12);
    /** 两侧空白填充的长度 */
    private int sideLineLength = MyUtils.dip2px(getContext(), 45) / 3 * 2;
    /** 背景之间的间隔长度 */
    private int backgroundGridWidth = MyUtils.dip2px(getContext(), 45);
    /** 边框顶部的填充大小 */
    private final int popupTopPadding = MyUtils.dip2px(getContext(), 10);
    /** 边框上小文字距上面节点的间隙 */
    private final int popupTextTopMargin = MyUtils.sp2px(getContext(), 5);
    /** 边框底部距离节点的间隙 */
    private final int popupBottomMargin = MyUtils.dip2px(getContext(), 5);
    private final int bottomTextTopMargin = MyUtils.sp2px(getContext(), 5);
    /** 底部和背景之间的线长 */
    private final int bottomLineLength = MyUtils.sp2px(getContext(), 22);
    /** 内实心圆的半径 */
    private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 2);
    /** 外环空心圆的半径 */
    private final int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
    /** 被选择的内实心圆的半径 */
    private final int SEL_DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
    /** 被选择的外环空心圆的半径 */
    private final int SEL_DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 7);
    /** BarView的高度 */
    private int mViewHeight;

    /** 顶部文字和背景之间的线长的最小长度 */
    private final int MIN_TOP_LINE_LENGTH = MyUtils.dip2px(getContext(), 12);
    /** 默认保留竖格子的数量 */
    private final int MIN_VERTICAL_GRID_NUM = 4;
    /** 默认保留横格子的数量 */
    private final int MIN_HORIZONTAL_GRID_NUM = 1;

    /** 弹出框里面副标题的颜色 */
    private final int popup_text_subtitle_color = Color.GRAY;

    /** 底部文字的颜色 */
    private final int BOTTOM_TEXT_COLOR = Color.GRAY;
    /**
     * Selected column index, or -1 for no selection; when set, onDraw draws the popup and
     * drawBackgroundLines skips that label.
     */
    private int selectedum = -1;
    /**
     * Colour strings parsed on use; index 0 and index 1 are used for the empty-column marker, the
     * baseline and the highlighted label.
     */
    private String[] colorArray = Constants.getColorArray();

    public TimeOff_Graph(Context context, AttributeSet attrs) {
        super(context, attrs);

        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(popup_text_subtitle_color);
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
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        SelectlinePaint = new Paint();
        SelectlinePaint.setAntiAlias(true);
        SelectlinePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
        SelectlinePaint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * remove any queued updates.
     *
     */
    public void removeAnimator() {
        removeCallbacks(animator);
    }

    /**
     * add runnable.
     *
     */
    public void addAnimator() {
        post(animator);
    }

    /**
     * Each frame advances every Dot one step and reposts itself after 12 ms while any Dot or
     * segment point is still moving. It invalidates on every run, including the last, so the
     * resting position is drawn.
     */
    private Runnable animator = new Runnable() {

        @Override
        public void run() {
            boolean needNewFrame = false;
            for (Dot dot : drawDotLists) {
                dot.update();
                if (!dot.isAtRest()) {
                    needNewFrame = true;
                }
            }
            if (needNewFrame) {
                postDelayed(this, 12);
            }
            invalidate();
        }
    };

    public TimeOff_Graph(Context context) {
        this(context, null);
    }

    /**
     * 设置底部文字
     *
     * @param bottomTextList 文字数组
     */
    public void setBottomTextList(ArrayList<String> bottomTextList) {
        // The list is kept by reference, so later changes the caller makes to it reach the graph,
        // and setBottomTextListToWrite changes this same list.
        this.bottomTextList = bottomTextList;
        Rect rect = new Rect();
        bottomTextDescent = 0;
        bottomTextHeight = 0;
        int maxTextWidth = 0;
        for (String str : bottomTextList) {
            bottomTextPaint.getTextBounds(str, 0, str.length(), rect);
            if (bottomTextHeight < rect.height()) {
                bottomTextHeight = rect.height();
            }
            if (autoSetGridWidth) {
                if (maxTextWidth < rect.width()) {
                    maxTextWidth = rect.width();
                }
            }
            if (bottomTextDescent < Math.abs(rect.bottom)) {
                bottomTextDescent = Math.abs(rect.bottom);
            }
        }

        // Triples the tallest glyph height to leave room for labels that wrap onto more lines; the
        // plot's bottom edge moves up by this amount.
        bottomTextHeight *= 3; // 折行后的冗余大小
        // ----------- 更新列表 ----------
        refreshXCoordinateList(getHorizontalGridNum());
    }

    /** 设置底部转换后的文字.. */
    public void setBottomTextListToWrite(ArrayList<String> bottomTextList) {
        // Copies into the existing list and clears the selected Dot. It recomputes neither text
        // metrics nor coordinates, so the label count should stay the same as before.
        selectedDot = null;
        this.bottomTextList.clear();
        this.bottomTextList.addAll(bottomTextList);
    }

    /**
     * 设置各条的信息
     *
     * @param dataList dataList如果长度大于bottomTextList的长度，抛出异常
     */
    public void setDataList(ArrayList<Class_Timeoff_Graph> dataList) {
        // A new data set invalidates any selection, because indices may now point to different or
        // missing columns.
        selectedDot = null;
        selectedum = -1;
        this.dataLists = dataList;
        // xCoordinateList has one entry per label, so a longer data list would index past it when
        // the dots are built.
        if (dataList.size() > bottomTextList.size()) {
            throw new RuntimeException(
                    "sample.BarView error: dataList.size() > bottomTextList.size() !!!");
        }
        // --------- 自动适应格数 ---------
        int maxHeight = 0;
        if (autoSetDataOfGird) {
            for (Class_Timeoff_Graph cl : dataList) {
                if (maxHeight < cl.getHeight()) {
                    maxHeight = cl.getHeight();
                }
            }
        }
        // Finds the power of ten just above a tenth of the tallest column: for maxHeight 350,
        // 350/10 = 35, so 1 grows to 10 and then 100 and stops. With autoSetDataOfGird false,
        // maxHeight stays 0 and the result is 1.
        dataOfAGird = 1;
        while (maxHeight / 10 > dataOfAGird) {
            dataOfAGird = dataOfAGird * 10;
        }
        // --------- 自动适应格数 ------end----

        refreshAfterDataChanged();
        setMinimumWidth(0);
        postInvalidate();
    }

    /***
     * 当数据列表变化之后，需要改变的
     */
    private void refreshAfterDataChanged() {

        selectedDot = null;
        selectedum = -1;

        // The order matters: topLineLength must be final before the Y list is built, and both
        // coordinate lists must exist before dots are placed on them. The animator is removed
        // before it is posted again so that two frame chains never run at once.
        int verticalGridNum = getVerticalGridlNum();

        refreshTopLineLength(verticalGridNum);
        refreshYCoordinateList(verticalGridNum);
        refreshXCoordinateList(getHorizontalGridNum());
        refreshDrawDotList(verticalGridNum);
        removeAnimator();
        addAnimator();
    }

    /**
     * 获取应该绘制的竖格子数量，默认MIN_VERTICAL_GRID_NUM个，自动在数据量大的时候增加
     *
     * @return 需要绘制的竖格子数量
     */
    private int getVerticalGridlNum() {
        // Returns the larger of 4 and (tallest column + 1), so the tallest bar always stays at
        // least one grid row below the top line.
        int returnValue = MIN_VERTICAL_GRID_NUM;
        if (dataLists == null || dataLists.isEmpty()) {
            return returnValue;
        }
        for (Class_Timeoff_Graph cl : dataLists) {
            if (returnValue < cl.getHeight() + 1) {
                returnValue = cl.getHeight() + 1;
            }
        }
        return returnValue;
    }

    /**
     * 获取应该绘制的横格子数量，默认MIN_HORIZONTAL_GRID_NUM个，自动在文字个数多的时候增加
     *
     * @return 需要绘制的横格子数量
     */
    private int getHorizontalGridNum() {
        // Never returns less than 1, so an empty label list still yields one X position.
        int returnValue = bottomTextList.size();
        if (returnValue < MIN_HORIZONTAL_GRID_NUM) {
            returnValue = MIN_HORIZONTAL_GRID_NUM;
        }
        return returnValue;
    }

    /**
     * 按照格子的数量刷新XList
     *
     * @param gridNum 宽度格子的数量
     */
    private void refreshXCoordinateList(int gridNum) {
        xCoordinateList.clear();
        int middleX = backgroundGridWidth / 2;
        for (int i = 0; i < gridNum; i++) {
            // The extra 20 px per column must match the label placement in drawBackgroundLines and
            // the width sum in measureWidth.
            xCoordinateList.add(backgroundGridWidth * i + middleX + i * 20);
        }
    }

    /***
     * 根据格数刷新YList
     *
     * @param gridNum 高度格子的数量
     */
    private void refreshYCoordinateList(int gridNum) {
        yCoordinateList.clear();
        // Produces gridNum + 1 lines spread evenly with integer division. With height 400, top 24
        // and 76 px reserved below, the usable 300 px for 4 rows gives 24, 99, 174, 249, 324.
        for (int i = 0; i < gridNum + 1; i++) {
            yCoordinateList.add(topLineLength + (mViewHeight - topLineLength
                    - bottomTextHeight - bottomTextTopMargin - bottomLineLength - bottomTextDescent) * i / gridNum);
        }
    }

    /**
     * 刷新每个Dot的数据
     */
    private void refreshDrawDotList(int verticalGridNum) {
        // With no data the existing dots are left untouched, apart from the redraw below.
        if (dataLists != null && !dataLists.isEmpty()) {
            int oldDrawDotListLength = 0;
            if (!drawDotLists.isEmpty()) {
                oldDrawDotListLength = drawDotLists.size();
            }

            // Baseline Y; new columns and every segment start their animation from here.
            int currrentYPoint = yCoordinateList.get(verticalGridNum);
            for (int i = 0; i < dataLists.size(); i++) {
                int newXPoint = xCoordinateList.get(i);
                int newYPoint = yCoordinateList.get(verticalGridNum - dataLists.get(i).getHeight());
                ArrayList<PointAndColor> points = new ArrayList<PointAndColor>();
                int size = yCoordinateList.size();
                int totalV = 0;
                // totalV sums leaf values so that each segment's top sits at the cumulative
                // height. For a baseline index of 6 and values 2 and 3, the tops use indices 4 and
                // 1.
                for (int j = 0; j < dataLists.get(i).getLeavesData().size(); j++) {

                    try {
                        // If reading a leaf value throws, that leaf is skipped entirely and adds
                        // nothing to totalV.
                        totalV += dataLists.get(i).getLeavesData().get(j).getV();
                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        // An index outside yCoordinateList throws here, and the empty catch drops
                        // that point while its value stays in totalV. The subtitle is the value
                        // divided by 100, so 250 shows as "2.5".
                        points.add(new PointAndColor(currrentYPoint,
                                yCoordinateList.get(Math.min(size, verticalGridNum - totalV)),
                                dataLists.get(i).getLeavesData().get(j).getColor(),
                                dataLists.get(i).getLeavesData().get(j).getTitle(),
                                String.valueOf(dataLists.get(i).getLeavesData().get(j)
                                        .getV() / 100f),
                                velocity));
                    } catch (Exception e) {
                    }
                }
                // Indices beyond the old list get a new Dot that rises from the baseline. Existing
                // Dots are retargeted in place, so they animate from their current height to the
                // new one.
                if (i > oldDrawDotListLength - 1) {
                    drawDotLists.add(new Dot(newXPoint, currrentYPoint,
                            newXPoint, newYPoint, points, dataLists.get(i)
                            .getHeight()));
                } else {
                    drawDotLists.set(i,
                            drawDotLists.get(i).setTargetData(newXPoint,
                                    newYPoint, points, dataLists.get(i).getHeight()));
                }
            }
            // Trims Dots left over from a larger previous data set so that indices match dataLists
            // again.
            int cut = drawDotLists.size() - dataLists.size();
            for (int i = 0; i < cut; i++) {
                drawDotLists.remove(drawDotLists.size() - 1);
            }
        }

        invalidate();
    }

    /**
     * 设置顶部文字区域的间隙高度
     *
     * @param gridNum 高度格子的数量
     */
    private void refreshTopLineLength(int gridNum) {

        // Estimates one row height with two spare rows. If a popup would not fit in a row, the top
        // gap grows to the popup height plus both dot radii plus 2 px; otherwise it returns to the
        // minimum.
        int grid_height = (mViewHeight - topLineLength
                - bottomTextHeight - bottomTextTopMargin) / (gridNum + 2);
        if (grid_height < getPopupHeight()) {
            topLineLength = getPopupHeight() + DOT_OUTER_CIR_RADIUS + DOT_INNER_CIR_RADIUS + 2;
        } else {
            topLineLength = MIN_TOP_LINE_LENGTH;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout editor draws nothing, because the coordinate lists depend on runtime
        // measurement.
        if (isInEditMode()) {
            return;
        }

        drawBackgroundLines(canvas);
        drawLines(canvas);
        if (selectedum != -1) {
            if (selectedDot != null) {

                // scrollView must be set through setHorizScroll before a selection is drawn. With
                // a 90 px grid, index 3 scrolls to x = 270.
                scrollView.smoothScrollTo(backgroundGridWidth * selectedum, 0);
                drawPopup(canvas, String.valueOf(selectedDot.data), selectedDot, R.drawable.popup_card_horiz);
            }
        }
    }

    /**
     * The scroll view is used only to bring the selected column into view from onDraw.
     */
    public void setHorizScroll(HorizontalScrollView horizontalScrollView) {
        scrollView = horizontalScrollView;
    }

    /**
     * Builds one line per segment, from the last segment to the first so the top of the stack is
     * listed first. Each line is a dot glyph and the bold title in the segment's colour, then " :
     * " and the grey subtitle. A column with no segments gives a single no_leave line instead.
     */
    private SpannableStringBuilder getSpannedText(Dot dot) {
        SpannedString spanString = null;

        if (dot.yPoints.size() > 0) {
            for (int i = dot.yPoints.size() - 1; i >= 0; i--) {

                SpannableStringBuilder sp = new SpannableStringBuilder("\u25CF\t" + dot.yPoints.get(i).getTitle());
                sp.setSpan(new ForegroundColorSpan(dot.yPoints.get(i).getColor()), 0, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableStringBuilder spSubtitle = new SpannableStringBuilder("\t" + dot.yPoints.get(i).getSubtitle());
                spSubtitle.setSpan(new ForegroundColorSpan(
                        popup_text_subtitle_color), 0, spSubtitle.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The first line starts the string and later lines are appended after a newline;
                // concat keeps the spans of every part.
                if (spanString == null)
                    spanString = (SpannedString) TextUtils.concat(sp, " : ",
                            spSubtitle);
                else
                    spanString = (SpannedString) TextUtils.concat(spanString, "\n",
                            sp, " : ", spSubtitle);
            }

            return new SpannableStringBuilder(spanString);
        } else {
            SpannableStringBuilder sp = new SpannableStringBuilder("\u25CF\t" + getResources().getString(R.string.no_leave));
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorArray[1])), 0, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // concat of a single element returns that element itself, so it is not a SpannedString
            Spanned spanned = (Spanned) TextUtils.concat(sp);

            return new SpannableStringBuilder(spanned);
        }

    }

    /**
     * 绘制选中条的弹出框
     */
    private void drawPopup(Canvas canvas, String _strData_NOT_USED,
                           Dot dot, int drawableID) {
        // ------计算文字----
        int padding_sub_title = 0;
        // points and strData are used only to measure textBounds and to choose the padding; the
        // popup itself shows the spanned text from getSpannedText.
        String points = "|" + dot.data + "|";

        for (int i = 0; i < dot.yPoints.size(); i++) {
            points += dot.yPoints.get(i).getPoint() + ",";
        }

        String strData = "Clock In : 9:30AM\nBreak : " + points + "\nClock Out : 8:30AM\nWork Hours : 8:00Hrs";

        if (strData.length() == 1) {
            padding_sub_title = MyUtils
                    .dip2px(getContext(), 28);
        } else {
            padding_sub_title = MyUtils
                    .dip2px(getContext(), 25);
        }

        // The popup is anchored at the column's current animated top, raised by 5 dp.
        int XStart = dot.x;
        int YStart = dot.y;
        YStart = YStart - MyUtils.dip2px(getContext(), 5);
        Rect textBounds = new Rect();
        popupTextPaint.getTextBounds(strData, 0,
                strData.length(), textBounds);

        SpannableStringBuilder ssbStr = getSpannedText(dot);
        TextPaint popupPaint = new TextPaint();
        popupPaint.setAntiAlias(true);
        popupPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        popupPaint.setTextAlign(Paint.Align.LEFT);
        popupPaint.setStyle(Paint.Style.FILL);
        popupPaint.setFakeBoldText(true);

        // 绘制顶部浮动框上的文字
        StaticLayout staticLayout = new StaticLayout(
                ssbStr, popupPaint,
                canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
                10, false);
        Rect bounds = new Rect();
        int MaxWidth = 0, strHeight = 0;

        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            staticLayout.getLineBounds(0, bounds);
            strHeight = bounds.height();

            if (!(MaxWidth > staticLayout.getLineWidth(i))) {
                MaxWidth = (int) staticLayout.getLineWidth(i);
            }
        }

        // Total text height is the first line's height times the line count.
        strHeight = strHeight * staticLayout.getLineCount();
        int midWidth = MaxWidth / 2;

        int rightOffset = midWidth + padding_sub_title;
        int bottomOffset = popupTopPadding * 2 + strHeight;
        // horizontal shift of the popup frame
        int shift = rightOffset;

        // Before shifting, the frame spans XStart ± (midWidth + padding). Shifting by that
        // half-width puts its left edge on the column: with XStart 200, midWidth 60 and padding
        // 50, the frame covers 200..420.
        rightOffset = XStart + midWidth + padding_sub_title;

        // horizontal shift of the popup text
        int leftOffset;
        // When the frame would pass the right edge, the text is drawn to the left of the column,
        // at XStart - MaxWidth - padding; otherwise it starts at XStart + padding.
        if (rightOffset + shift > getMeasuredWidth()) {
            leftOffset = MaxWidth + padding_sub_title;
        } else {
            leftOffset = 0;
            leftOffset -= padding_sub_title;
        }

        // A negative shift mirrors the frame so that it ends at the column instead of starting
        // there.
        if (rightOffset + shift > getWidth()) {
            shift = -shift;
        }

        // The frame hangs downward from the dot. If its bottom would go below the area above the
        // labels, bottomOffset is reduced by the overflow, which puts the bottom exactly on that
        // limit.
        if (popupTopPadding * 2 + YStart - bottomTriangleHeight
                - popupBottomMargin + bottomOffset > mViewHeight
                - popupTextTopMargin - bottomTextHeight - bottomTextDescent) {
            bottomOffset -= popupTopPadding * 2 + YStart
                    - bottomTriangleHeight - popupBottomMargin + bottomOffset - (mViewHeight - popupTextTopMargin - bottomTextHeight - bottomTextDescent);
        }
        rightOffset += shift;
        int leftRect = XStart - midWidth - padding_sub_title;
        leftRect += shift;
        Rect drawRect = new Rect(leftRect, YStart - strHeight - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin + bottomOffset,
                rightOffset, YStart + popupTopPadding * 2 - bottomTriangleHeight - popupBottomMargin + bottomOffset);

        // The nine-patch stretches to the computed frame without distorting its edges.
        NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.popup_card_horiz);
        drawable.setBounds(drawRect);
        drawable.draw(canvas);


        Paint mPieRenderer = new Paint();
        mPieRenderer.setAntiAlias(true);

        Paint mPieRenderer1 = new Paint(mPieRenderer);

        mPieRenderer.setColor(Color.parseColor("#FFFFFF"));

        canvas.save();
        // Moves the canvas origin to the text's top-left corner so that the StaticLayout draws in
        // place; save and restore keep the translation from reaching later draws.
        canvas.translate(XStart - leftOffset, YStart - strHeight - popupTopPadding + popupTextTopMargin / 2 + bottomOffset);
        staticLayout.draw(canvas);
        canvas.restore();

        // Selection line from the column top down to the plot's bottom edge.
        canvas.drawLine(XStart, dot.y, XStart, mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent, SelectlinePaint);

        // Marks each segment top with a white outer ring and an inner disc in the segment's
        // colour.
        if (dot.yPoints.size() > 0) {
            for (int i = 0; i < dot.yPoints.size(); i++) {
                mPieRenderer1.setColor(dot.yPoints.get(i).getColor());
                canvas.drawLine(XStart, dot.yPoints.get(i).getPoint(), XStart, dot.yPoints.get(i).getPoint(), mPieRenderer);
                canvas.drawCircle(XStart, dot.yPoints.get(i).getPoint(),
                        SEL_DOT_OUTER_CIR_RADIUS, mPieRenderer);
                canvas.drawCircle(XStart, dot.yPoints.get(i).getPoint(),
                        SEL_DOT_INNER_CIR_RADIUS, mPieRenderer1);
            }
        } else {
            // An empty column is marked at the baseline with inverted colours: colorArray[0]
            // outside and white inside.
            mPieRenderer.setColor(Color.parseColor(colorArray[0]));
            mPieRenderer1.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawCircle(XStart, yCoordinateList.get(yCoordinateList.size() - 1),
                    SEL_DOT_OUTER_CIR_RADIUS, mPieRenderer);
            canvas.drawCircle(XStart, yCoordinateList.get(yCoordinateList.size() - 1),
                    SEL_DOT_INNER_CIR_RADIUS, mPieRenderer1);

        }

        TextPaint highlightTextPaint = new TextPaint(mTextPaint);
        highlightTextPaint.setColor(Color.parseColor(colorArray[1]));
        highlightTextPaint.setTextSize(MyUtils.sp2px(getContext(), 15));

        Paint mPieRenderer2 = new Paint(mRenderPaint);
        mPieRenderer2.setStrokeWidth(4);
        // Redraws the selected label larger and in colorArray[1], with a line two thirds of a grid
        // wide under it. drawBackgroundLines skips this index so the label is not drawn twice.
        if (selectedum >= 0) {
            // ------计算文字----
            StaticLayout staticLayout2 = new StaticLayout(
                    bottomTextList.get(selectedum), highlightTextPaint,
                    canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);

            canvas.save();

            canvas.translate(XStart,
                    mViewHeight - popupTextTopMargin * 2 - bottomTextHeight - bottomTextDescent);

            // ---- 绘制选中的底部文字 ------
            staticLayout2.draw(canvas);
            canvas.restore();

            canvas.drawLine(XStart - backgroundGridWidth / 3, mViewHeight - popupTextTopMargin,
                    XStart + backgroundGridWidth / 3, mViewHeight - popupTextTopMargin, mPieRenderer2);

        }

    }

    /**
     * 获取弹出框的高度
     */
    private int getPopupHeight() {
        Rect bounds = new Rect();

        // The rectangle's height reduces to digit height + triangle + 3 × top padding, because the
        // bottom margins cancel; for example 10 + 12 + 60 = 82 px.
        popupTextPaint.getTextBounds("9", 0, 1, bounds);
        Rect drawRect = new Rect(-bounds.width() / 2, -bounds.height() - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin,
                bounds.width() / 2, popupTopPadding - popupBottomMargin);
        return drawRect.height();
    }

    /***
     * 绘制每一条的柱形
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        int currentIndex = 0;
        // Each segment is filled from its own top down to the previous segment's top, starting at
        // the baseline, so the rectangles stack without overlapping.
        int lastYpoint = yCoordinateList.get(yCoordinateList.size() - 1);
        int bar_width = backgroundGridWidth / 2;
        // With a 90 px grid, bar_width is 45 and bar_space is 35, which gives a 70 px wide bar.
        int bar_space = bar_width * 7 / 9;
        Rect mRect = new Rect();
        Paint barPaint = new Paint();
        barPaint.setAntiAlias(true);
        Paint mPieRenderer1 = new Paint();
        mPieRenderer1.setAntiAlias(true);
        Paint mPieRenderer2 = new Paint(mPieRenderer1);
        mPieRenderer1.setColor(Color.parseColor("#FFFFFF"));

        barPaint.setStrokeWidth(MyUtils.dip2px(getContext(), 2));
        mRenderPaint.setColor(Color.parseColor(colorArray[1]));
        for (int i = 0; i < drawDotLists.size(); i++) {
            int pointsSize = drawDotLists.get(i).yPoints.size();
            if (pointsSize > 0) {

                lastYpoint = yCoordinateList.get(yCoordinateList.size() - 1);

                for (int j = 0; j < pointsSize; ) {
                    // Colours come from the leaf at the same index as the point.
                    barPaint.setColor(dataLists.get(i).getLeavesData().get(j).getColor());

                    mRect.set(drawDotLists.get(i).x - bar_space,
                            drawDotLists.get(i).yPoints.get(j).getPoint(), drawDotLists.get(i).x
                                    + bar_space, lastYpoint);
                    currentIndex = j + 1;
                    // Only the top segment gets rounded corners; the lower ones are plain
                    // rectangles.
                    if (currentIndex == pointsSize) {
                        drawTopRoundRect(canvas, new RectF(mRect), barPaint);
                    } else {
                        canvas.drawRect(mRect, barPaint);
                    }

                    // A white line across the full grid width at each segment top separates the
                    // stacked colours.
                    canvas.drawLine(
                            drawDotLists.get(i).x - backgroundGridWidth / 2,
                            drawDotLists.get(i).yPoints.get(j).getPoint(),
                            drawDotLists.get(i).x + backgroundGridWidth / 2,
                            drawDotLists.get(i).yPoints.get(j).getPoint(),
                            mPieRenderer1);


                    lastYpoint = drawDotLists.get(i).yPoints.get(j).getPoint();
                    j = currentIndex;

                }
            } else {
                // Columns without segments get a baseline marker: a white outer disc with a
                // colorArray[0] inner disc.
                mPieRenderer1.setColor(Color.parseColor("#FFFFFF"));
                mPieRenderer2.setColor(Color.parseColor(colorArray[0]));
                canvas.drawCircle(drawDotLists.get(i).x,
                        yCoordinateList.get(yCoordinateList.size() - 1),
                        SEL_DOT_OUTER_CIR_RADIUS, mPieRenderer1);
                canvas.drawCircle(drawDotLists.get(i).x,
                        yCoordinateList.get(yCoordinateList.size() - 1),
                        SEL_DOT_INNER_CIR_RADIUS, mPieRenderer2);
            }
        }

    }

    private void drawBackgroundLines(final Canvas canvas) {

        mTextPaint.setColor(BOTTOM_TEXT_COLOR);
        final float middleX = backgroundGridWidth / 2;
        // -------- 绘制底部文字 --------
        if (bottomTextList != null) {
            for (int i = 0; i < bottomTextList.size(); i++) {
                // The selected label is skipped here because drawPopup draws it highlighted.
                if (i != selectedum) {
                    StaticLayout staticLayout = new StaticLayout(
                            bottomTextList.get(i), mTextPaint, canvas.getWidth(),
                            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
                    canvas.save();

                    // Same X formula as refreshXCoordinateList, placed below the plot's bottom
                    // edge.
                    canvas.translate(backgroundGridWidth * i + middleX + i * 20,
                            mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent);
                    staticLayout.draw(canvas);
                    canvas.restore();
                }
            }

        }

        // Baseline across the whole view width, at the last Y grid line.
        canvas.drawLine(0, yCoordinateList.get(yCoordinateList.size() - 1), getWidth(),
                yCoordinateList.get(yCoordinateList.size() - 1), mRenderPaint);


    }

    private void drawTopRoundRect(Canvas canvas, RectF mRect, Paint mPaint) {
        int radious = backgroundGridWidth / 2;
        float dif = mRect.bottom - mRect.top;
        // A bar shorter than the corner radius is drawn square, because a rounded rectangle that
        // small would not fill its corners.
        if (dif < radious) {
            canvas.drawRect(mRect, mPaint);
            return;
        }
        // All four corners are rounded first, then a plain rectangle from top + radius down covers
        // the lower two. Only the top corners stay rounded.
        canvas.drawRoundRect(mRect, radious, radious, mPaint);
        canvas.drawRect(mRect.left, mRect.top + radious, mRect.right,
                mRect.bottom, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        // The height must be stored before refreshing, because every Y coordinate is derived from
        // it. A measure pass rebuilds the coordinates and restarts the animation only when the
        // height changes or no coordinates exist yet.
        if (mViewHeight != height || yCoordinateList.isEmpty()) {
            mViewHeight = height;
            refreshAfterDataChanged();
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The width is the side padding on both ends plus one grid and 20 px per extra column. For
     * example, at 2x density the grid is 90 px and the sides are 60 px, so 5 columns give
     * 120 + 360 + 80 = 560.
     */
    private int measureWidth(int measureSpec) {
        // 两侧的冗余长度
        int fillLength = sideLineLength * 2;
        fillLength += (backgroundGridWidth + 20) * (getHorizontalGridNum() - 1);
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        // AT_MOST caps the content width at the limit, EXACTLY keeps the given size, and
        // UNSPECIFIED uses the content width.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                specSize = Math.min(fillLength, specSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                specSize = fillLength;
                break;
        }
        return specSize;
    }

    private int measureHeight(int measureSpec) {
        // The content height is 0, so only an EXACTLY spec gives a non-zero height; AT_MOST and
        // UNSPECIFIED both return 0.
        int fillLength = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                specSize = Math.min(fillLength, specSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                specSize = fillLength;
                break;
        }
        return specSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A selection is committed only on ACTION_UP; a tap off every column clears the selection.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            pointToSelect = findPointAt((int) motionEvent.getX(),
                    (int) motionEvent.getY());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (pointToSelect != null) {
                selectedum = pointToSelect.keySet().iterator().next();
                selectedDot = pointToSelect.get(selectedum);
                pointToSelect = null;
                postInvalidate();
            } else {
                selectedum = -1;
                selectedDot = null;
                pointToSelect = null;
                postInvalidate();
            }
        }

        // Returning true keeps this view receiving the later events of the gesture, including
        // ACTION_UP.
        return true;
    }

    private HashMap<Integer, Dot> findPointAt(int x, int y) {
        if (drawDotLists.isEmpty()) {
            return null;
        }
        // Each column's hit area is one grid wide: a strip from its current top down to the middle
        // of the label band, plus a square of one grid around that point. The first matching
        // column wins.
        int radious = backgroundGridWidth / 2;
        Region r = new Region();
        Region r2 = new Region();

        // Midpoint of the label band below the plot, so taps on a column's label also select it.
        int yPoint = mViewHeight - (bottomTextTopMargin + bottomTextHeight + bottomTextDescent) / 2;
        int index = 0;
        for (Dot dot : drawDotLists) {
            int yt = dot.y;
            r.set(dot.x - radious, yt, dot.x + radious, yPoint);
            r2.set(dot.x - radious, yPoint - radious, dot.x + radious, yPoint
                    + radious);
            if (r.contains(x, y) || r2.contains(x, y)) {
                HashMap<Integer, Dot> map = new HashMap<Integer, Dot>();
                map.put(index, dot);
                return map;
            }
            index++;
        }
        return null;
    }

    /**
     * Animated state for one column. x jumps straight to its target, while y and each segment
     * point move by velocity per frame.
     */
    class Dot {

        /**
         * Column height in grid rows, copied from the data item.
         */
        int data;
        ArrayList<PointAndColor> yPoints;
        int x;
        int y;
        int targetX;
        int targetY;

        Dot(int x, int y, int targetX, int targetY, ArrayList<PointAndColor> points, Integer data) {
            this.x = x;
            this.y = y;
            setTargetData(targetX, targetY, points, data);
        }

        /**
         * Sets x directly but leaves y as it is, so a retargeted column animates vertically from
         * its present height.
         */
        Dot setTargetData(int targetX, int targetY, ArrayList<PointAndColor> points, Integer data) {
            x = targetX;
            this.targetX = targetX;
            this.targetY = targetY;
            this.data = data;
            this.yPoints = points;
            return this;
        }

        /**
         * At rest only when the Dot's own position and every segment point have reached their
         * targets.
         */
        boolean isAtRest() {
            boolean atRest = x == targetX && y == targetY;
            if (!atRest) {
                return atRest;
            }
            for (PointAndColor p : yPoints) {
                atRest = atRest && p.isAtRest();
                if (!atRest) {
                    return atRest;
                }
            }
            return atRest;
        }

        void update() {
            y = updateSelf(y, targetY, velocity);
            for (PointAndColor p : yPoints) {
                p.update();
            }
        }

        /**
         * Steps by velocity toward the target and snaps once within one step. With velocity 8, y
         * 100 moves to 92, then to 84; 84 is 4 px from a target of 80, so it snaps to 80.
         */
        private int updateSelf(int y, int yHeight, int velocity) {
            if (y < yHeight) {
                y += velocity;
            } else if (y > yHeight) {
                y -= velocity;
            }
            if (Math.abs(yHeight - y) < velocity) {
                y = yHeight;
            }
            return y;
        }

    }

}
