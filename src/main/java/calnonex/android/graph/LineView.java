/*
 * Draws one or more attendance lines as filled, curved paths above a band of day labels, with a
 * dot for each value and a popup card for the dot the user taps. Callers set the measuring labels
 * with setBottomTextList, the drawn labels with setBottomTextListToWrite, and then the values with
 * setDataList, which rejects any line longer than the label list and needs a non-null start/end
 * date object whenever there is data. onMeasure then fixes the height and the column width, and
 * refreshAfterDataChanged turns each hour value into a dot using the pixel grids. onDraw paints
 * labels, curves, dots and the popup from those dots, while touches pick a candidate on press and
 * commit it on release.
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
import android.graphics.Typeface;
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
 * Geometry lives in shared lists: xCoordinateList and yCoordinateList hold pixel grids,
 * drawDotLists holds one Dot list per data line, and selectedum with selectedDot hold the
 * selection that every draw pass reads.
 */
public class LineView extends View {

	public  final static int SHOW_POPUPS_All = 1;// 同时显示所有的popup
	public  final static int SHOW_POPUPS_MAXMIN_ONLY = 2;// 只显示最大最小值的popup
	public  final static int SHOW_POPUPS_NONE = 3;// 不显示popup
	/**
	 * Supplies getMaxVal, a floor for the vertical grid count, and getPrevValue and getNextValue,
	 * whose grid rows set the heights at which every curve enters on the left and leaves on the
	 * right.
	 */
	private Class_Start_End_Date start_end_date;

	/**
	 * Pixel height subtracted for the popup pointer when placing the card; it is used raw, not
	 * scaled by screen density.
	 */
	private final int bottomTriangleHeight = 12;
	/**
	 * setBottomTextListToWrite sets this to false and setDataList sets it to true; onDraw draws
	 * the popup only when this is true and a dot is selected.
	 */
	public boolean showPopup = true;
	/* 标注点默认使用数据代替，如果有需要可将它置为false */
	private boolean autoSetDataOfGird = true;
	/* 为true时记录底部文本的最大宽度 */
	private boolean autoSetGridWidth = true;
	/**
	 * One inner list per plotted line; drawDotLists is kept at the same outer size, and the dot at
	 * index i draws the entry at index i.
	 */
	private ArrayList<ArrayList<Class_Attendance_Graph_New>> dataLists;
	/* 每格表示的数据 */
	private int dataOfAGird = 10;

	private int parentwidth;// 父类layout传过来的的宽度
	/**
	 * Index of the selected or pressed dot within its own line, -1 for none. findPointAt sets it
	 * on press, before selectedDot is committed on release, so during a press it can refer to the
	 * candidate while selectedDot is still the earlier dot.
	 */
	private int selectedum = -1;
	/**
	 * Both descents come from the same label, the one whose bounds reach furthest below the
	 * baseline; bottomTextDescent is reserved under the plot area in every layout sum.
	 */
	private int topTextDescent;
	private int bottomTextDescent;
	/**
	 * Half of backgroundGridWidth, rounded down; the first column centre sits this far from the
	 * left edge.
	 */
	private int halfbackgroundGridWidth;
	/**
	 * Column width in pixels: the measured width divided by the label count using integer
	 * division. It is 0 until onMeasure has run.
	 */
	private int backgroundGridWidth;

	/* 顶部画波形的高度，默认为12dp */
	private int topLineLength = MyUtils.dip2px(getContext(), 12);
	/* X轴的高度 */
	private int bottomTextHeight = 0;

	private final int popupTopPadding = MyUtils.dip2px(getContext(), 10);
	private final int popupTextTopMargin = MyUtils.sp2px(getContext(), 5);
	private final int popupBottomMargin = MyUtils.dip2px(getContext(), 5);

	/* X轴与背景色网格的距离 */
	private final int bottomTextTopMargin = MyUtils.sp2px(getContext(), 15);
	/* x轴底线高度 */
	private final int bottomLineLength = MyUtils.sp2px(getContext(), 22);
	/* 存储X周底部文字 */
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	/* 存储X周底部文字 */
	private ArrayList<String> bottomTextListToWrite = new ArrayList<String>();
	/* 存储每个点的X轴坐标，长度为X轴格子数 + 1 */
	private ArrayList<Integer> xCoordinateList = new ArrayList<Integer>();
	/* 存储每根线的Y轴坐标，长度为Y轴格子数 + 1 */
	private ArrayList<Integer> yCoordinateList = new ArrayList<Integer>();
	/* 绘图点的集合 */
	private ArrayList<ArrayList<Dot>> drawDotLists = new ArrayList<ArrayList<Dot>>();

	/* 点内圈半径 */
	private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 2);
	/* 点最外圈半径 */
	private final int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
	/* 选中点内圈半径 */
	private final int SEL_DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
	/* 选中点最外圈半径 */
	private final int SEL_DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 7);
	/* 最小波形高度 */
	private final int MIN_TOP_LINE_LENGTH = MyUtils.dip2px(getContext(), 12);
	/* 最少显示Y轴格 */
	private final int MIN_VERTICAL_GRID_NUM = 4;
	/* 最少显示X轴格 */
	private final int MIN_HORIZONTAL_GRID_NUM = 1;
	/* 背景色网格线的颜色 */
	private final int BACKGROUND_LINE_COLOR = Color.parseColor("#EEEEEE");
	// Paint
	private Paint bottomTextPaint = new Paint();
	/* X轴字体的颜色 */
	private final int BOTTOM_TEXT_COLOR = Color.parseColor("#9B9A9B");
	/**
	 * Centred, bold 12sp paint for the unselected bottom labels; drawPopup copies it for the
	 * larger selected label.
	 */
	private TextPaint mTextPaint = new TextPaint();
	/* popup显示的方式，默认不显示 */
	private int showPopupType = SHOW_POPUPS_NONE;

	private Boolean drawDotLine = true;// 画不画点点

	/* 0:线 1：填充 2：工作时长为0的点 */
	private String[] colorArray = { "#2980b9", "#aa2980b9", "#e74c3c",
			"#1abc9c" };

	/**
	 * Colours for zero-hour days: red when isNodatataavail is false and green when it is true.
	 * Dots, the popup circle and the holiday text all use this rule.
	 */
	private final int graph_red_color;
	private final int graph_green_color;

	private final int popup_text_title_color;
	private final int popup_text_color;

	/* popup具体样式 */
	private int HORIZ_DRAWABLE = R.drawable.popup_card_horiz;
	/**
	 * Filled by Dot.setupPoint on each draw, so one instance serves every frame.
	 */
	private final Point tmpPoint = new Point();

	/* 选中的点 */
	private Dot selectedDot;
	/* 与点击处的面积，该点不一定就是选中点 */
	private Dot pointToSelect;

	/**
	 * Two copies of the same outline: cubicPath is filled with the gradient and cubicPathStroke is
	 * stroked over it; drawLines resets both for each line.
	 */
	private Path cubicPath = new Path();
	private Path cubicPathStroke = new Path();

	private final int RADIUS = 45, HEIGHT = 140;

	/**
	 * Measured height from onMeasure; every vertical layout sum starts from it.
	 */
	private int mViewHeight;
	/**
	 * Pixel y of the grid rows for start_end_date's previous and next values, where every curve
	 * starts and ends outside the first and last columns.
	 */
	private int graphPrevValue, graphNextValue;
	private final int MAX_WIDTH, MAX_HEIGHT, WIDTH_GAP;

	/**
	 * Moves each dot one step toward its target per run and reposts itself every 25 ms while any
	 * dot is still moving. It invalidates on every run, including the last, so the final rest
	 * state is drawn.
	 */
	private Runnable animator = new Runnable() {
		public void run() {
			boolean needNewFrame = false;
			for (ArrayList<Dot> apointCache : drawDotLists) {
				for (Dot dot : apointCache) {
					dot.update();
					if (!dot.isAtRest()) {
						needNewFrame = true;
					}
				}
			}

			if (needNewFrame) {
				postDelayed(this, 25);
			}

			invalidate();
		}
	};

	/**
	 * Fill paint whose gradient shader drawLines replaces for each line; drawPopup's bottom bar
	 * also uses it, so the bar takes the last shader set.
	 */
	private Paint mRenderPaint;
	private Paint mRenderPaintStroke;

	/**
	 * White 1dp paint for the vertical guide from the selected dot down to the baseline.
	 */
	private Paint SelectlinePaint;

	/**
	 * Configures all paints and reads colours from resources. No layout values are computed here,
	 * because the grid depends on the measured size.
	 */
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);


		bottomTextPaint.setAntiAlias(true);
		bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
		bottomTextPaint.setTextAlign(Paint.Align.CENTER);
		bottomTextPaint.setStyle(Paint.Style.FILL);
		bottomTextPaint.setColor(BOTTOM_TEXT_COLOR);

		graph_red_color = getResources().getColor(R.color.graph_red_color);
		graph_green_color = getResources().getColor(R.color.graph_green_color);

		popup_text_title_color = getResources().getColor(R.color.text_title_popup_color);
		popup_text_color = getResources().getColor(R.color.text_popup_color);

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
		mRenderPaintStroke.setStrokeWidth(3.0F);
		mRenderPaintStroke.setAntiAlias(true);

		SelectlinePaint = new Paint();
		SelectlinePaint.setAntiAlias(true);
		SelectlinePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
		SelectlinePaint.setColor(Color.parseColor("#ffffff"));

	}
	public void setShowPopup(int showPopupType) {
		this.showPopupType = showPopupType;
	}

	public void setDrawDotLine(Boolean drawDotLine) {
		this.drawDotLine = drawDotLine;
	}

	public void setParentWidth(int parentwidth) {
		this.parentwidth = parentwidth;
	}

	/**
	 * Constructor for use from code; it delegates with null attributes so both paths share one
	 * setup.
	 */
	public LineView(Context context) {
		this(context, null);
	}

	/**
	 * Measures every label with bottomTextPaint to size the label band, then rebuilds the X grid.
	 * These labels set the column count, while the strings actually drawn come from
	 * setBottomTextListToWrite.
	 */
	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;

		Rect r = new Rect();

		bottomTextDescent = 0;
		topTextDescent = 0;
		bottomTextHeight = 0;
		int bottomTextWidth = 0;
		for (String string : bottomTextList) {
			bottomTextPaint.getTextBounds(string, 0, string.length(), r);
			if (bottomTextHeight < r.height()) {
				bottomTextHeight = r.height();
			}
			// 记录底部文本的最大宽度
			if (autoSetGridWidth && bottomTextWidth < r.width()) {
				bottomTextWidth = r.width();
			}
			// The descents come from whichever label extends furthest below its baseline; r.top is
			// negative above the baseline, hence Math.abs.
			if (bottomTextDescent < Math.abs(r.bottom)) {
				topTextDescent = Math.abs(r.top);
				bottomTextDescent = Math.abs(r.bottom);
			}
		}
		// Three times the tallest label is reserved; for example, bounds 16 px tall give a 48 px
		// band.
		bottomTextHeight = bottomTextHeight * 3;

		// Built with one more column than getHorizontalGridNum, so it holds count + 2 entries;
		// refreshAfterDataChanged later rebuilds it with count + 1. Before onMeasure,
		// backgroundGridWidth is 0 and every entry is 0.
		refreshXCoordinateList(getHorizontalGridNum() + 1);
	}

	/**
	 * Copies the drawn labels into the existing list, hides the popup and drops the selected dot
	 * until setDataList turns showPopup back on. selectedum is left unchanged.
	 */
	public void setBottomTextListToWrite(ArrayList<String> bottomTextList) {
		showPopup = false;
		selectedDot  = null;

		bottomTextListToWrite.clear();
		bottomTextListToWrite.addAll(bottomTextList);


	}

	/**
	 * Line lengths are checked against bottomTextList, so setBottomTextList must be called first;
	 * with an empty label list, any non-empty line throws.
	 */
	public void setDataList(
			ArrayList<ArrayList<Class_Attendance_Graph_New>> dataLists,
			Class_Start_End_Date start_end_date) {
		this.dataLists = dataLists;
		this.start_end_date = start_end_date;
		// 如果数据List的长度大于X轴底部文字数组长度，程序崩溃
		for (ArrayList<Class_Attendance_Graph_New> dataList : dataLists) {
			if (dataList.size() > bottomTextList.size()) {
				throw new RuntimeException(
						"jdoe.LineView error: dataList.size() > bottomTextList.size() !!!");
			}
		}

		// 找到数据中最大的值，然后设置每格表示的Y轴数据
		int valMax = 0;
		for (ArrayList<Class_Attendance_Graph_New> dataList : dataLists) {

			if (this.autoSetDataOfGird) {
				for (Class_Attendance_Graph_New temp : dataList) {
					if (valMax < temp.getGraphworkHrs()) {
						valMax = temp.getGraphworkHrs();
					}
				}
			}

			// 根据最大数据计算每格表示的数据是多少
			dataOfAGird = 1;
			// valMax keeps growing across lines while dataOfAGird is reset on each pass, so the
			// final value depends on the overall maximum. Example: valMax 250 gives 25, so 1
			// becomes 10 and then 100, where the loop stops; any valMax below 20 leaves it at 1.
			while (valMax / 10 > dataOfAGird) {
				dataOfAGird *= 10;
			}
		}

		// 设置好每格表示的数据就刷新，是各各点的位置和背景格子位置
		refreshAfterDataChanged();

		// Although the popup flag is set again here, a popup appears only after a new tap, because
		// refreshAfterDataChanged has just cleared the selection.
		showPopup = true;
		setMinimumWidth(0);

		// 触发重绘
		postInvalidate();
	}

	/**
	 * 在数据可能变化时调用此方法 1、计算Y轴大小 2、计算X轴大小 3、根据背景Y轴和数据位置关系，计算出各个点的位置
	 */
	private void refreshAfterDataChanged() {
		// The selection is cleared first because dots may be added, moved or removed, and a kept
		// index could point at the wrong dot or at no dot. The Y grid is built before
		// refreshDrawDotList, which indexes it with the same row count.
		selectedDot = null;
		selectedum = -1;

		int verticalGridlNum = getVerticalGridlNum();

		refreshYCoordinateList(verticalGridlNum);
		refreshXCoordinateList(getHorizontalGridNum());

		refreshDrawDotList(verticalGridlNum);
	}

	/** 计算Y轴格子数量：如果当前数据的最大值小于MIN_VERTICAL_GRID_NUM，则按照MIN_VERTICAL_GRID_NUM表示 */
	private int getVerticalGridlNum() {
		// Rows are counted in whole hours: the count is the largest of 4, the highest
		// getGraphworkHrs plus one, and start_end_date.getMaxVal(). Example: a highest value of 9
		// gives 10 rows unless getMaxVal is larger. With no data lists, the count stays 4.
		int verticalGridlNum = MIN_VERTICAL_GRID_NUM;

		if (dataLists != null && !dataLists.isEmpty()) {
			for (ArrayList<Class_Attendance_Graph_New> dataList : dataLists) {
				for (Class_Attendance_Graph_New temp : dataList) {
					if (verticalGridlNum < temp.getGraphworkHrs() + 1) {
						verticalGridlNum = temp.getGraphworkHrs() + 1;
					}
				}
			}

			// Y轴格子数量至少为start_end_date的最大值

			if (verticalGridlNum < start_end_date.getMaxVal()) {
				verticalGridlNum = start_end_date.getMaxVal();
			}

		}
		return verticalGridlNum;
	}

	/** 计算X轴格子数量：如果X轴显示的文本少于MIN_HORIZONTAL_GRID_NUM，则按照MIN_HORIZONTAL_GRID_NUM表示 */
	private int getHorizontalGridNum() {
		// One column per measuring label and never fewer than one, so an empty label list still
		// gives a non-zero divisor in resetGridWidth.
		int horizontalGridNum = bottomTextList.size();
		if (horizontalGridNum < MIN_HORIZONTAL_GRID_NUM) {
			horizontalGridNum = MIN_HORIZONTAL_GRID_NUM;
		}
		return horizontalGridNum;
	}

	/** 计算每个点的X轴坐标 */
	private void refreshXCoordinateList(int num) {
		// Entry i is the centre of column i. Example: a 700 px width with 7 labels gives a 100 px
		// grid and centres 50, 150, and so on up to 650, then 750.
		xCoordinateList.clear();
		for (int i = 0; i < num + 1; i++) {
			xCoordinateList.add(halfbackgroundGridWidth + i
					* backgroundGridWidth);
		}

	}

	/** 计算数据grid大小 */
	private void refreshYCoordinateList(int num) {
		// Entry 0 is the top row at topLineLength, and entry num is the bottom of the plot after
		// the label band, margins and descent are taken off the height. The multiply comes before
		// the integer divide, so each row is rounded on its own; for example, 400 px usable, num
		// 10 and i 3 give topLineLength + 120.
		yCoordinateList.clear();
		for (int i = 0; i < num + 1; i++) {
			yCoordinateList.add(topLineLength 
					+ (mViewHeight - topLineLength - bottomTextHeight
							- bottomTextTopMargin
							- bottomLineLength 
							- bottomTextDescent 
							) * i / num);
		}
	}

	/**
	 * 计算每个点的正确位置。这样视图重新更新数据有个过度 <br>
	 * drawDotList长度和dataList保持一致，如果有新增的直接添加。如果新的数据长度小于之前数据，则去除多余部分。
	 */
	private void refreshDrawDotList(int num) {
		// Any exception during the update is caught and dropped, leaving whatever dots were
		// already updated, and invalidate still runs.
		try {
			if (this.dataLists != null && !this.dataLists.isEmpty()) {

				// The outer list is grown or trimmed to the number of lines.
				while (this.drawDotLists.size() > this.dataLists.size()) {
					this.drawDotLists.remove(this.drawDotLists.size() - 1);
				}
				while (this.drawDotLists.size() < this.dataLists.size()) {
					this.drawDotLists.add(new ArrayList<LineView.Dot>());
				}
				for (int j = 0; j < this.dataLists.size(); j++) {

					int dotOldSize = drawDotLists.get(j).isEmpty() ? 0 : drawDotLists.get(j).size();
					/* drawDotList中存在的点，只需要更新位置；新增的点，需要添加 */
					for (int i = 0; i < this.dataLists.get(j).size(); i++) {
						// Column i takes the entry at index i; setDataList's length check keeps
						// that index within the X grid.
						int targetX = xCoordinateList.get(i);
						// A value v sits on row num - v, so 0 hours lies on the bottom row; for
						// example, num 10 and v 3 use row 7.
						int targetY = yCoordinateList.get(num -this.dataLists.get(j).get(i).getGraphworkHrs());

						// New dots start at y 0, the top edge, with their target already set, so
						// Dot.update moves them down into place. Existing Dot objects are
						// retargeted in place and keep their current position.
						if (i > dotOldSize - 1) {
							/*
							 * 如果这个点之前不存在，则以Y轴0为起始位置添加，目标坐标为实际位置。
							 */
							drawDotLists.get(j).add(
									new Dot(targetX, 0, targetX, targetY, this.dataLists
											.get(j).get(i).getGraphworkHrs(),j));
						} else {
							/*
							 * 如果这个点之前存在，则只更新数据
							 */
							drawDotLists.get(j).set(i,
											drawDotLists.get(j)
													.get(i)
													.setTargetData(targetX, targetY, this.dataLists
																	.get(j)
																	.get(i)
																	.getGraphworkHrs(),j));
						}

					}

					/* 去除旧数据多余的点 */
					int removePointNum = drawDotLists.get(j).size()
							- this.dataLists.get(j).size();
					// Trims the dots beyond the new line length from the end.
					for (int i = 0; i < removePointNum; i++) {
						drawDotLists.get(j).remove(drawDotLists.get(j).size() - 1);
					}

					// Computed inside the per-line loop but only from start_end_date, so every
					// line gets the same two end heights.
					this.graphPrevValue = yCoordinateList.get(num -start_end_date.getPrevValue());
					this.graphNextValue = yCoordinateList.get(num -start_end_date.getNextValue());

				}
			}

		} catch (Exception e) {
			
		}

		invalidate();
	}

	/**
	 * Nothing is drawn until drawDotLists has a line, and nothing is drawn in the layout editor.
	 * The call order sets the layering: labels, then filled curves, then dots, then the popup and
	 * its guide line on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (drawDotLists == null || drawDotLists.size() == 0 || isInEditMode()) {
			return;
		}
		drawBackgroundLines(canvas);

		drawLines(canvas);
		drawDots(canvas);

		if (showPopup && selectedDot != null) {

			// The title is the selected value as text; drawPopup uses its length only to pick the
			// card offset.
			drawPopup(canvas, selectedDot.data + "",
					selectedDot.setupPoint(tmpPoint));
		}
	}

	/* 提供popup显示内容，格式化 */
	private SpannableStringBuilder getSpannedText(
			Class_Attendance_Graph_New graphdata) {

		/*
		 * 工作时长为0时只显示节假日文本
		 */
		if (graphdata.getGraphworkHrs() == 0) {

			// A zero-hour entry shows only its holiday text, bold and coloured red or green by
			// isNodatataavail. Other entries show four rows (clock in, break, clock out and work
			// hours), each a bold label, a colon and a value in the plain popup colour.
			SpannableStringBuilder text_holiday = new SpannableStringBuilder(
					graphdata.getHoliday());
			if (!graphdata.isNodatataavail()) {
				text_holiday.setSpan(new ForegroundColorSpan(graph_red_color),
						0, text_holiday.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				text_holiday.setSpan(new ForegroundColorSpan(graph_green_color),
						0, text_holiday.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			text_holiday.setSpan(new StyleSpan(Typeface.BOLD), 0,
					text_holiday.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			// Concatenating a single builder keeps its spans; the result is copied into a fresh
			// builder for the caller.
			Spanned returnString = (Spanned) TextUtils
					.concat(text_holiday);

			return new SpannableStringBuilder(returnString);

		} else {


			SpannableStringBuilder text_clock_in = new SpannableStringBuilder(getContext().getString(R.string.clock_in)+"\t\t\t");
			text_clock_in.setSpan(new ForegroundColorSpan(popup_text_title_color), 0,text_clock_in.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			text_clock_in.setSpan(new StyleSpan(Typeface.BOLD), 0,text_clock_in.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			SpannableStringBuilder text_clock_in_time = new SpannableStringBuilder(Constants.processTime(graphdata.getClockIn()));
			text_clock_in_time.setSpan(new ForegroundColorSpan(popup_text_color), 0,text_clock_in_time.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);



			SpannableStringBuilder text_break_time = new SpannableStringBuilder(getContext().getString(R.string.break_dur)+"\t\t");
			text_break_time.setSpan(new ForegroundColorSpan(popup_text_title_color), 0, text_break_time.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			text_break_time.setSpan(new StyleSpan(Typeface.BOLD), 0,text_break_time.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableStringBuilder text_break_time_data = new SpannableStringBuilder(Constants.processBreakTime(graphdata.getBreakDuration())+" "+getContext().getString(R.string.hrs));
            text_break_time_data.setSpan(new ForegroundColorSpan(popup_text_color), 0,text_break_time_data.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);




			SpannableStringBuilder text_clock_out = new SpannableStringBuilder(getContext().getString(R.string.clock_out)+"\t\t");
			text_clock_out.setSpan(new ForegroundColorSpan(popup_text_title_color), 0,text_clock_out.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			text_clock_out.setSpan(new StyleSpan(Typeface.BOLD), 0,text_clock_out.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			SpannableStringBuilder text_clock_out_time = new SpannableStringBuilder(Constants.processTime(graphdata.getClockOut()));
            text_clock_out_time.setSpan(new ForegroundColorSpan(popup_text_color), 0,text_clock_out_time.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			SpannableStringBuilder text_work_hrs = new SpannableStringBuilder(getContext().getString(R.string.work_hours)+"\t");
			text_work_hrs.setSpan(new ForegroundColorSpan(popup_text_title_color), 0,text_work_hrs.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			text_work_hrs.setSpan(new StyleSpan(Typeface.BOLD), 0,text_work_hrs.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			SpannableStringBuilder text_work_hrs_data = new SpannableStringBuilder(Constants.processTime(graphdata.getWorkHrs())+" "+getContext().getString(R.string.hrs));
			text_work_hrs_data.setSpan(new ForegroundColorSpan(popup_text_color), 0,text_work_hrs_data.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);



			Spanned returnString = (Spanned) TextUtils
					.concat(text_clock_in," : ", text_clock_in_time,"\n",text_break_time," : ",text_break_time_data,"\n",text_clock_out," : ",text_clock_out_time,"\n",text_work_hrs," : ",text_work_hrs_data);


			return new SpannableStringBuilder(returnString);
		}
	}

	/* 绘制popup的显示 */
	private void drawPopup(Canvas canvas, String title, Point point) {


		// Nothing is drawn without a selection index and data. The method reads the data object
		// from the selected dot's line at selectedum, measures the text, then places a nine-patch
		// card beside the dot.
		if(selectedum < 0 || dataLists == null || dataLists.size() == 0){
			return;
		}

		// selectedum is the dot index within its line, set by findPointAt. It indexes the selected
		// dot's line here and bottomTextListToWrite below, so it must be below both sizes.
		Class_Attendance_Graph_New selectedGraphDataObject = dataLists.get(selectedDot.linenumber).get(selectedum);


		// popup的箭头
		int triangleWidth = point.x;
		// Starts 5dp above the dot and anchors the card's vertical placement.
		int triangleHeight = point.y;
		boolean isSingleY = title.length() == 1;
		int offSetPopupHeight = MyUtils.dip2px(getContext(),
				isSingleY ? 28 : 25);
		int triangleExtraHeight = MyUtils.dip2px(getContext(), 5);
		triangleHeight -= triangleExtraHeight;

		// 绘制数据文字等内容
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setFakeBoldText(true);

		// Laid out as wide as the canvas, so lines break only at the newlines of the spanned text,
		// with 10 px of extra spacing per line.
		StaticLayout layout = new StaticLayout(
				getSpannedText(selectedGraphDataObject), textPaint,
				canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 10,
				false);

		

		int getHeight = 0;
		int getLineWidth2 = 0;
		for (int i = 0; i < layout.getLineCount(); i++) {
			Rect rect = new Rect();
			layout.getLineBounds(0, rect);
			getHeight = rect.height();
			if (!(getLineWidth2 > layout.getLineWidth(i))) {
				getLineWidth2 = (int) layout.getLineWidth(i);
			}

		}

		int finalHeight = getHeight * layout.getLineCount();
		int getLineWidth = getLineWidth2;
		int rotateWidth = getLineWidth / 2;

		// Half the text width plus the offset; added to both card edges, it puts the card's left
		// edge at the dot.
		int transferToLeft = (rotateWidth + offSetPopupHeight);

		// Initial downward shift of text and card: twice the top padding plus the text height.
		int triangBottomAfterMovePopUp = popupTopPadding * 2 + finalHeight;
		int popupLeft = triangleWidth + rotateWidth + offSetPopupHeight;
		int popupRight = popupLeft + transferToLeft;
		// Tests the card's right edge when it is placed to the right of the dot. Example: text 200
		// px wide, offset 25 and dot at x 100 give edges 100 and 350; if 350 exceeds the measured
		// width, the sign flip below moves the card to span x - 250 to x.
		boolean isRight = popupRight > getMeasuredWidth() ? true : false;

		// Text x offset: with the card right of the dot, the text starts one offset in from the
		// dot; when flipped, it starts one text width plus one offset to the left, one offset in
		// from the card's left edge.
		int xTransfer3 = isRight ? getLineWidth + (offSetPopupHeight) : -(offSetPopupHeight);

		if (isRight) {
			transferToLeft = -transferToLeft;
		}



		int bottomPlus = triangleHeight;
		int bottomSecond = popupTopPadding * 2 + bottomPlus
				- bottomTriangleHeight - popupBottomMargin
				+ triangBottomAfterMovePopUp;
		// bottomThird is the top of the label band, and bottomSecond is where the card's bottom
		// would land. If they overlap, the shift is reduced by the overlap so the card's bottom
		// lands exactly on bottomThird; text and card move together because both add
		// triangBottomAfterMovePopUp.
		int bottomThird = mViewHeight - popupTextTopMargin - bottomTextHeight- bottomTextDescent;
		boolean adjustHeightPos = (bottomSecond > bottomThird) ? true : false;

		float heightPos = bottomSecond - bottomThird;
		if (adjustHeightPos) {
			triangBottomAfterMovePopUp = triangBottomAfterMovePopUp
					- (int) (heightPos);
		}

		int popupTPFinal = triangleWidth - rotateWidth - offSetPopupHeight
				+ transferToLeft;
		int popupBPFinal = triangleHeight - finalHeight
				- bottomTriangleHeight + triangBottomAfterMovePopUp;

		// The card is 4 * popupTopPadding plus the text height tall, and before any overlap shift
		// its top sits bottomTriangleHeight + popupBottomMargin above triangleHeight.
		Rect rect = new Rect(popupTPFinal, popupBPFinal - popupTopPadding * 2
				- popupBottomMargin, triangleWidth + rotateWidth+ offSetPopupHeight+ transferToLeft
				, triangleHeight + popupTopPadding * 2
						- bottomTriangleHeight- popupBottomMargin
						+ triangBottomAfterMovePopUp);


		// The nine-patch stretches to the computed rectangle; it is loaded from resources on every
		// draw.
		NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) getResources()
				.getDrawable(HORIZ_DRAWABLE);
		ninePatchDrawable.setBounds(rect);
		ninePatchDrawable.draw(canvas);

		final Paint pWhite = new Paint();
		pWhite.setAntiAlias(true);
		pWhite.setColor(Color.parseColor("#FFFFFF"));

		Paint circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		// Zero-hour entries follow the same colour rule as drawDots; other entries use
		// colorArray[0] whatever line the dot belongs to.
		if(selectedGraphDataObject.getGraphworkHrs() == 0){
			if(!selectedGraphDataObject.isNodatataavail()){
				circlePaint.setColor(graph_red_color);
			}
			else{
				circlePaint.setColor(graph_green_color);
			}

		}
		else{
			circlePaint.setColor(Color.parseColor(colorArray[0]));
		}


		canvas.save();
		canvas.translate(triangleWidth-xTransfer3, triangleHeight - finalHeight - popupTopPadding+popupTextTopMargin/2 + triangBottomAfterMovePopUp);
		layout.draw(canvas);
		canvas.restore();

		// Guide line from the dot straight down to the plot's bottom edge.
		canvas.drawLine(triangleWidth, point.y, triangleWidth, mViewHeight - bottomTextTopMargin
				- bottomTextHeight- bottomTextDescent, SelectlinePaint);
		canvas.drawCircle(point.x, point.y,SEL_DOT_OUTER_CIR_RADIUS, circlePaint);
		canvas.drawCircle(point.x, point.y,SEL_DOT_INNER_CIR_RADIUS, pWhite);


		// The selected label is redrawn here larger and in the line colour, because
		// drawBackgroundLines skips index selectedum.
		TextPaint blackText = new TextPaint(mTextPaint);
		blackText.setColor(Color
				.parseColor(colorArray[0]));
		blackText.setTextSize(MyUtils.sp2px(getContext(), 15));

		if(selectedum >= 0)
		{
			StaticLayout layoutBottom = new StaticLayout(bottomTextListToWrite.get(selectedum),blackText,
					canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0,
					false);


			canvas.save();
			// Offset by popupTextTopMargin twice instead of once, so the selected label sits one
			// margin higher than the unselected labels.
			canvas.translate(triangleWidth,  mViewHeight - popupTextTopMargin * 2
					- bottomTextHeight- bottomTextDescent);
			layoutBottom.draw(canvas);
			canvas.restore();
		}

		// A bar half a column wide, centred under the dot and drawn with mRenderPaint, so it
		// carries the gradient shader drawLines set last.
		canvas.drawLine(triangleWidth - halfbackgroundGridWidth/2, mViewHeight - popupTextTopMargin,
				triangleWidth + halfbackgroundGridWidth/2 , mViewHeight - popupTextTopMargin, mRenderPaint);

	}

	/* 绘制点的显示，如果显示popup则会显示在最顶层 */
	private void drawDots(Canvas canvas) {
		// Each dot is an outer coloured circle with a white inner circle, drawn at its target
		// position. dataLists is indexed with the same j and i, so it needs at least as many lines
		// and entries as drawDotLists.
		Paint dotTargetPaint = new Paint();
		dotTargetPaint.setAntiAlias(true);

		Paint dotBackground = new Paint(dotTargetPaint);
		dotBackground.setColor(Color.parseColor("#FFFFFF"));

		if(drawDotLists != null && !drawDotLists.isEmpty()){
			for(int j=0;j<drawDotLists.size();j++){

				for (int i = 0; i < drawDotLists.get(j).size(); i++) {

					Dot dot = drawDotLists.get(j).get(i);
					Class_Attendance_Graph_New graphData = dataLists.get(j).get(i);

					if(graphData.getGraphworkHrs() == 0){
						if(!graphData.isNodatataavail()){
							dotTargetPaint.setColor(Color
									.parseColor(colorArray[2]));
						}
						else{
							dotTargetPaint.setColor(graph_green_color);
						}


					}
					else{
						dotTargetPaint.setColor(Color
								.parseColor(colorArray[ j%3]));
					}


					canvas.drawCircle(dot.targetX, dot.targetY,
							DOT_OUTER_CIR_RADIUS, dotTargetPaint);

					canvas.drawCircle(dot.targetX, dot.targetY,
							DOT_INNER_CIR_RADIUS, dotBackground);
				}
			}
		}


	}

    /* 绘制数据之间的连线。 */
	private void drawLines(Canvas canvas) {

		// bottomY is the plot's baseline; every quadratic segment uses it as the control height,
		// so the curve sags toward the baseline between neighbouring points.
		int bottomY = mViewHeight - bottomTextTopMargin
				- bottomTextHeight - bottomTextDescent ;

		for (int id = 0; id < drawDotLists.size(); id++) {

			cubicPath.reset();
			cubicPathStroke.reset();

			// 上一个点的X坐标，从左侧半格之外开始
			float lastX = -halfbackgroundGridWidth;
			// Each outline starts half a column left of the view at the baseline and climbs to the
			// graphPrevValue height, so the shape enters from off-screen.
			cubicPath.moveTo(-halfbackgroundGridWidth, bottomY);
			cubicPathStroke.moveTo(-halfbackgroundGridWidth, bottomY);


			cubicPath.quadTo(-halfbackgroundGridWidth, bottomY,-halfbackgroundGridWidth, graphPrevValue);
			cubicPathStroke.quadTo(-halfbackgroundGridWidth, bottomY, -halfbackgroundGridWidth , graphPrevValue);

			// The gradient runs from the fill colour at y 0 to white at the baseline; MIRROR
			// repeats it reversed beyond those ends.
			mRenderPaint
			.setShader(new LinearGradient(
					0,
					0,
					0,
					mViewHeight - bottomTextTopMargin
					- bottomTextHeight- bottomTextDescent
					, Color.parseColor(colorArray[1])
					, Color.WHITE,
					Shader.TileMode.MIRROR));


			mRenderPaintStroke
			.setColor(Color.parseColor(colorArray[0]));


			// Each segment ends at the previous dot's x plus two half-columns, starting from
			// -halfbackgroundGridWidth. Example: with a grid of 100, controls fall at 0, 100 and
			// so on, and ends at 50, 150, matching the column centres; for an odd grid each end is
			// one pixel short, but the next step restarts from the true dot x.
			for (int i = 0; i < drawDotLists.get(id).size(); i++) {
				float controlX = halfbackgroundGridWidth + lastX;
				float endX = lastX + halfbackgroundGridWidth * 2;
				cubicPath.quadTo(controlX, bottomY, endX,
						drawDotLists.get(id).get(i).targetY);
				cubicPathStroke.quadTo(controlX, bottomY, endX,
						drawDotLists.get(id).get(i).targetY);

				lastX = drawDotLists.get(id).get(i).targetX;
			}

			// Lines with no dots are not drawn. Otherwise the outline goes one column past the
			// last dot to the graphNextValue height and drops to the baseline there, and the fill
			// closes the shape back to the start along the baseline.
			if (drawDotLists.get(id).size() > 0) {
				float controlX = halfbackgroundGridWidth + lastX;
				float endX = halfbackgroundGridWidth * 2 + lastX;
				cubicPath.quadTo(controlX, bottomY, endX, graphNextValue);
				cubicPathStroke.quadTo(controlX, bottomY, endX, graphNextValue);

				cubicPath.quadTo(controlX, bottomY, endX, bottomY);
				cubicPathStroke.quadTo(controlX, bottomY, endX, bottomY);

				canvas.drawPath(cubicPath, mRenderPaint);
				canvas.drawPath(cubicPathStroke, mRenderPaintStroke);
			}
		}


	}

	/* 绘制背景grid和x轴的显示内容 */
	private void drawBackgroundLines(Canvas canvas) {

		// 绘制X轴底部文字
		mTextPaint.setColor(Color.GRAY);

		// Only the bottom labels are drawn here, each translated to its column's centre; the label
		// at selectedum is skipped because drawPopup draws it instead.
		if (bottomTextListToWrite != null) {
			for (int i = 0; i < bottomTextListToWrite.size(); i++) {
				if (i != selectedum) {

					String bottomText = bottomTextListToWrite.get(i);
					StaticLayout layoutBottom = new StaticLayout(bottomText,
							mTextPaint, canvas.getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

					canvas.save();
					canvas.translate(halfbackgroundGridWidth + i * backgroundGridWidth,  mViewHeight - popupTextTopMargin
							- bottomTextHeight- bottomTextDescent);
					layoutBottom.draw(canvas);
					canvas.restore();
				}
			}
		}

	}

	/**
	 * The width comes straight from the spec size whatever its mode, while the height goes through
	 * getMeasurement with a preferred size of 0, so under AT_MOST or UNSPECIFIED the view is 0 px
	 * tall. Every measure pass recomputes the column width, the grids and the dots, and this also
	 * clears the selection.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mViewHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mViewHeight);

		resetGridWidth();
		refreshAfterDataChanged();
	}

	/**
	 * Integer division: 700 px over 7 labels gives 100 and 50, and 705 px also gives 100, leaving
	 * 5 px unused at the right.
	 */
	private void resetGridWidth() {
		backgroundGridWidth = getMeasuredWidth() / getHorizontalGridNum();
		halfbackgroundGridWidth = backgroundGridWidth / 2;
	}

	/**
	 * The preferred width is every column plus two half-columns, about one column more than the
	 * labels need.
	 */
	private int measureWidth(int measureSpec) {
		int horizontalGridNum = getHorizontalGridNum();
		return getMeasurement(measureSpec, backgroundGridWidth
				* horizontalGridNum + 2 * halfbackgroundGridWidth);
	}

	private int measureHeight(int measureSpec) {
		return getMeasurement(measureSpec, 0);
	}

	/**
	 * EXACTLY uses the spec size, AT_MOST the smaller of the preferred size and the spec size, and
	 * any other mode the preferred size.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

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
	 * Always returns true, so the view keeps receiving the rest of each gesture after ACTION_DOWN.
	 * A press only picks a candidate; the selection changes on release, and moves are ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pointToSelect = findPointAt((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A scrolling parent took the gesture: the committed dot's index comes back.
			pointToSelect = null;
			selectedum = selectedDot == null ? -1 : drawDotLists.get(selectedDot.linenumber).indexOf(selectedDot);
			postInvalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing after a press on a dot commits the candidate; releasing after a press that
			// missed clears the selection.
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
		}

		return true;
	}

	/* 寻找事件点击的有效点 */
	private Dot findPointAt(int x, int y) {
		// Each dot has two square hit areas one column wide: one centred on the dot, and one
		// centred on the same x in the label band, half that band's height above the view's
		// bottom. With no match, it returns null and leaves selectedum unchanged.
		if (drawDotLists.isEmpty()) {
			return null;
		}
		int halfAreaSize = backgroundGridWidth/2;
		Region touchAreaRegionX = new Region();
		Region touchAreaRegionY = new Region();

		int offsetYToClickAt = mViewHeight - (bottomTextTopMargin
						+ bottomTextHeight + bottomTextDescent) / 2;
		int lineNumber = 0;

		for (ArrayList<Dot> dotList : drawDotLists) {
			lineNumber = 0;
			for (Dot dot : dotList) {
				int centerX = dot.targetX;
				int centerY = dot.targetY;
				int l = centerX - halfAreaSize;
				int t = centerY - halfAreaSize;
				int r = centerX + halfAreaSize;
				int b = centerY + halfAreaSize;
				touchAreaRegionX.set(l, t, r, b);

				l = centerX - halfAreaSize;
				t = offsetYToClickAt - halfAreaSize;
				r = centerX + halfAreaSize;
				b = offsetYToClickAt + halfAreaSize;
				touchAreaRegionY.set(l, t, r, b);

				// The first match in line order wins. lineNumber counts dots within each line.
				if (touchAreaRegionX.contains(x, y)
						|| touchAreaRegionY.contains(x, y)) {
					selectedum = lineNumber;
					return dot;
				}

				lineNumber++;

			}
		}

		return null;
	}

	/**
	 * x and y are the animated position and targetX and targetY are where the dot belongs; drawing
	 * uses the targets. linenumber is the index of the dot's line in drawDotLists, which drawPopup
	 * uses to reach the data object.
	 */
	class Dot {
		int x, y;
		int targetX, targetY;
		int data;
		int linenumber;

		/**
		 * Step size per animation frame, 18dp.
		 */
		int velocity = MyUtils.dip2px(getContext(), 18);

		Dot(int x, int y, int targetX, int targetY, Integer data,int linenumber) {
			this.x = x;
			this.y = y;
			this.linenumber = linenumber;

			setTargetData(targetX, targetY, data,linenumber);
		}

		Point setupPoint(Point point) {
			point.set(targetX, targetY);
			return point;
		}

		/**
		 * Returns the same object, so refreshDrawDotList's set(i, ...) stores the dot it already
		 * had.
		 */
		Dot setTargetData(int targetX, int targetY, Integer data,int linenumber) {
			this.targetX = targetX;
			this.targetY = targetY;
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
		 * Moves one step toward endPoint and snaps to it once within a step. Example: from 0
		 * toward 40 with a step of 18, it goes to 18, then 36, then 40 because 4 is below 18; a
		 * position already at endPoint stays there.
		 */
		private int updateSelf(int position, int endPoint, int velocity) {
			if (position < endPoint) {
				position += velocity;
			} else if (position > endPoint) {
				position -= velocity;
			}

			if (Math.abs(endPoint - position) < velocity) {
				position = endPoint;
			}

			return position;
		}
	}



	/**
	 * Linear scan of getGraphworkHrs starting from the first entry; an empty list throws from
	 * get(0).
	 */
	public int findmax(ArrayList<Class_Attendance_Graph_New> noOFdataPointsDouble) {
		int max = noOFdataPointsDouble.get(0).getGraphworkHrs();
		for (int i = 0; i < noOFdataPointsDouble.size(); i++) {
			if (noOFdataPointsDouble.get(i).getGraphworkHrs() > max) {
				max = noOFdataPointsDouble.get(i).getGraphworkHrs();
			}

		}
		return max;
	}

	/**
	 * Same scan as findmax keeping the smallest value; an empty list likewise throws from get(0).
	 */
	public int findmin(ArrayList<Class_Attendance_Graph_New> noOFdataPointsDouble) {
		int min = noOFdataPointsDouble.get(0).getGraphworkHrs();
		for (int i = 0; i < noOFdataPointsDouble.size(); i++) {
			if (noOFdataPointsDouble.get(i).getGraphworkHrs() < min) {
				min = noOFdataPointsDouble.get(i).getGraphworkHrs();
			}

		}
		return min;
	}

}
