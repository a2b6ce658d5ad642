/*
 * Calendar day cell that marks its event types below or around its text. onDraw draws the text,
 * then, depending on AppSettings, either a ring of coloured arcs or a row of coloured bars, one
 * per type in the set's iteration order. A type with priority 0 gets a thicker stroke.
 * setTiposEventos stores the set and redraws. onSizeChanged drops the cached ring bounds so they
 * are recomputed from the new size.
 */
package com.bratavio.taskagenda.CustomViews;

import app.compat.AppSettings;

import app.util.UiUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Iterator;
import java.util.SortedSet;

import agenda.model.EventType;

public class TextViewCalendar extends AppCompatTextView {

    /**
     * The stroke and spacing sizes are fixed pixel values, converted from dp once when the class
     * loads.
     */
    private static final float LINE_WIDTH = UiUtils.dpToPxRounded(4);
    private static final float LINE_WIDTH_SELECTED = UiUtils.dpToPxRounded(6);
    private static final float LINE_GAP = UiUtils.dpToPxRounded(1.5f);
    private static final float SEGMENT_LENGTH = UiUtils.dpToPxRounded(14);

    private static final float RING_WIDTH = UiUtils.dpToPxRounded(1.0f);

    private static final float RING_INSET = UiUtils.dpToPxRounded(8.0f);

    /**
     * Null means no marks are drawn. setTiposEventos stores null instead of an empty set, so the
     * drawing code never divides by a zero count.
     */
    private SortedSet eventTypes;

    private Paint paint;
    private RectF bounds;

    protected void drawBars(Canvas canvas) {
        if (eventTypes == null) {
            return;
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        float h = getHeight();
        float w = getWidth();

        int segments = eventTypes.size();
        // With two types and enough width, the gap is 1.5dp, the total is 14+14+1.5 = 29.5dp and
        // each segment is 14dp.
        float gap = LINE_GAP * (segments - 1);
        float lineWidth = SEGMENT_LENGTH * segments + gap;
        // The row may use at most 80% of the width. When the cap applies, the segments shrink
        // evenly.
        lineWidth = Math.min(lineWidth, w - 2 * w * 0.1f);
        float segmentW = (lineWidth - gap) / segments;

        float segmentLeft = (h - lineWidth) / 2;
        // The bars sit at 78% of the view's height.
        float segmentTop = h - h * .22f;

        Iterator iterator = eventTypes.iterator();
        for (int inc = 0; iterator.hasNext(); inc++) {
            EventType eventType = (EventType) iterator.next();
            boolean selected = eventType.getPriority() == 0;
            paint.setStrokeWidth(selected ? LINE_WIDTH_SELECTED : LINE_WIDTH);
            paint.setColor(eventType.getColor());

            // Each segment starts one segment width plus one gap after the previous one.
            float startX = segmentLeft + (segmentW + LINE_GAP) * inc;
            float stopX = startX + segmentW;
            canvas.drawLine(startX, segmentTop, stopX, segmentTop, paint);
        }

    }

    protected void drawRing(Canvas canvas) {
        if (eventTypes == null) {
            return;
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        paint.setStyle(Paint.Style.STROKE);

        // Deixa o anel da prioridade 0 (selecionadas) um pouco mais grosso
        float strokeW1 = RING_WIDTH;
        float strokeW2 = 3 * strokeW1;

        // The bounds are computed on the first draw after a size change from the size at that
        // moment and are reused until the next change.
        if (bounds == null) {
            // Calcula o tamanho real para o anel baseado na borda do anel e nas medidas atuais
            float margin = strokeW1 + RING_INSET;
            // The inset includes one ring width, so the stroke stays inside the view.
            bounds = new RectF(margin, margin, getWidth() - margin, getHeight() - margin);
        }

        canvas.drawColor(Color.TRANSPARENT);

        float numOfSegments = eventTypes.size();

        // Each type gets an equal share of the circle. With more than one type, 10 degrees are
        // left out of each arc as a gap. For three types, arcs of 110 degrees start at -175, -55
        // and 65 degrees. A single type draws 360 degrees from -175.
        float segmentAngle = 360f / numOfSegments;
        // Pular um espaço entre os arcos do anel para separá-los visualmente
        float gap = numOfSegments > 1 ? 10 : 0;

        // Desenha os arcos do anel
        float startAngle = -180;
        Iterator iterator = eventTypes.iterator();
        while (iterator.hasNext()) {
            EventType eventType = (EventType) iterator.next();
            if (eventType.getPriority() == 0) {
                paint.setStrokeWidth(strokeW2);
            } else {
                paint.setStrokeWidth(RING_WIDTH);
            }
            paint.setColor(eventType.getColor());
            canvas.drawArc(bounds, startAngle + 5, segmentAngle - gap, false, paint);
            startAngle += segmentAngle;
        }

        // Volta a cor para transparente
        paint.setColor(Color.TRANSPARENT);
    }

    public TextViewCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The style setting is read on every draw, so a change shows on the next redraw.
        if (AppSettings.isCircleEventStyle()) {
            drawRing(canvas);
        } else {
            drawBars(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes drawRing rebuild the ring's bounds from the new size.
        bounds = null;
    }

    public void setTiposEventos(SortedSet<EventType> eventType) {
        // Stores the set itself, not a copy, so later changes to it show on the next redraw.
        if (eventType != null && eventType.size() > 0) {
            this.eventTypes = eventType;
        } else {
            this.eventTypes = null;
        }
        invalidate();
    }
}
