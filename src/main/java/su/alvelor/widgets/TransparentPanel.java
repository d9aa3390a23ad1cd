package su.alvelor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of controls over a translucent dark panel with rounded corners.
 */
public class TransparentPanel extends LinearLayout {

	private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF panelRect = new RectF();

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		panelPaint.setColor(Color.argb(200, 40, 40, 40));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		panelRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(panelRect, 8, 8, panelPaint);
		super.dispatchDraw(canvas);
	}
}
