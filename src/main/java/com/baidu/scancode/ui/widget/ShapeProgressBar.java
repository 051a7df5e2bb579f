/*
 * Draws a circular countdown ring over the ImageButton image. onDraw paints an arc in circleColor
 * for the elapsed part and an arc in circleProgressColor for the remaining progress, and both arcs
 * start at twelve o'clock. restartProgress fills the ring to 100 and starts a
 * ProgressCountDownTimer of 60 seconds with 1-second ticks, replacing any timer already running.
 * setProgress can be called from any thread because it redraws through postInvalidate. The timer
 * stops through stopCountDown or when the view leaves the window.
 */
package com.baidu.scancode.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.baidu.wallet.core.utils.ResUtils;

public class ShapeProgressBar extends ImageButton {

	private Paint paint = new Paint();
	private int circleColor;// 圆的颜色
	private int circleProgressColor;// 圆环进度的颜色
	private float roundWidth;// 圆环的宽度
	/**
	 * Kept between 0 and 100, and read by onDraw as a percentage of the full circle.
	 */
	private int progress;// 当前进度
	private RectF arcRect;
	/**
	 * Package-private; in this class it is only stored, through setProgressRefreshListener.
	 */
	ProgressRefreshListener progressRefreshListener;
	private CountDownTimer countDownTimer;

	public ShapeProgressBar(Context context) {
		this(context, null);
	}

	public ShapeProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShapeProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circleColor = ResUtils
				.getColor(context,
						"wallet_scancode_widget_shapeprogressbar_roudcolor");
		circleProgressColor = ResUtils
				.getColor(
						context,
						"wallet_scancode_widget_shapeprogressbar_roudprogresscolor");
		// Paint draws a stroke width of zero as a hairline, so the ring stays hairline until
		// setRoundWidth is called.
		roundWidth = 0f;

		arcRect = new RectF();
	}


	private void startCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		// Runs for 60000 ms in total, with a tick every 1000 ms.
		countDownTimer =  new ProgressCountDownTimer(this, 60 * 1000L, 1000L);

		countDownTimer.start();
	}

	final synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above 100 are clamped, so setProgress(150) shows a full ring, while negative
		// values throw instead.
		if (progress > 100) {
			progress = 100;
		}
		if (progress <= 100) {
			this.progress = progress;
			postInvalidate();
		}

	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the timer so it does not keep ticking for a view that is no longer attached.
		stopCountDown();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int center = getWidth() / 2; // 获取圆心的x坐标
		// Subtracting half the stroke keeps the ring inside the view: width 100 and roundWidth 10
		// give center 50, radius 45, and a stroke that reaches from 0 to 100.
		int radius = (int) (center - roundWidth / 2); // 圆环的半径
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(circleColor); // 设置圆环的颜色
		paint.setAntiAlias(true); // 消除锯齿

		arcRect.set(center - radius, center - radius, center + radius, center
				+ radius);
		paint.setStyle(Paint.Style.STROKE);
		// A negative sweep runs counterclockwise from the top over the part that progress does not
		// cover; with progress 25 this is -270 degrees, and the next arc sweeps +90 clockwise.
		canvas.drawArc(arcRect, 270, -360 * (100 - progress) / 100, false, paint);
		paint.setColor(circleProgressColor);
		// The degrees are computed with integer math, which truncates, so progress 33 gives 118
		// degrees.
		canvas.drawArc(arcRect, 270, 360 * progress / 100, false, paint);

	}

	/**
	 * 进度置满并开始倒计时
	 */
	public synchronized void restartProgress() {
		progress = 100;
		postInvalidate();
		startCountDown();
	}

	/**
	 * The new color takes effect on the next draw, because this setter issues no invalidate.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public void setProgressRefreshListener(
			ProgressRefreshListener progressRefreshListener) {
		this.progressRefreshListener = progressRefreshListener;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	public interface ProgressRefreshListener {
		public void onRefresh();
	}

}
