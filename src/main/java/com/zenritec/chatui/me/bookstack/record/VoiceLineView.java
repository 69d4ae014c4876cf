package com.zenritec.chatui.me.bookstack.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的声波线：start()后按setVolume给的分贝（0~100）画正弦波，stop()后恢复为直线
 */
public class VoiceLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private int volume;
    private float phase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xffff9d1c);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        volume = 0;
        invalidate();
    }

    public void setVolume(int volume) {
        if (running) {
            this.volume = Math.max(0, Math.min(100, volume));
            phase += 0.6f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float midY = getHeight() / 2f;
        float amplitude = volume / 100f * midY;
        path.reset();
        path.moveTo(0, midY);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, midY + amplitude * (float) Math.sin(x * 0.05 + phase));
        }
        canvas.drawPath(path, paint);
    }
}
