/*
 * Draws a grey "×" at the right edge of an enabled, non-empty field, and clears the text when a
 * touch is released over that spot. The constructor reserves the spot by widening the right
 * padding, so typed text never runs under the mark. onDraw and onTouchEvent both ask showsClear,
 * so the mark only reacts while it is drawn.
 */
package com.teldanix.livestockmall2b.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示 "×"，点击清空
 */
public class MyClearEditText extends EditText {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width in pixels of the tap area at the right edge: 32dp, which is 64px at density 2.
     */
    private final int clearWidth;

    public MyClearEditText(Context context) {
        this(context, null);
    }

    public MyClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        clearWidth = (int) (32 * density);
        clearPaint.setColor(0xFF9A9A9A);
        clearPaint.setTextSize(18 * density);
        clearPaint.setTextAlign(Paint.Align.CENTER);
        // Adds clearWidth on top of any right padding from XML or style, so the text area stops
        // before the "×".
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + clearWidth, getPaddingBottom());
    }

    private boolean showsClear() {
        return isEnabled() && length() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showsClear()) {
            // getScrollX is added because the canvas scrolls with long text; without it the mark
            // would slide away with the text.
            float x = getScrollX() + getWidth() - clearWidth / 2f;
            // Shifts the baseline by half of ascent plus descent, which centres the glyph
            // vertically instead of leaving it sitting on the middle line.
            float y = getHeight() / 2f - (clearPaint.descent() + clearPaint.ascent()) / 2;
            canvas.drawText("×", x, y, clearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_UP inside the last clearWidth pixels clears the text; the DOWN and MOVE
        // events of the same gesture still reach the EditText.
        if (showsClear() && event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - clearWidth) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
