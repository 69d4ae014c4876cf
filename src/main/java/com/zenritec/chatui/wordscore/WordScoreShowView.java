/*
 * Animates a word's pronunciation score as a ring whose arc and color grow one point at a time,
 * with one bar per phoneme beneath it, labelled by its IPA symbol. setData resets the state and
 * onMeasure spaces the rows. onDraw paints the current frame and posts DrawRunnable, which adds a
 * point or moves to the next phoneme once that phoneme's score is reached. After the last phoneme
 * the ring counts on to the overall score and posting stops. stopDrawing, run on new data and on
 * detach, cancels the pending step.
 */
package com.zenritec.chatui.wordscore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class WordScoreShowView extends View {


    private Paint mPaint;
    private RectF oval;

    private final int default_radius2 = ViewUtil.getScreenWidth()*2/3;
    private final int padding = ViewUtil.getScreenHeight()*5/128;
    /**
     * Bar pixels per score point; on a 1000-px-wide screen this is 6, so a score of 80 draws a
     * 480-px bar.
     */
    private final int radio4phonetic = ViewUtil.getScreenWidth()*3/500;
    private final int fontsize4show = ViewUtil.getScreenWidth()/18;
    private final int fontsize4phonetic = fontsize4show*2/3;
    private final int strokewidth4show = ViewUtil.getScreenWidth()/48;

    private int screenWidth;
    private int overall,addup,size;
    /**
     * Index of the phoneme being animated; it equals size during the final overall-score phase and
     * size+1 once finished.
     */
    private int position;
    private int scorelinespace;
    /**
     * Baseline y of each phoneme row. Row 0 comes from onMeasure and DrawRunnable sets each later
     * row when the animation reaches it, so onDraw reads only rows up to position.
     */
    private int scorelineY[];
    private int scorelineColor[];
    private List<Phonetic> datas;
    private String keyWord;
    private DrawRunnable mRunnable;
    public WordScoreShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        ViewUtil.getScreenHeight();
        screenWidth = ViewUtil.getScreenWidth();
        mRunnable = new DrawRunnable();
        int oval2TopPadding = ViewUtil.getScreenHeight()*3/32;
        // On a 1080x1920 screen the diameter is 720, so the oval spans x 180..900 and, starting
        // 180 down (3/32 of the height), y 180..900.
        oval = new RectF(screenWidth/2-default_radius2/2,oval2TopPadding,screenWidth/2+default_radius2/2,oval2TopPadding+default_radius2);
    }

    public void setData(Word word)
    {
        // Cancels any pending step first so an old runnable cannot advance the new word.
        stopDrawing();
        this.overall = word.score;
        this.keyWord = word.word;
        this.datas = word.phoneticList;
        addup = 0;
        // With no phonemes the arrays are not rebuilt; onDraw returns early for an empty list, so
        // they go unread.
        if (datas!=null&&datas.size()>0) {
            position = 0;
            size = datas.size();
            scorelineY = new int[size];
            scorelineColor = new int[size];
        }
        // onMeasure places the first row of the fresh arrays and the spacing for the new size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rows share the height below the ring and padding equally; for example, height 1600, ring
        // bottom 900 and padding 75 leave 625 px, so 5 phonemes sit 125 px apart.
        if (size!=0) {
            int leftspaceY = (int)(oval.bottom+padding);
            scorelinespace = (getMeasuredHeight()-leftspaceY)/size;
            scorelineY[0] = leftspaceY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (datas==null||datas.size()==0) {
            String tip = "小孩没有读出这个单词:"+keyWord;
            mPaint.setTextSize(fontsize4show);
            mPaint.setStyle(Style.FILL);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(Color.BLACK);
            int x = (int)(getMeasuredWidth()/2 - mPaint.measureText(tip)/2);
            int y = getMeasuredHeight()/2;
            canvas.drawText(tip, x, y,mPaint);
            return;
        }else if (addup>overall) {
        }
        // In the final phase (position == size) the ring shows the word and targets the overall
        // score; before that it shows the current phoneme's code and score.
        int Tmpsize =overall;
        String TmpKey = keyWord;
        if (position<size) {
            TmpKey = datas.get(position).word;
            Tmpsize = datas.get(position).score;
        }

        // value shown in this frame, never above the current target score
        int val = addup>Tmpsize?Tmpsize:addup;
        mPaint.setTextSize(fontsize4show);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(strokewidth4show);
        mPaint.setColor(Color.parseColor("#7FBFBFBD"));
        canvas.drawArc(oval, 0, 360, false, mPaint);
        // Red fades to green as val rises; for example, val 25 gives rgb(150, 50, 30) and val 75
        // gives rgb(50, 150, 30).
        mPaint.setColor(Color.rgb(2*(100-val),2*val,30));
        canvas.drawArc(oval, 0, 3.6f*val, false, mPaint);
        mPaint.setStyle(Style.FILL);
        String Tmptext = TmpKey+"\n"+val;
        float Tmpwidth = mPaint.measureText(Tmptext);
        mPaint.setColor(Color.rgb(2*(100-val),2*val,30));
        canvas.drawText(Tmptext, oval.centerX()-Tmpwidth/2, oval.centerY(), mPaint);
        mPaint.setStrokeWidth(strokewidth4show);
        mPaint.setTextSize(fontsize4phonetic);
        for (int i = 0;i<=position&&i!=size;i++)
        {
            mPaint.setColor(Color.BLACK);
            int drawscoreY = scorelineY[i];
            String phoneticKey = datas.get(i).word;
            phoneticKey = WordMapping.markMap.get(phoneticKey)==null?"":WordMapping.markMap.get(phoneticKey);
            canvas.drawText(phoneticKey, padding, drawscoreY, mPaint);
            if (i==position) {
                scorelineColor[i] = Color.rgb(2*(100-val),2*val,30);
                mPaint.setColor(scorelineColor[i]);
                canvas.drawLine(2*padding, drawscoreY, 2*padding+val*radio4phonetic,drawscoreY, mPaint);
                canvas.drawText(""+val, 2.5f*padding+val*radio4phonetic, drawscoreY, mPaint);
            }else {
                mPaint.setColor(scorelineColor[i]);
                int score = datas.get(i).score;
                String level = getLevel(score);
                canvas.drawLine(2*padding,drawscoreY, 2*padding+score*radio4phonetic,drawscoreY, mPaint);
                canvas.drawText(""+level, 2.5f*padding+score*radio4phonetic,drawscoreY,mPaint);
            }
        }
        // Each frame until the loop ends (position past size) schedules the next step. The runnable
        // adds one point and redraws, so a score of 80 takes about 80 frames; stopDrawing removes it.
        if (position<=size) {
            postDelayed(mRunnable, 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopDrawing();
    }

    public void stopDrawing()
    {
        if (mRunnable!=null) {
            removeCallbacks(mRunnable);
        }
    }

    private class DrawRunnable implements Runnable{

        @Override
        public void run() {
            int score = position==size?overall:datas.get(position).score;
            if (addup<score) {
                addup++;
                postInvalidate();
            } else {
                position++;
                if (position<size) {
                    // The new phoneme counts up from 0, and its row sits one scorelinespace below
                    // the previous one.
                    addup = 0;
                    scorelineY[position] = scorelineY[position-1]+scorelinespace;
                    postInvalidate();
                }else if (position == size) {
                    postInvalidate();
                }
            }

        }
    }

    /**
     * Bands are checked in rising order so the lowest match wins: 85 and up, 70-84, 55-69, below
     * 55. For example, 60 gets the third label followed by (60).
     */
    private String getLevel(int score)
    {
        String level ="做得好";
        if (score<85) {
            level = "还不错";
        }
        if (score<70) {
            level = "继续努力";
        }
        if (score<55) {
            level = "还没学好";
        }
        return level+"("+score+")";
    }
}
