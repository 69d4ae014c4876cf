/*
 * Draws one node of a vertical progress track: a white ring around a colored disc, optionally with
 * a vertical connector through the center. setMode picks the look and redraws, while onSizeChanged
 * derives radii, connector width and center from the view size, so drawing needs a layout pass
 * first. Head modes run the connector from the center down, Middle modes the full height, Tail
 * modes from the top to the center, and the three plain modes draw none. The state suffix picks
 * the disc color, which completed modes also use for the connector.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NodeView extends View {

    private int inner_radius;
    private int outer_radius;
    private Paint paint;
    private Paint toDrawLine;
    /**
     * Null until setMode is called; while null, onDraw draws nothing of its own.
     */
    private Mode mode;
    /**
     * centerX equals outer_radius, so the circle touches the left edge and the view width is its
     * diameter.
     */
    private int centerX;
    private int centerY;
    private int lineWidth;
    private int height;
    private int width;

    public NodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NodeView(Context context) {
        this(context, null);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        toDrawLine = new Paint();
        toDrawLine.setAntiAlias(true);
        toDrawLine.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // All sizes come from the width only: w = 40 gives an outer radius of 20, an inner radius
        // of 15 (a 5 px ring) and a 10 px connector.
        outer_radius = Math.round(w * 1.0f / 2.0f);
        inner_radius = Math.round(0.75f * outer_radius);
        lineWidth = Math.round(0.5f * outer_radius);
        toDrawLine.setStrokeWidth(lineWidth);
        centerX = outer_radius;
        // The vertical center is half the height, so a view shorter than it is wide clips the
        // circle at top and bottom.
        centerY = Math.round(h * 1.0f / 2);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before setMode is called, only the base View drawing runs.
        if (mode == null) {
            super.onDraw(canvas);

        } else {
            switch (mode) {
                case undone:
                    // Each mode paints the white outer circle first and then the smaller disc on
                    // top, leaving a white ring as wide as outer minus inner radius.
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#f7f7f5"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case completed:
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#badb4a"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case processing:
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#84c8fb"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Head_undone:
                    toDrawLine.setColor(Color.WHITE);
                    // The connector is drawn before the circles, so they cover the part of it
                    // inside the node.
                    canvas.drawLine(centerX, centerY, centerX, height, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#f7f7f5"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Head_processing:
                    toDrawLine.setColor(Color.WHITE);
                    canvas.drawLine(centerX, centerY, centerX, height, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#84c8fb"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Head_completed:
                    toDrawLine.setColor(Color.parseColor("#badb4a"));
                    canvas.drawLine(centerX, centerY, centerX, height, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#badb4a"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Middle_undone:
                    toDrawLine.setColor(Color.WHITE);
                    canvas.drawLine(centerX, 0, centerX, height, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#f7f7f5"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Middel_processing:
                    toDrawLine.setColor(Color.parseColor("#badb4a"));
                    // This mode splits the connector at the center: the upper half takes the
                    // completed color and the lower half is white.
                    canvas.drawLine(centerX, 0, centerX, centerY, toDrawLine);
                    toDrawLine.setColor(Color.WHITE);
                    canvas.drawLine(centerX, centerY, centerX, height, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#84c8fb"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Middle_completed:
                    // Here the connector is drawn after the white outer circle, so it crosses the
                    // ring and only the inner disc covers it.
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    toDrawLine.setColor(Color.parseColor("#badb4a"));
                    canvas.drawLine(centerX, 0, centerX, height, toDrawLine);
                    paint.setColor(Color.parseColor("#badb4a"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Tail_undone:
                    toDrawLine.setColor(Color.WHITE);
                    // The Tail connector stops at the center, joining the node from above only.
                    canvas.drawLine(centerX, 0, centerX, centerY, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#f7f7f5"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Tail_processing:
                    toDrawLine.setColor(Color.WHITE);
                    canvas.drawLine(centerX, 0, centerX, centerY, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#84c8fb"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
                case Tail_completed:
                    toDrawLine.setColor(Color.parseColor("#badb4a"));
                    canvas.drawLine(centerX, 0, centerX, centerY, toDrawLine);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(centerX, centerY, outer_radius, paint);
                    paint.setColor(Color.parseColor("#badb4a"));
                    canvas.drawCircle(centerX, centerY, inner_radius, paint);
                    break;
            }

        }
    }

    public enum Mode {
        undone,
        completed,
        processing,
        Head_undone,
        Head_completed,
        Head_processing,
        Middle_undone,
        Middle_completed,
        Middel_processing,
        Tail_undone,
        Tail_completed,
        Tail_processing

    }

    /**
     * invalidate schedules onDraw with the new mode; passing null returns the view to its blank
     * state.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

}
