/*
 * Draws one node of a vertical progress track: a status icon (the undone, processing or completed
 * bitmap) and, depending on the Mode, an arched cap, a bar running down, or a rounded end, in the
 * colors #EAEBE4 and #BADB4A. The only drawing state the view keeps is the chosen Mode: setMode
 * stores it and asks for a redraw, and onDraw picks the shapes from it. The geometry comes from
 * onSizeChanged, which derives the radii and the bar's stroke width from the view width, so
 * drawing relies on layout having run first. The three paints are shared by all modes and are
 * recolored before each shape.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;

public class NodeViewPlus extends View {

    /**
     * Paint used only for drawing the bitmaps; its color is never set.
     */
    private Paint paint;
    /**
     * Draws the vertical bar. Its stroke width is set to the full view width in onSizeChanged, so
     * a line along centerX fills the whole width of the view.
     */
    private Paint toDrawLine;
    /**
     * Fills the half-disc caps through drawArc with useCenter true.
     */
    private Paint toDrawOval;
    /**
     * Decoded once in init and reused on every draw. Each is scaled into a destination square, so
     * the bitmap's own pixel size does not matter.
     */
    private Bitmap bm_undone;
    private Bitmap bm_processing;
    private Bitmap bm_completed;
    private int lineWidth;
    private int width;
    private int height;
    /**
     * Half the view width, rounded. It is also the y of the cap's center, because the cap's
     * bounding square is the top w by w of the view.
     */
    private int outer_radius;
    /**
     * Three quarters of outer_radius; half the side of the square the icon is drawn into.
     */
    private int inner_radius;
    /**
     * Always equal to outer_radius; the x of every vertical line.
     */
    private int centerX;

    /**
     * Every constructor chains to this one, so the paints and bitmaps exist before the first draw.
     */
    public NodeViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        toDrawLine = new Paint();
        toDrawLine.setAntiAlias(true);
        toDrawLine.setStyle(Paint.Style.FILL_AND_STROKE);

        toDrawOval = new Paint();
        toDrawOval.setAntiAlias(true);
        toDrawOval.setStyle(Paint.Style.FILL_AND_STROKE);

        bm_undone=BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_undone);
        bm_processing=BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_processing);
        bm_completed=BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_completd);
    }

    /**
     * Worked example with w = 48: outer_radius = 24, centerX = 24, inner_radius = round(18.0) =
     * 18, and the bar stroke is 48 pixels wide. Height plays no part in the radii, so a view
     * taller than it is wide gets a circle as wide as the view at its top.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lineWidth=w;
        width=w;
        height=h;
        outer_radius = Math.round(w * 0.5f);
        centerX = outer_radius;
        inner_radius=Math.round(outer_radius*0.75f);
        toDrawLine.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no mode set, the view draws nothing of its own.
        if (mode==null){
            super.onDraw(canvas);
            return;
        }

        // Square of side 2 * inner_radius centered on (outer_radius, outer_radius), the center of
        // the top cap. With w = 48 it is (6, 6, 42, 42).
        Rect dstRect=new Rect(outer_radius - inner_radius, outer_radius - inner_radius, outer_radius + inner_radius, outer_radius + inner_radius);
        switch (mode){
            case undone:
            case completed:
            case processing:
                // The plain modes draw only the icon, centered vertically at height / 2 rather
                // than at the cap's center. With w = 48 and h = 100 the square is (6, 32, 42, 68).
                Rect dstRectBlock=new Rect(outer_radius - inner_radius, Math.round(height*0.5f)-inner_radius, outer_radius + inner_radius, Math.round(height*0.5f)+inner_radius);
                switch (mode) {
                    case undone:
                        // The source rect covers the whole bitmap, so drawBitmap scales all of it
                        // into the destination square.
                        Rect srcUndone = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                        canvas.drawBitmap(bm_undone,srcUndone,dstRectBlock,paint);
                        break;
                    case completed:
                        Rect srcCompleted = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                        canvas.drawBitmap(bm_completed,srcCompleted,dstRectBlock,paint);
                        break;
                    case processing:
                        Rect srcProcessing = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                        canvas.drawBitmap(bm_processing,srcProcessing,dstRectBlock,paint);
                        break;
                }
                break;
            // Head modes draw a filled upper half disc and then a bar from the circle's center to
            // the bottom, which forms a column with a rounded top. A sweep of -180 from 0 degrees
            // runs counterclockwise across the top. The icon is drawn last so that it sits over
            // the cap.
            case Head_undone:
                Rect src_head_undone = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                // The color must be set before each shape, because the paints are shared and keep
                // whatever the previous case or draw left on them.
                toDrawOval.setColor(Color.parseColor("#eaebe4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#eaebe4"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);
                canvas.drawBitmap(bm_undone,src_head_undone,dstRect,paint);
                break;
            case Head_completed:
                Rect src_head_completed = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                toDrawOval.setColor(Color.parseColor("#badb4a"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#badb4a"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);
                canvas.drawBitmap(bm_completed,src_head_completed,dstRect,paint);
                break;
            case Head_processing:
                Rect src_head_processing = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                toDrawOval.setColor(Color.parseColor("#eaebe4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#eaebe4"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);
                canvas.drawBitmap(bm_processing,src_head_processing,dstRect,paint);
                break;
            // Middle modes first fill the whole view with a full-height bar, then cover it with a
            // cap and a lower bar in a second color. Because the stroke is as wide as the view and
            // lines have butt ends, the first color stays visible only in the two top corners
            // outside the half disc. In every Middle and Tail mode, bg_green picks #BADB4A for
            // that first bar and bg_gray picks #EAEBE4. The cap is #BADB4A for completed and
            // #EAEBE4 for undone and processing.
            case Middle_undone_bg_green:
                Rect src_middle_undone_bg_green = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(centerX,0,centerX,height,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);

                canvas.drawBitmap(bm_undone,src_middle_undone_bg_green,dstRect,paint);
                break;
            case Middle_undone_bg_gray:
                Rect src_middle_undone_bg_gray = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(centerX,0,centerX,height,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);

                canvas.drawBitmap(bm_undone,src_middle_undone_bg_gray,dstRect,paint);
                break;
            case Middel_processing_bg_green:
                Rect src_middel_processing_bg_green = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(centerX,0,centerX,height,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);

                canvas.drawBitmap(bm_processing,src_middel_processing_bg_green,dstRect,paint);
                break;
            case Middel_processing_bg_gray:
                Rect src_middel_processing_bg_gray = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(centerX,0,centerX,height,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);

                canvas.drawBitmap(bm_processing,src_middel_processing_bg_gray,dstRect,paint);
                break;
            // Same shapes as the other Middle cases; here the cap and lower bar use #BADB4A
            // because the node is completed.
            case Middle_completed_bg_gray:
                Rect src_middle_completed_bg_gray = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(centerX,0,centerX,height,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#BADB4A"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);

                canvas.drawBitmap(bm_completed,src_middle_completed_bg_gray,dstRect,paint);
                break;
            case Middle_completed_bg_green:
                Rect src_middle_completed_bg_green = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(centerX,0,centerX,height,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#BADB4A"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,-180,true,toDrawOval);
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(outer_radius,outer_radius,outer_radius,height,toDrawLine);

                canvas.drawBitmap(bm_completed,src_middle_completed_bg_green,dstRect,paint);
                break;
            // Tail modes draw the bar only from the top down to the circle's center, then a lower
            // half disc, which gives a column with a rounded bottom end. A positive sweep of 180
            // runs clockwise across the bottom. Nothing is drawn below y = width, so any extra
            // height stays empty.
            case Tail_undone_bg_green:
                Rect src_tail_undone_bg_green = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(centerX,0,centerX,outer_radius,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,180,true,toDrawOval);

                canvas.drawBitmap(bm_undone,src_tail_undone_bg_green,dstRect,paint);
                break;
            case Tail_undone_bg_gray:
                Rect src_tail_undone_bg_gray = new Rect(0, 0, bm_undone.getWidth(), bm_undone.getHeight());
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(centerX,0,centerX,outer_radius,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,180,true,toDrawOval);

                canvas.drawBitmap(bm_undone,src_tail_undone_bg_gray,dstRect,paint);
                break;
            case Tail_completed_bg_gray:
                Rect src_tail_completed_bg_gray = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(centerX,0,centerX,outer_radius,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#BADB4A"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,180,true,toDrawOval);

                canvas.drawBitmap(bm_completed,src_tail_completed_bg_gray,dstRect,paint);
                break;
            case Tail_completed_bg_green:
                Rect src_tail_completed_bg_green = new Rect(0, 0, bm_completed.getWidth(), bm_completed.getHeight());
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(centerX,0,centerX,outer_radius,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#BADB4A"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,180,true,toDrawOval);

                canvas.drawBitmap(bm_completed,src_tail_completed_bg_green,dstRect,paint);
                break;
            case Tail_processing_bg_gray:
                Rect src_tail_processing_bg_gray = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                toDrawLine.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawLine(centerX,0,centerX,outer_radius,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,180,true,toDrawOval);

                canvas.drawBitmap(bm_processing,src_tail_processing_bg_gray,dstRect,paint);
                break;
            case Tail_processing_bg_green:
                Rect src_tail_processing_bg_green = new Rect(0, 0, bm_processing.getWidth(), bm_processing.getHeight());
                toDrawLine.setColor(Color.parseColor("#BADB4A"));
                canvas.drawLine(centerX,0,centerX,outer_radius,toDrawLine);

                toDrawOval.setColor(Color.parseColor("#EAEBE4"));
                canvas.drawArc(new RectF(0f,0f,width,width),0,180,true,toDrawOval);

                canvas.drawBitmap(bm_processing,src_tail_processing_bg_green,dstRect,paint);
                break;
        }
    }

    /**
     * Each constant combines a track position (none, Head, Middle or Tail) with a status that
     * selects the icon. For Middle and Tail it also sets the color of the first-drawn bar. onDraw
     * matches these exact names case by case, so renaming a constant means changing its case label
     * too.
     */
    public enum Mode {
        undone,completed,processing,
        Head_undone,Head_completed,Head_processing,
        Middle_undone_bg_green,Middle_undone_bg_gray,Middle_completed_bg_green,Middle_completed_bg_gray,Middel_processing_bg_green,Middel_processing_bg_gray,
        Tail_undone_bg_green,Tail_undone_bg_gray,Tail_completed_bg_green,Tail_completed_bg_gray,Tail_processing_bg_green,Tail_processing_bg_gray
    };
    /**
     * Null until setMode is called; while it is null, onDraw draws nothing of its own.
     */
    private Mode mode;

    /**
     * Stores the mode and calls invalidate so that onDraw runs again with it; passing null clears
     * the drawing. invalidate has to be called on the UI thread, so this method must be as well.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Constructor used when inflating from XML; it passes a default style attribute of 0.
     */
    public NodeViewPlus(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Constructor for creating the view in code, with no attributes.
     */
    public NodeViewPlus(Context context) {
        this(context,null);
    }
}
