/*
 * Draws the labels 问题 and 答案 in the space above the first two rows of a RecyclerView.
 * getItemOffsets reserves topSpace above positions 0 and 1, and itemSpace below every row from
 * position 1 on. onDraw then centres each label in the gap above its row. The two spacing fields
 * are read once at construction and shared by both methods.
 */
package com.zenritec.newfeatures.recycleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

public class QuestionDetailItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int itemSpace;

    public QuestionDetailItemDecoration() {
        // Reads application resources, so QuasaraApplication.applicationContext must be set before
        // this decoration is created.
        topSpace = (int) QuasaraApplication.applicationContext.getResources().getDimension(R.dimen.y80);
        itemSpace = (int) QuasaraApplication.applicationContext.getResources().getDimension(R.dimen.y10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Row 0 gets no bottom gap. Row 1 gets topSpace above for its label plus itemSpace below,
        // and later rows get only itemSpace below.
        if (position == 0) {
            outRect.set(0, topSpace, 0, 0);
        } else if (position == 1) {
            outRect.set(0, topSpace, 0, itemSpace);
        } else {
            outRect.set(0, 0, 0, itemSpace);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are scanned, so a label is drawn only while its row is on screen;
        // a new Paint is built on every draw pass.
        int itemCount = parent.getChildCount();
        Paint mPaint;
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(parent.getResources().getDimension(R.dimen.y35));
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        for (int i = 0; i < itemCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                mPaint.measureText("问题");
                // Labels sit at a fixed x of 20 pixels from the RecyclerView's left edge.
                float positionX = 20;
                // Centres the baseline in the band from 0 down to the row's top: half the top,
                // plus half the text height, minus the descent. With top 80, fontMetrics.top -40
                // and bottom 10, this gives 40 + 25 - 10 = 55. getTop() / 2 uses integer division.
                float positionY = (view).getTop() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2
                        - fontMetrics.bottom;
                c.drawText("问题", positionX, positionY, mPaint);
            } else if (position == 1) {
                mPaint.measureText("答案");
                float positionX = 20;
                // Centres the label in the topSpace band just above row 1. With top 300 and
                // topSpace 80, the band's middle is 260, and the same font shift puts the baseline
                // at 275.
                float positionY = (view).getTop() - topSpace / 2 + (fontMetrics.bottom - fontMetrics.top) / 2
                        - fontMetrics.bottom;
                c.drawText("答案", positionX, positionY, mPaint);
            }
        }
    }
}
