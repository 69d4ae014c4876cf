/*
 * Draws a horizontal row of step nodes, evenly spaced across the width, joined by a thick line.
 * total is the node count and current is the 1-based node in progress. Nodes before current use
 * the completed bitmap, current uses processing, and later ones use undone. onSizeChanged sets the
 * node radius and line thickness, and onDraw draws line segments first and then every node bitmap.
 * While current or total is -1 nothing is drawn.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;

public class HorizontalProgressNodeView extends View {
    private int lineWidth = 0;

    //节点画布
    private Paint drawNode;
    //线条画布
    private Paint drawLine;

    //圆点的位图
    private Bitmap bm_undone;
    private Bitmap bm_processing;
    private Bitmap bm_completed;

    //当前的节点值
    private int current = -1;
    /**
     * -1 marks that no value is set, and onDraw then draws nothing.
     */
    private int total = -1;

    private int radius;
    private int lineHeight;

    public HorizontalProgressNodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HorizontalProgressNodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressNodeView(Context context) {
        this(context, null);
    }

    private void init() {
        drawLine = new Paint();
        drawLine.setAntiAlias(true);
        drawLine.setStyle(Paint.Style.FILL_AND_STROKE);

        drawNode = new Paint();
        drawNode.setAntiAlias(true);

        bm_undone = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_mini_undone);
        bm_processing = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_mini_processing);
        bm_completed = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_mini_completd);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is 4.35% of the width, capped at half the height. For example, w=1000 and h=60
        // give radius 30 and line thickness 36.
        radius = Math.min(h / 2, Math.round(w * 0.087f * 0.5f));
        // The line is 60% of the node diameter thick.
        lineHeight = Math.round(radius * 2 * 0.6f);
        drawLine.setStrokeWidth(lineHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current == -1 || total == -1) {
            super.onDraw(canvas);
            return;
        }
        for (int i = 1; i <= total; i++) {
            // A single node is drawn at the left edge, undone for current 0 and completed for
            // current 1. Any other current draws nothing.
            if (total == 1) {
                Rect src = null;
                Rect dst = new Rect(
                        0,
                        Math.round(getHeight() * 0.5f - radius),
                        0 + radius * 2,
                        Math.round(getHeight() * 0.5f + radius));
                if (current == 0) {
                    src = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                    canvas.drawBitmap(bm_undone, src, dst, drawNode);
                } else if (current == 1) {
                    src = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                    canvas.drawBitmap(bm_completed, src, dst, drawNode);
                }
            } else {
                // Distance between node left edges. With width 1000, radius 30 and 5 nodes it is
                // (1000 - 60) / 4 = 235, so node 3's left edge is at 470.
                lineWidth = Math.round((getWidth() - 2 * radius) * 1.0f / (total - 1));
                // When all steps are done, one green line runs from the first to the last node
                // centre and every node is completed. The inner loop reuses i and leaves it at
                // total + 1, so the outer loop ends after this pass.
                if (current == total) {
                    drawLine.setColor(Color.parseColor("#badb4a"));
                    canvas.drawLine(radius + lineWidth * (i - 1), Math.round(getHeight() * 0.5f), getWidth() - radius, Math.round(getHeight() * 0.5f), drawLine);
                    Rect src = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                    for (i = 1; i <= total; i++) {
                        Rect dst = new Rect(
                                lineWidth * (i - 1),
                                Math.round(getHeight() * 0.5f - radius),
                                lineWidth * (i - 1) + radius * 2,
                                Math.round(getHeight() * 0.5f + radius));
                        canvas.drawBitmap(bm_completed, src, dst, drawNode);
                    }
                    continue;
                }
                // If current exceeds total, neither branch runs and nothing is drawn.
                if (current < total) {
                    // Segment i joins node i and node i+1. Segments before current are green, and
                    // the segment leaving current and all later ones are grey.
                    if (i < current) {
                        drawLine.setColor(Color.parseColor("#badb4a"));
                        canvas.drawLine(radius + lineWidth * (i - 1), Math.round(getHeight() * 0.5f), radius + lineWidth * i, Math.round(getHeight() * 0.5f), drawLine);
                    } else if (i == current) {
                        drawLine.setColor(Color.parseColor("#eaebe4"));
                        canvas.drawLine(radius + lineWidth * (i - 1), Math.round(getHeight() * 0.5f), radius + lineWidth * i, Math.round(getHeight() * 0.5f), drawLine);
                    } else if (i > current && i < total) {
                        drawLine.setColor(Color.parseColor("#eaebe4"));
                        canvas.drawLine(radius + lineWidth * (i - 1), Math.round(getHeight() * 0.5f), radius + lineWidth * i, Math.round(getHeight() * 0.5f), drawLine);
                        // Skips the node pass until the last iteration, because i == total matches
                        // none of the line branches and falls through to the nodes.
                        continue;
                    }
                    // Trace for total 4, current 2: segment 1 green, segments 2 and 3 grey, node 1
                    // completed, node 2 processing, nodes 3 and 4 undone. With current 0 every
                    // segment is grey and every node is undone.
                    if (i == total) {
                        Rect src;
                        for (i = 1; i <= total; i++) {
                            Rect dst = new Rect(
                                    lineWidth * (i - 1),
                                    Math.round(getHeight() * 0.5f - radius),
                                    lineWidth * (i - 1) + radius * 2,
                                    Math.round(getHeight() * 0.5f + radius));
                            if (i < current) {
                                src = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                                canvas.drawBitmap(bm_completed, src, dst, drawNode);
                            } else if (i == current) {
                                src = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                                canvas.drawBitmap(bm_processing, src, dst, drawNode);
                            } else if (i >= current) {
                                src = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                                canvas.drawBitmap(bm_undone, src, dst, drawNode);
                            }
                        }
                    }
                }
            }
        }
    }

}
