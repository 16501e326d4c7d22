/*
 * Draws an animated stacked bar chart of hour values, one bar per bottom label, with a tappable
 * popup that breaks down the selected bar. setBottomTextList supplies the labels and x columns,
 * and setDataList supplies one Class_Attendance_Graph per label. onMeasure fixes the height and
 * grid width, then rebuilds the y levels and one Dot per bar whose segment tops are PointAndColor
 * entries. A posted Runnable moves every Dot toward its target in 12 ms steps and invalidates
 * until all are at rest. onDraw paints labels and the baseline, then the bars, then the popup once
 * a touch has selected a bar.
 */
package calnonex.android.graph.attendance;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.graph.MyUtils;
import calnonex.android.graph.PointAndColor;

public class Attendance_Graph extends View {
    /**
     * When false, setDataList skips the scan for the largest height, so max stays 0 and
     * dataOfAGird ends at 1.
     */
    private boolean autoSetDataOfGird = true;
    /**
     * Only gates the tracking of the widest label in setBottomTextList; the grid width itself is
     * recomputed from the measured width in resetGridWidth.
     */
    private boolean autoSetGridWidth = true;
    private int dataOfAGird = 10;
    /**
     * Pixels moved per animation step by every Dot and passed to each PointAndColor; 4dp converted
     * to pixels.
     */
    int velocity;
    private int topLineLength;
    private int sideLineLength;
    private int backgroundGridWidth;
    private int bottomTextHeight = 0;
    /**
     * Its size is the horizontal grid count, so it decides how many x columns exist and how many
     * data entries setDataList accepts.
     */
    private ArrayList<String> bottomTextList = new ArrayList();
    /**
     * Centre x of each column, index-aligned with bottomTextList; drawBackgroundLines repeats the
     * same formula for the labels, so both must change together.
     */
    private ArrayList<Integer> xCoordinateList = new ArrayList();
    /**
     * Y of each horizontal level from the top down; the last entry is the baseline where a value
     * of 0 sits, and a value h maps to index (size - 1 - h).
     */
    private ArrayList<Integer> yCoordinateList = new ArrayList();
    /**
     * One Dot per entry of dataLists at the same index; kept across data changes so bars animate
     * from their previous positions instead of restarting.
     */
    private ArrayList<Dot> drawDotLists = new ArrayList();
    private ArrayList<Class_Attendance_Graph> dataLists;
    private Paint bottomTextPaint = new Paint();
    private int bottomTextDescent;
    private TextPaint mTextPaint = new TextPaint();
    private Paint mRenderPaint;
    private Paint popupTextPaint = new Paint();
    private Paint SelectlinePaint;
    /**
     * Assigned only in onMeasure, so every layout computation before the first measure sees 0.
     */
    private int mViewHeight;
    private HashMap<Integer, Dot> pointToSelect;
    private Dot selectedDot;
    private final int popupTopPadding;
    private final int popupTextTopMargin;
    private final int popupBottomMargin;
    private final int bottomTextTopMargin;
    private final int bottomLineLength;
    private final int bottomTriangleHeight = 12;
    private final int DOT_INNER_CIR_RADIUS;
    private final int DOT_OUTER_CIR_RADIUS;
    private final int SEL_DOT_INNER_CIR_RADIUS;
    private final int SEL_DOT_OUTER_CIR_RADIUS;
    private final int MIN_TOP_LINE_LENGTH;
    private final int MIN_VERTICAL_GRID_NUM;
    private final int MIN_HORIZONTAL_GRID_NUM;
    private final int popup_text_subtitle_color;
    /**
     * Index of the selected bar into both bottomTextList and drawDotLists, or -1 when nothing is
     * selected; always reset together with selectedDot.
     */
    private int selectedum = -1;
    private final int BOTTOM_TEXT_COLOR;
    private String[] colorArray = Constants.getColorArray();
    private Runnable animator;

    public Attendance_Graph(Context context) {
        this(context, (AttributeSet) null);
    }

    public Attendance_Graph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.velocity = MyUtils.dip2px(this.getContext(), 4.0F);
        this.topLineLength = MyUtils.dip2px(this.getContext(), 12.0F);
        // Integer division runs before the multiply, so with 45dp = 135px this gives 135 / 3 * 2 =
        // 90px.
        this.sideLineLength = MyUtils.dip2px(this.getContext(), 45.0F) / 3 * 2;
        this.backgroundGridWidth = MyUtils.dip2px(this.getContext(), 45.0F);
        this.popupTopPadding = MyUtils.dip2px(this.getContext(), 10.0F);
        this.popupTextTopMargin = MyUtils.sp2px(this.getContext(), 5.0F);
        this.popupBottomMargin = MyUtils.dip2px(this.getContext(), 5.0F);
        this.bottomTextTopMargin = MyUtils.sp2px(this.getContext(), 5.0F);
        this.bottomLineLength = MyUtils.sp2px(this.getContext(), 22.0F);
        this.DOT_INNER_CIR_RADIUS = MyUtils.dip2px(this.getContext(), 2.0F);
        this.DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(this.getContext(), 5.0F);
        this.SEL_DOT_INNER_CIR_RADIUS = MyUtils.dip2px(this.getContext(), 5.0F);
        this.SEL_DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(this.getContext(), 7.0F);
        this.MIN_TOP_LINE_LENGTH = MyUtils.dip2px(this.getContext(), 12.0F);
        this.MIN_VERTICAL_GRID_NUM = 4;
        this.MIN_HORIZONTAL_GRID_NUM = 1;
        this.popup_text_subtitle_color = Color.BLACK;
        this.BOTTOM_TEXT_COLOR = Color.GRAY;
        // One animation frame: steps every Dot once, reposts itself only while at least one Dot
        // still moves, and invalidates on every run so the final resting frame is also drawn.
        this.animator = new Runnable() {
            @Override
            public void run() {
                boolean needNewFrame = false;

                Attendance_Graph.Dot dot;
                // The loop's update clause ORs in each Dot's moving state after update() has run,
                // so needNewFrame is true if any Dot or any of its segment points is still short
                // of its target.
                for (Iterator iterator = Attendance_Graph.this.drawDotLists.iterator(); iterator.hasNext(); needNewFrame = needNewFrame || !dot.isAtRest()) {
                    dot = (Attendance_Graph.Dot) iterator.next();
                    dot.update();
                }

                if (needNewFrame) {
                    Attendance_Graph.this.postDelayed(this, 12L);
                }

                Attendance_Graph.this.invalidate();
            }
        };
        this.popupTextPaint.setAntiAlias(true);
        this.popupTextPaint.setColor(Color.BLACK);
        this.popupTextPaint.setTextSize(MyUtils.sp2px(this.getContext(), 13.0F));
        this.popupTextPaint.setStrokeWidth(5.0F);
        this.popupTextPaint.setTextAlign(Paint.Align.CENTER);
        this.bottomTextPaint.setAntiAlias(true);
        this.bottomTextPaint.setTextSize(MyUtils.sp2px(this.getContext(), 11.0F));
        this.bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        this.bottomTextPaint.setStyle(Paint.Style.FILL);
        this.bottomTextPaint.setColor(this.getResources().getColor(R.color.black));
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setTextSize(MyUtils.sp2px(this.getContext(), 12.0F));
        this.mTextPaint.setTextAlign(Paint.Align.CENTER);
        this.mTextPaint.setStyle(Paint.Style.FILL);
        this.mTextPaint.setFakeBoldText(true);
        this.mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mRenderPaint.setStyle(Paint.Style.FILL);
        this.SelectlinePaint = new Paint();
        this.SelectlinePaint.setAntiAlias(true);
        this.SelectlinePaint.setStrokeWidth(MyUtils.dip2px(this.getContext(), 1.0F));
        this.SelectlinePaint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * Cancels any pending frame; refreshAfterDataChanged calls this before addAnimator so two
     * frame chains never run at once.
     */
    public void removeAnimator() {
        this.removeCallbacks(this.animator);
    }

    public void addAnimator() {
        this.post(this.animator);
    }

    /**
     * Stores the given list itself, measures every label with bottomTextPaint and keeps the
     * tallest height and deepest descent for the bottom text area.
     */
    public void setBottomTextList(ArrayList<String> bottomTexts) {
        this.bottomTextList = bottomTexts;
        Rect bound = new Rect();
        int maxWidth = 0;
        this.bottomTextDescent = 0;
        this.bottomTextHeight = 0;

        for (String str : bottomTexts) {
            this.bottomTextPaint.getTextBounds(str, 0, str.length(), bound);
            if (this.bottomTextHeight < bound.height()) {
                this.bottomTextHeight = bound.height();
            }
            if (this.autoSetGridWidth && maxWidth < bound.width()) {
                maxWidth = bound.width();
            }
            if (this.bottomTextDescent < Math.abs(bound.bottom)) {
                this.bottomTextDescent = Math.abs(bound.bottom);
            }
        }

        // Tripling the tallest label height reserves the strip below the baseline used by the
        // labels and by the selected label's underline.
        this.bottomTextHeight *= 3;
        // Only the x columns are rebuilt here; y levels and dots wait for setDataList or the next
        // onMeasure.
        this.refreshXCoordinateList(this.getHorizontalGridNum());
    }

    /**
     * Replaces the label contents in place and clears the selection, but does not re-measure the
     * labels or rebuild any coordinates, so the next refresh or measure picks up the new count.
     */
    public void setBottomTextListToWrite(ArrayList<String> bottomTexts) {
        this.selectedDot = null;
        this.selectedum = -1;
        this.bottomTextList.clear();
        this.bottomTextList.addAll(bottomTexts);
    }

    /**
     * Clears the selection, stores the entries and rebuilds the layout; each entry needs its own
     * label because its x comes from the column at the same index.
     */
    public void setDataList(ArrayList<Class_Attendance_Graph> datas) {
        this.selectedDot = null;
        this.selectedum = -1;
        this.dataLists = datas;
        if (datas.size() > this.bottomTextList.size()) {
            throw new RuntimeException("jdoe.BarView error: dataList.size() > bottomTextList.size() !!!");
        } else {
            int max = 0;
            if (this.autoSetDataOfGird) {
                Iterator iterator = datas.iterator();

                while (iterator.hasNext()) {
                    Class_Attendance_Graph data = (Class_Attendance_Graph) iterator.next();
                    if (max < data.getHeight()) {
                        max = data.getHeight();
                    }
                }
            }

            // Finds the smallest power of ten not below max / 10: with max = 250, 25 > 1 gives 10,
            // 25 > 10 gives 100, 25 > 100 stops, so dataOfAGird = 100.
            for (this.dataOfAGird = 1; max / 10 > this.dataOfAGird; this.dataOfAGird *= 10) {
            }

            // Any exception from the rebuild is printed and swallowed, so bad data leaves the
            // previous dots in place rather than crashing the view.
            try {
                this.refreshAfterDataChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.setMinimumWidth(0);
            this.postInvalidate();
        }
    }

    /**
     * Order matters: the top margin feeds the y levels, and the dots index into both the y and x
     * lists, so those must exist first; the animator is then restarted to move dots toward their
     * new targets.
     */
    private void refreshAfterDataChanged() {
        this.selectedDot = null;
        this.selectedum = -1;
        int verticalGridNum = this.getVerticalGridlNum();
        this.refreshTopLineLength(verticalGridNum);
        this.refreshYCoordinateList(verticalGridNum);
        this.refreshXCoordinateList(this.getHorizontalGridNum());
        this.refreshDrawDotList(verticalGridNum);
        this.removeAnimator();
        this.addAnimator();
    }

    /**
     * Number of grid steps: at least 4, otherwise the largest bar height plus one, so the tallest
     * bar never reaches the top level; heights 3 and 7 give 8.
     */
    private int getVerticalGridlNum() {
        int verticalGridlNum = 4;
        if (this.dataLists != null && !this.dataLists.isEmpty()) {
            Iterator iterator = this.dataLists.iterator();

            while (iterator.hasNext()) {
                Class_Attendance_Graph data = (Class_Attendance_Graph) iterator.next();
                if (verticalGridlNum < data.getHeight() + 1) {
                    verticalGridlNum = data.getHeight() + 1;
                }
            }
        }

        return verticalGridlNum;
    }

    /**
     * Never returns less than 1, which keeps the width division in resetGridWidth and the column
     * list non-empty when there are no labels.
     */
    private int getHorizontalGridNum() {
        int hNum = this.bottomTextList.size();
        return hNum < 1 ? 1 : hNum;
    }

    /**
     * Column centres with a 50px left offset and a 20px gap per column: with a grid width of 100
     * the centres are 100, 220, 340.
     */
    private void refreshXCoordinateList(int gridNum) {
        this.xCoordinateList.clear();
        int halfOfGridWidth = this.backgroundGridWidth / 2;

        for (int i = 0; i < gridNum; ++i) {
            this.xCoordinateList.add(i * this.backgroundGridWidth + halfOfGridWidth + 50 + i * 20);
        }

    }

    /**
     * Builds gridNum + 1 levels from topLineLength down to just above the label strip; i is
     * multiplied before dividing, so with top 30, usable height 400 and 8 steps the levels are 30,
     * 80, ..., 430.
     */
    private void refreshYCoordinateList(int gridNum) {
        this.yCoordinateList.clear();

        for (int i = 0; i < gridNum + 1; ++i) {
            this.yCoordinateList.add(this.topLineLength + i * (this.mViewHeight - this.topLineLength - this.bottomTextHeight - this.bottomTextTopMargin - this.bottomLineLength - this.bottomTextDescent) / gridNum);
        }

    }

    /**
     * Builds or retargets one Dot per entry, placing the bar top at the level of its height and
     * one point per stacked segment at the level of the running total of its segment values.
     */
    private void refreshDrawDotList(int grid) {
        if (this.dataLists != null && !this.dataLists.isEmpty()) {
            int existSize = this.drawDotLists.isEmpty() ? 0 : this.drawDotLists.size();
            // The baseline y, used as the start position of new Dots and of every segment point so
            // they grow upward from zero.
            int initPoint = this.yCoordinateList.get(grid);

            for (int i = 0; i < this.dataLists.size(); ++i) {
                int x = this.xCoordinateList.get(i);
                // Index grid - height is at least 1 because getVerticalGridlNum makes grid exceed
                // every height.
                int data = this.yCoordinateList.get(grid - this.dataLists.get(i).getHeight());

                ArrayList<PointAndColor> ylist = new ArrayList<PointAndColor>();
                // Running total of segment values, so each segment's top sits above all segments
                // drawn before it; with values 2 and 3 the tops are at levels grid-2 and grid-5.
                int dataToshow = 0;
                int ListSize = yCoordinateList.size();

                for (int j = 0; (j < this.dataLists.get(i).getLeavesData().size()); j++) {
                    // A segment whose value cannot be read is skipped and adds nothing to the
                    // running total.
                    try {
                        dataToshow = dataToshow + this.dataLists.get(i).getLeavesData().get(j).getV();
                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        // If the running total has no matching y level the lookup throws and the
                        // segment is skipped, though its value stays in the total; the popup
                        // subtitle shows getValue with an " Hrs" suffix.
                        ylist.add(new PointAndColor(initPoint, this.yCoordinateList.get((ListSize <= grid - dataToshow) ? ListSize : (grid - dataToshow)), this.dataLists.get(i).getLeavesData().get(j).getColor(), this.dataLists.get(i).getLeavesData().get(j).getTitle(), String.valueOf(this.dataLists.get(i).getLeavesData().get(j).getValue()) + " Hrs", velocity));
                    } catch (Exception e) {
                        continue;
                    }
                }


                // Indexes past the existing dots get a new Dot starting at the baseline; existing
                // ones keep their current y and only receive new targets.
                if (i > existSize - 1) {
                    this.drawDotLists.add(new Dot(x, initPoint, x, data, ylist, this.dataLists.get(i).getHeight()));
                } else {
                    this.drawDotLists.set(i, this.drawDotLists.get(i).setTargetData(x, data, ylist, this.dataLists.get(i).getHeight()));
                }
            }

            // Drops trailing Dots left over from a longer previous data set so drawDotLists
            // matches dataLists in size.
            int drawDotSizeDiff = this.drawDotLists.size() - this.dataLists.size();

            for (int i = 0; i < drawDotSizeDiff; ++i) {
                this.drawDotLists.remove(this.drawDotLists.size() - 1);
            }
        } else {
            this.drawDotLists.clear();
        }

        this.invalidate();
    }

    /**
     * Splits the usable height into grid + 2 rows; if a row is shorter than the popup, the top
     * margin grows to fit a popup plus a dot above the highest level, otherwise it falls back to
     * the minimum.
     */
    private void refreshTopLineLength(int grid) {
        int gridHeight = (this.mViewHeight - this.topLineLength - this.bottomTextHeight - this.bottomTextTopMargin) / (grid + 2);
        if (gridHeight < this.getPopupHeight()) {
            this.topLineLength = this.getPopupHeight() + this.DOT_OUTER_CIR_RADIUS + this.DOT_INNER_CIR_RADIUS + 2;
        } else {
            this.topLineLength = this.MIN_TOP_LINE_LENGTH;
        }

    }

    /**
     * Labels and baseline are drawn first, bars over them, and the popup last so it covers the
     * bars; drawBackgroundLines skips the selected label, which drawPopup redraws highlighted.
     */
    protected void onDraw(Canvas canvas) {
        if (this.isInEditMode()) {
            super.onDraw(canvas);
        } else {
            this.drawBackgroundLines(canvas);
            this.drawLines(canvas);
            if ((this.selectedum) != -1 && (this.selectedDot != null)) {

                this.drawPopup(canvas, String.valueOf(this.selectedDot.data), this.selectedDot, R.drawable.popup_card_horiz);
            }

        }
    }

    /**
     * Builds the popup text: for each segment a bold line of a bullet and its title in the segment
     * color, then a black line with its subtitle; a bar with no segments gets a single holiday
     * line instead.
     */
    private SpannableStringBuilder getSpannedText(Dot selectedDot) {

        SpannedString built = null;
        SpannableStringBuilder spannableStringBuilder;
        if (selectedDot.yPoints.size() > 0) {
            // Walks the segments from last to first so the topmost segment of the bar is listed
            // first.
            for (int i = selectedDot.yPoints.size() - 1; i >= 0; i--) {
                spannableStringBuilder = new SpannableStringBuilder(("●\t" + selectedDot.yPoints.get(i).getTitle()));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(selectedDot.yPoints.get(i).getColor()), 0, spannableStringBuilder.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(("\t" + selectedDot.yPoints.get(i).getSubtitle()));
                spannableStringBuilder2.setSpan(new ForegroundColorSpan(popup_text_subtitle_color), 0, spannableStringBuilder2.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (built == null) {
                    built = new SpannedString(TextUtils.concat(spannableStringBuilder, "\n", spannableStringBuilder2));
                } else {
                    built = new SpannedString(TextUtils.concat(built, "\n", spannableStringBuilder, "\n", spannableStringBuilder2));
                }
            }


        } else {
            spannableStringBuilder = new SpannableStringBuilder(("●\t" + getResources().getString(R.string.holiday)));
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor((colorArray[1]))), 0, spannableStringBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            built = new SpannedString(TextUtils.concat(spannableStringBuilder));
        }
        return new SpannableStringBuilder(built);
    }

    /**
     * Lays out the spanned breakdown, sizes a nine-patch card around it next to the bar, flips it
     * left near the right edge and pulls it up to stay above the label strip, then draws the
     * selection line, segment markers and the highlighted label.
     */
    private void drawPopup(Canvas canvas, String text, Dot dot, int res) {

        String TimeTemp = "|" + "" + dot.data + "|";
        for (int i = 0; i < dot.yPoints.size(); i++) {
            TimeTemp += dot.yPoints.get(i).getPoint() + ",";
        }
        String TimeTest = "Clock In : " + "9:30AM" + "\n" + "Break : " + TimeTemp + "\n" + "Clock Out : " + "8:30AM" + "\n" + "Work Hours : " + "8:00Hrs";
        // The padding choice depends only on the length of TimeTest: a one-character string would
        // get 28dp, anything else 25dp.
        int textWidth_circleCount = (TimeTest.length() == 1) ? 1 : 0;
        int triangleHalfLength;
        int popupViewPadding = MyUtils.dip2px(this.getContext(), textWidth_circleCount == 1 ? 28f : 25f);
        int centerYOffset = MyUtils.dip2px(this.getContext(), 5f);
        int centerX = dot.x;
        int centerY = dot.y - centerYOffset;
        Rect bounds = new Rect();
        this.popupTextPaint.getTextBounds(TimeTest, 0, TimeTest.length(), bounds);
        SpannableStringBuilder sb = getSpannedText(dot);
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(MyUtils.sp2px(this.getContext(), 12.0F));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setFakeBoldText(true);
        StaticLayout mStaticLayout = new StaticLayout(sb, mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 10.0F, false);
        int Totalheight = 0;
        int maxWidth = 0;
        for (int i = 0; i < mStaticLayout.getLineCount(); i++) {
            Rect lineBounds = new Rect();
            mStaticLayout.getLineBounds(0, lineBounds);
            Totalheight = lineBounds.height();
            if (maxWidth > mStaticLayout.getLineWidth(i)) {

            } else {
                maxWidth = (int) mStaticLayout.getLineWidth(i);
            }
        }

        // Card height comes from line count times the first line's height, plus popupTopPadding on
        // both sides.
        Totalheight = Totalheight * mStaticLayout.getLineCount();
        triangleHalfLength = maxWidth / 2;
        int popupHalfWidth = triangleHalfLength + popupViewPadding;
        int right = centerX + triangleHalfLength + popupViewPadding;
        int popupViewHeight = Totalheight + this.popupTopPadding * 2;
        int dx;
        // dx sets the text's horizontal offset from the bar centre: a full text width plus padding
        // to the left when the card would run past the right edge, otherwise the padding to the
        // right.
        if (right + popupHalfWidth > this.getMeasuredWidth()) {
            dx = maxWidth + popupViewPadding;
        } else {
            dx = -popupViewPadding;
        }
        // shift the popup to the left of the bar when it would run past the right edge
        if (right + popupHalfWidth > this.getWidth()) {
            popupHalfWidth = -popupHalfWidth;
        }
        // When the card's computed bottom would reach into the label strip, the card height
        // shrinks by the overlap, which also moves the card up because its top and bottom both add
        // popupViewHeight.
        int allTextPad = this.popupTopPadding * 2 + centerY - 12 - this.popupBottomMargin + popupViewHeight;
        int allTextHeight = this.mViewHeight - this.popupTextTopMargin - this.bottomTextHeight - this.bottomTextDescent;
        if (allTextPad > allTextHeight) {
            popupViewHeight -= allTextPad - allTextHeight;
        }
        bounds.left = centerX - (triangleHalfLength + popupViewPadding) + popupHalfWidth;
        bounds.top = centerY - Totalheight - 12 - this.popupTopPadding * 2 - this.popupBottomMargin + popupViewHeight;
        bounds.right = right + popupHalfWidth;
        bounds.bottom = centerY + this.popupTopPadding * 2 - 12 - this.popupBottomMargin + popupViewHeight;

        NinePatchDrawable popupView = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.popup_card_horiz);
        popupView.setBounds(bounds);
        popupView.draw(canvas);
        Paint dotCirclePaint = new Paint();
        dotCirclePaint.setAntiAlias(true);
        Paint dotInnerCirclePaint = new Paint(dotCirclePaint);
        dotCirclePaint.setColor(Color.parseColor("#FFFFFF"));
        canvas.save();

        // The translate mirrors the card bounds so the StaticLayout draws inside the card, using
        // the same centerY and height adjustments.
        canvas.translate(centerX - dx, centerY - Totalheight - this.popupTopPadding + this.popupTextTopMargin / 2 + popupViewHeight);
        mStaticLayout.draw(canvas);
        canvas.restore();
        // Vertical selection line from the bar top down to the top of the label strip.
        canvas.drawLine(centerX, dot.y, centerX, this.mViewHeight - this.bottomTextTopMargin - this.bottomTextHeight - this.bottomTextDescent, this.SelectlinePaint);
        // One marker per segment top: a white outer circle with an inner circle in the segment's
        // color; the zero-length drawLine before them paints nothing visible.
        if (dot.yPoints.size() > 0) {
            for (int i = 0; i < dot.yPoints.size(); i++) {

                dotInnerCirclePaint.setColor(dot.yPoints.get(i).getColor());
                canvas.drawLine(centerX, dot.yPoints.get(i).getPoint(), centerX, dot.yPoints.get(i).getPoint(), dotCirclePaint);
                canvas.drawCircle(centerX, dot.yPoints.get(i).getPoint(), this.SEL_DOT_OUTER_CIR_RADIUS, dotCirclePaint);
                canvas.drawCircle(centerX, dot.yPoints.get(i).getPoint(), this.SEL_DOT_INNER_CIR_RADIUS, dotInnerCirclePaint);

            }

        } else {
            // A bar with no segments gets its marker on the baseline instead, in the reverse color
            // scheme of the segment markers.
            dotCirclePaint.setColor(Color.parseColor(colorArray[0]));
            dotInnerCirclePaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawCircle(centerX, this.yCoordinateList.get(this.yCoordinateList.size() - 1).intValue(), this.SEL_DOT_OUTER_CIR_RADIUS, dotCirclePaint);
            canvas.drawCircle(centerX, this.yCoordinateList.get(this.yCoordinateList.size() - 1).intValue(), this.SEL_DOT_INNER_CIR_RADIUS, dotInnerCirclePaint);
        }


        TextPaint dateTextPaint = new TextPaint(this.mTextPaint);
        dateTextPaint.setColor(Color.parseColor((colorArray[1])));
        dateTextPaint.setTextSize(MyUtils.sp2px(this.getContext(), 11.0F));
        Paint dateLinePaint = new Paint(mRenderPaint);
        dateLinePaint.setStrokeWidth(4.0F);
        // Redraws the selected label in the accent color with a short underline one third of the
        // grid width to each side, replacing the plain copy drawBackgroundLines skipped.
        if (selectedum >= 0) {

            StaticLayout dateText = new StaticLayout(this.bottomTextList.get(selectedum), dateTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            canvas.save();
            canvas.translate(centerX, this.mViewHeight - this.popupTextTopMargin * 2 - this.bottomTextHeight - this.bottomTextDescent);
            dateText.draw(canvas);
            canvas.restore();
            canvas.drawLine(centerX - this.backgroundGridWidth / 3, this.mViewHeight - this.popupTextTopMargin, centerX + this.backgroundGridWidth / 3, this.mViewHeight - this.popupTextTopMargin, dateLinePaint);
        }

    }

    /**
     * Estimated popup height for one line: the rectangle spans from -(h + 12 + 2p + m) to (p - m),
     * so its height is h + 12 + 3p, where h is the glyph height of "9", p is popupTopPadding and m
     * is popupBottomMargin.
     */
    private int getPopupHeight() {
        Rect bound = new Rect();
        this.popupTextPaint.getTextBounds("9", 0, 1, bound);
        Rect r = new Rect(-bound.width() / 2, -bound.height() - 12 - this.popupTopPadding * 2 - this.popupBottomMargin, bound.width() / 2, this.popupTopPadding - this.popupBottomMargin);
        return r.height();
    }

    /**
     * Draws each bar as stacked rectangles from the baseline up through its segment tops, with a
     * rounded top segment and a white separator at every segment top; bars with no segments get a
     * marker on the baseline.
     */
    private void drawLines(Canvas canvas) {
        int zeroPoint = this.yCoordinateList.get(this.yCoordinateList.size() - 1);
        // Half the bar width is seven ninths of half a grid cell: a grid width of 90 gives 45 * 7
        // / 9 = 35, so bars are 70px wide.
        int agraphdash = this.backgroundGridWidth / 2 * 7 / 9;
        Rect tempR = new Rect();
        Paint barLinePoint = new Paint();
        Paint barLinePointInn = new Paint();
        barLinePoint.setAntiAlias(true);
        barLinePointInn.setAntiAlias(true);
        Paint dotCirclePaint = new Paint();
        dotCirclePaint.setAntiAlias(true);
        Paint dotInnerCirclePaint = new Paint(dotCirclePaint);
        dotCirclePaint.setColor(Color.parseColor("#FFFFFF"));
        barLinePoint.setStrokeWidth(MyUtils.dip2px(this.getContext(), 0.0F));
        barLinePointInn.setStrokeWidth(MyUtils.dip2px(this.getContext(), 0.0F));
        barLinePointInn.setStyle(Paint.Style.STROKE);
        // Also sets the baseline color that drawBackgroundLines uses, so the baseline takes this
        // color on frames after the first draw.
        this.mRenderPaint.setColor(Color.parseColor((colorArray[1])));

        for (int i = 0; i < this.drawDotLists.size(); ++i) {
            int stickSize = this.drawDotLists.get(i).yPoints.size();

            if (stickSize > 0) {
                barLinePointInn.setColor(this.dataLists.get(i).getLeavesData().get(0).getColor());
                int temp = zeroPoint;

                // Each segment runs from its own top down to the previous segment's top, starting
                // at the baseline; segment colors are read from the entry's leaves at the same
                // index j.
                for (int j = 0; j < stickSize; ++j) {
                    barLinePoint.setColor(this.dataLists.get(i).getLeavesData().get(j).getColor());
                    tempR.set(this.drawDotLists.get(i).x - agraphdash, this.drawDotLists.get(i).yPoints.get(j).getPoint(), this.drawDotLists.get(i).x + agraphdash, temp);

                    // only the topmost segment of a stacked bar gets rounded corners
                    if (j + 1 == stickSize) {
                        this.drawTopRoundRect(canvas, new RectF(tempR), barLinePoint);
                    } else {
                        canvas.drawRect(tempR, barLinePoint);

                    }

                    // White separator across the whole grid cell, wider than the bar, at each
                    // segment top.
                    canvas.drawLine(this.drawDotLists.get(i).x - this.backgroundGridWidth / 2, this.drawDotLists.get(i).yPoints.get(j).getPoint(), this.drawDotLists.get(i).x + this.backgroundGridWidth / 2, this.drawDotLists.get(i).yPoints.get(j).getPoint(), dotCirclePaint);
                    temp = this.drawDotLists.get(i).yPoints.get(j).getPoint();
                }

                tempR.set(this.drawDotLists.get(i).x - agraphdash, this.drawDotLists.get(i).yPoints.get(stickSize - 1).getPoint(), this.drawDotLists.get(i).x + agraphdash, zeroPoint);

            } else {
                dotCirclePaint.setColor(Color.parseColor("#FFFFFF"));
                dotInnerCirclePaint.setColor(Color.parseColor(colorArray[0]));
                canvas.drawCircle(this.drawDotLists.get(i).x, this.yCoordinateList.get(this.yCoordinateList.size() - 1), this.SEL_DOT_OUTER_CIR_RADIUS, dotCirclePaint);
                canvas.drawCircle(this.drawDotLists.get(i).x, this.yCoordinateList.get(this.yCoordinateList.size() - 1), this.SEL_DOT_INNER_CIR_RADIUS, dotInnerCirclePaint);
            }
        }

    }

    /**
     * Rounds only the top corners: below one radius of height a plain rect is drawn, otherwise a
     * rounded rect is drawn and its lower rounded corners are painted over with a square rect
     * starting one radius down.
     */
    private void drawTopRoundRect(Canvas canvas, RectF r, Paint p) {
        int agraphdash1 = this.backgroundGridWidth / 2;
        float changeHeight = r.bottom - r.top;
        if (changeHeight < agraphdash1) {
            canvas.drawRect(r, p);
        } else {
            canvas.drawRoundRect(r, agraphdash1, agraphdash1, p);
            canvas.drawRect(r.left, r.top + agraphdash1, r.right, r.bottom, p);
        }
    }

    /**
     * Draws every label except the selected one at its column and a full-width baseline at the
     * last y level.
     */
    private void drawBackgroundLines(Canvas canvas) {
        this.mTextPaint.setColor(Color.BLACK);
        int agraphdash = this.backgroundGridWidth / 2;
        int i;
        if (this.bottomTextList != null) {
            for (i = 0; i < this.bottomTextList.size(); i++) {
                if (i != this.selectedum) {
                    StaticLayout dateText = new StaticLayout(this.bottomTextList.get(i), this.mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    canvas.save();
                    // Same x formula as refreshXCoordinateList; both must change together or
                    // labels and bars drift apart.
                    canvas.translate((float) (this.backgroundGridWidth * i + agraphdash) + 50 + i * 20, this.mViewHeight - this.bottomTextTopMargin - this.bottomTextHeight - this.bottomTextDescent);
                    dateText.draw(canvas);
                    canvas.restore();

                }
            }
        }

        float zeroPoint = this.yCoordinateList.get(this.yCoordinateList.size() - 1).intValue();
        canvas.drawLine(0.0F, zeroPoint, this.getWidth(), zeroPoint, this.mRenderPaint);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always takes the spec size, and the height comes from measureHeight, which yields
        // 0 unless the spec is EXACTLY, so the view needs an exact height to show anything.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.mViewHeight = this.measureHeight(heightMeasureSpec));
        // The grid width has to be recomputed before the rebuild because the x columns and bar
        // widths depend on it.
        this.resetGridWidth();

        try {
            this.refreshAfterDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives each column four fifths of an equal share of the width: width 1000 with 5 labels gives
     * 200 * 4 / 5 = 160.
     */
    private void resetGridWidth() {
        this.backgroundGridWidth = this.getMeasuredWidth() / this.getHorizontalGridNum();
        this.backgroundGridWidth = this.backgroundGridWidth * 4 / 5;
    }

    private int measureWidth(int measureSpec) {
        int gridNum = this.getHorizontalGridNum();
        return this.getMeasurement(measureSpec, this.backgroundGridWidth * gridNum + this.sideLineLength * 2);
    }

    private int measureHeight(int measureSpec) {
        return this.getMeasurement(measureSpec, 0);
    }

    /**
     * The two case constants are the MeasureSpec values AT_MOST (take the smaller of preferred and
     * spec) and EXACTLY (take the spec size); UNSPECIFIED falls through to preferred.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement;
        switch (MeasureSpec.getMode(measureSpec)) {
            case -2147483648:
                measurement = Math.min(preferred, specSize);
                break;
            case 1073741824:
                measurement = specSize;
                break;
            default:
                measurement = preferred;
        }

        return measurement;
    }

    /**
     * The hit is found on down and committed on up,
     * and an up with no hit clears the selection. Returning true keeps the rest of the gesture
     * coming to this view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the hit found on ACTION_DOWN counts; where the finger lifts is not rechecked.
            this.pointToSelect = this.findPointAt((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.pointToSelect != null) {
                // The map holds exactly one entry, so its only key is the index of the hit bar.
                this.selectedum = this.pointToSelect.keySet().iterator().next();
                this.selectedDot = this.pointToSelect.get(this.selectedum);
                this.pointToSelect = null;
                this.postInvalidate();
            } else {
                this.selectedum = -1;
                this.selectedDot = null;
                this.pointToSelect = null;
                this.postInvalidate();
            }
        }

        return true;
    }

    /**
     * Hit-tests each bar from its top down to the label centre and a square around its label; the
     * first bar with a nonzero height that contains the point is returned as a one-entry map of
     * index to Dot, otherwise null.
     */
    private HashMap<Integer, Dot> findPointAt(int x, int y) {
        if (this.drawDotLists.isEmpty()) {
            return null;
        } else {
            int agraphdash = this.backgroundGridWidth / 2;
            Region barArea = new Region();
            Region textArea = new Region();
            // Vertical centre of the label strip, used both as the bottom of the bar area and as
            // the centre of the label area.
            int textRectCenterY = this.mViewHeight - (this.bottomTextTopMargin + this.bottomTextHeight + this.bottomTextDescent) / 2;
            int i = 0;

            for (Iterator iterator = this.drawDotLists.iterator(); iterator.hasNext(); ++i) {
                Dot drawDotList = (Dot) iterator.next();
                int pointX = drawDotList.x;
                int pointY = drawDotList.y;
                int barAreaLeft = pointX - agraphdash;
                int barAreaRight = pointX + agraphdash;
                int textAreaTop = textRectCenterY - agraphdash;
                int textAreaBottom = textRectCenterY + agraphdash;
                barArea.set(barAreaLeft, pointY, barAreaRight, textRectCenterY);
                textArea.set(barAreaLeft, textAreaTop, barAreaRight, textAreaBottom);
                // Bars with a height of 0 can never be selected, even when tapped.
                if ((barArea.contains(x, y) || textArea.contains(x, y)) && drawDotList.data > 0) {
                    HashMap map = new HashMap();
                    map.put(i, drawDotList);
                    return map;
                }
            }

            return null;
        }
    }

    /**
     * Animation state of one bar: x jumps straight to its target, while y and every segment point
     * step toward their targets by velocity per frame.
     */
    class Dot {
        int x;
        int y;
        int targetX;
        int targetY;
        ArrayList<PointAndColor> yPoints;
        int data;

        Dot(int x, int y, int targetX, int targetY, ArrayList<PointAndColor> list, Integer data) {
            this.x = x;
            this.y = y;
            this.setTargetData(targetX, targetY, list, data);
        }

        /**
         * Sets x and targetX together so horizontal moves are instant; only y is left to animate,
         * and the list of segment points is replaced as a whole.
         */
        Dot setTargetData(int x, int y, ArrayList<PointAndColor> list, Integer data) {
            this.targetX = this.x = x;
            this.targetY = y;
            this.data = data;
            this.yPoints = list;
            return this;
        }

        /**
         * A Dot is at rest only when its own position matches the target and every segment point
         * reports rest as well.
         */
        boolean isAtRest() {
            boolean atRest = this.x == this.targetX && this.y == this.targetY;
            if (atRest) {
                PointAndColor point;

                for (Iterator iterator = this.yPoints.iterator(); iterator.hasNext(); atRest = atRest && point.isAtRest()) {
                    point = (PointAndColor) iterator.next();
                }
            }

            return atRest;
        }

        /**
         * Advances y and all segment points by one frame.
         */
        void update() {

            this.y = this.updateSelf(this.y, this.targetY, Attendance_Graph.this.velocity);
            Iterator iterator = this.yPoints.iterator();
            while (iterator.hasNext()) {
                PointAndColor point = (PointAndColor) iterator.next();
                point.update();
            }

        }

        /**
         * Steps toward the target and snaps once within one step: from 100 toward 110 at step 4 it
         * moves to 104, then 108, where the gap of 2 is under 4, so it becomes 110.
         */
        private int updateSelf(int currentPoint, int targetPoint, int facterPoint) {
            if (currentPoint < targetPoint) {
                currentPoint += facterPoint;
            } else if (currentPoint > targetPoint) {
                currentPoint -= facterPoint;
            }

            if (Math.abs(targetPoint - currentPoint) < facterPoint) {
                currentPoint = targetPoint;
            }

            return currentPoint;
        }
    }
}
