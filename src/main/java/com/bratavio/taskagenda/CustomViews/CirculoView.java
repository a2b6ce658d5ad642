/*
 * Draws a filled oval inside the view's padding. The colour comes from the app attribute "cor" or
 * from setCorDesenho.
 */
package com.bratavio.taskagenda.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CirculoView extends View {

    private int color;
    private RectF bounds;
    private Paint paint;

    public CirculoView(Context context) {
        super(context);
        init(null);
    }

    public CirculoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            // Without attributes, as in the one-argument constructor, or with a missing or
            // unparsable value, the exception is caught and the colour falls back to black.
            String colorXML = attrs.
                    getAttributeValue("http://schemas.android.com/apk/res-auto", "cor");
            color = Color.parseColor(colorXML);
        } catch (Exception ignored) {
            color = Color.BLACK;
        }
    }

    public int getCorDesenho() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        // bounds is set in onSizeChanged, so drawing depends on a size having been assigned first.
        canvas.drawOval(bounds, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // Covers the content area: for w=100 with 10px left and right padding, the oval runs from
        // x=10 to x=90.
        bounds = new RectF(left, top, left + (w - (left + right)), top + (h - (top + bottom)));
    }

    public void setCorDesenho(int colorDesenho) {
        this.color = colorDesenho;
        invalidate();
        requestLayout();
    }
}
