/*
 * Text view drawn over a filled oval that fills the whole view. The colour starts as blue and is
 * changed with setCorCirculo.
 */
package com.bratavio.taskagenda.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewBGCirculo extends AppCompatTextView {

    private Paint paint;
    private RectF bounds;
    private int circleColor = Color.BLUE;

    public TextViewBGCirculo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCorCirculo() {
        return circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setColor(circleColor);
        // The oval is drawn before super.onDraw so the text is painted on top of it.
        canvas.drawOval(bounds, paint);
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions asks for a square view, so the oval tends
        // toward a circle.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }

    public void setCorCirculo(int circleColorDesenho) {
        this.circleColor = circleColorDesenho;
        invalidate();
        requestLayout();
    }
}
