/*
 * Shows a book detail screen with two pagers. The top pager holds five shortcut pages, with a row
 * of dots marking the current one. The lower pager has two pages under a tab bar, with an orange
 * indicator that slides between the tabs. onCreate inflates the views, reads the screen size, then
 * sizes and creates the dots. The pagers, their adapters and the indicator are set up in
 * onWindowFocusChanged, after layout has given the tab bar and indicator strip their heights, and
 * each page is a plain view with a random colour.
 */
package com.zenritec.chatui.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;

import java.util.ArrayList;
import java.util.Random;

public class ShowBookDetailActivity extends Activity {
    private ViewPager vp_commodityShortcuts;// 书籍简介

    private int spaceBetweenDots;// 小圆点之间的距离
    private ViewPager vp_AboutBook;// 包含书籍精华和兑换

    private int mScreemWidth;
    private int mScreemHeight;
    private int dot_widht;// 小圆点的宽度
    private int dot_height;// 小圆点的高度
    private RelativeLayout rl_indicator;// 指示器

    /**
     * Number of shortcut pages and of dots. ShortcutAdapter and createDots both read it, so pages
     * and dots stay in step.
     */
    private int SHORTCUT_COUNT_DEFAULT = 5;// 快捷方式的个数
    /**
     * Dots in page order; refreshDots indexes this list by the selected page.
     */
    private ArrayList<ImageView> dots = new ArrayList<ImageView>();
    private LinearLayout ll_dots;// 包含小圆点
    private Random random = new Random();
    private View indicator;// 指示器

    private LinearLayout ll_tab;// 包含两个Tab的线性布局

    /**
     * Stays 0 until the window first gains focus; BookAboutAdapter uses it as each page's height.
     */
    private int viewPageHeight = 0;// ViewPage的高度（包括书籍精华和兑换）

    /**
     * ViewPage铺满剩余部分：首先计算屏幕高度，减去标题栏和indicator的高度，剩余就是ViewPage的高度
     * indicator的移动控制
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, which happens in initViews.
        // initDotConfig needs the width read by getScreemParameters, and createDots needs both
        // ll_dots and the dot sizes.
        initViews();// 1、初始化控件
        getScreemParameters();// 2、获取屏幕参数
        initDotConfig();// 3、初始化小圆点的配置
        createDots();// 4、创建快捷方式的小圆点
    }

    private void initViews() {
        setContentView(R.layout.activity_commodity_detail);
        AutoLayoutConifg.getInstance().init(this);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);// 获取小圆点（通过线性布局）
        vp_commodityShortcuts = (ViewPager) findViewById(R.id.vp_commodity_shortcut);// 快捷ViewPage
        rl_indicator = (RelativeLayout) findViewById(R.id.rl_tab_indicator);// 指示器
        ll_tab = (LinearLayout) findViewById(R.id.ll);
        vp_AboutBook = (ViewPager) findViewById(R.id.vp_aboutBook);// 包含书籍精华和书籍兑换
    }

    /**
     * 设置数据
     */
    private void setDatas() {
        // 1、设置快捷方式的ViewPage
        vp_commodityShortcuts.setAdapter(new ShortcutAdapter());// 设置适配器
        vp_commodityShortcuts.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshDots(position);
            }
        });// 更新小圆点
        // 2、设置指示器View
        indicator = new View(this);
        // 定义一个布局参数宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreemWidth / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The indicator is half the screen wide, one half per tab, and fills the strip's height.
        indicator.setBackgroundColor(Color.parseColor("#FF7D48"));
        rl_indicator.addView(indicator, params);

        // 3、设置书籍描述和书籍兑换ViewPage
        vp_AboutBook.setAdapter(new BookAboutAdapter());
        vp_AboutBook.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cast works because RelativeLayout.LayoutParams extends MarginLayoutParams.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
                if (position == 0) {
                    // Between pages 0 and 1 the left margin follows the drag from 0 to half the
                    // screen; on a 1080-pixel screen an offset of 0.5 gives 270. Dragging back is
                    // also reported as position 0 with a falling offset, so the indicator slides
                    // back.
                    params.leftMargin = (int) (mScreemWidth / 2 * positionOffset);// 设置移动的滑动距离
                    indicator.setLayoutParams(params);// 设置布局参数
                } else if (position == 1) {
                    // With only two pages, position 1 is reported when page 1 is settled, and the
                    // offset is then 0.
                    params.rightMargin = (int) (mScreemWidth * positionOffset);// 设置移动的滑动距离
                    indicator.setLayoutParams(params);// 设置布局参数
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The heights of ll_tab and rl_indicator are only known after layout, so setDatas runs here
     * rather than in onCreate. This runs on every gain of focus, but setDatas only on the first.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            int height1 = ll_tab.getHeight();
            int height2 = rl_indicator.getHeight();
            // For example, a 1920-pixel screen with a 150-pixel tab bar and a 10-pixel strip gives
            // 1760. The value is recomputed on each gain of focus, but pages already created keep
            // the height they were given.
            viewPageHeight = mScreemHeight - height1 - height2;// 计算ViewPage的高度
            if (indicator == null) {
                setDatas();// 设置数据
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取屏幕参数
     */
    private void getScreemParameters() {
        WindowManager windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics with the display size in pixels.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreemWidth = outMetrics.widthPixels;
        mScreemHeight = outMetrics.heightPixels;
    }

    /**
     * 初始化小圆点的配置
     */
    private void initDotConfig() {
        // Each dot is a square 1.7% of the screen width, with gaps of 2.4%. On a 1080-pixel screen
        // that is 18 and 25 pixels after truncation to int.
        dot_widht = (int) (mScreemWidth * 0.017f);// dot_width准备设置宽度
        dot_height = dot_widht;// 高度和宽度设置为相同
        spaceBetweenDots = (int) (mScreemWidth * 0.024f);// 小圆点之间的距离
    }

    /**
     * 创建小圆点
     */
    private void createDots() {
        for (int i = 0; i < SHORTCUT_COUNT_DEFAULT; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot_widht, dot_height);// 设置宽度和高度，根据抽取宽度
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only the first dot starts selected, to match the pager's first page. Each later dot
            // gets the gap as its left margin, so the first sits flush.
            if (i != 0) {
                params.leftMargin = spaceBetweenDots;
                dot.setImageResource(R.drawable.dot_unselect);
            } else {
                dot.setImageResource(R.drawable.dot_select);
            }
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ll_dots.addView(dot, params);
            dots.add(dot);// 将圆点添加到集合中
        }
    }

    /**
     * 设置小圆点为选中状，并选中的小圆点设置为选中状态
     */
    private void refreshDots(int position) {
        // Selects only the dot at position and clears all the others.
        for (int i = 0; i < dots.size(); i++) {
            if (i == position) {
                dots.get(i).setImageResource(R.drawable.dot_select);
            } else {
                dots.get(i).setImageResource(R.drawable.dot_unselect);
            }
        }
    }

    /**
     * 快捷方式的适配器
     */
    class ShortcutAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return SHORTCUT_COUNT_DEFAULT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so an identity check matches them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call makes a new view, with each channel from random.nextInt(255) (0 to 254). A
            // page rebuilt after destroyItem can therefore change colour.
            View view = new View(ShowBookDetailActivity.this);
            view.setBackgroundColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            container.addView(view);
            return view;
        }
    }

    /**
     * 书籍描述和书籍兑换的适配器
     */
    class BookAboutAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2; //ViewPage的个数描述和兑换
        }

        // ViewPage 和 PagerAdapter直接的关联
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 删除条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // 初始化条目
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page height comes from viewPageHeight, which setDatas relies on being computed
            // before this adapter is attached.
            View view = new View(ShowBookDetailActivity.this);
            view.setBackgroundColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPageHeight);
            container.addView(view, params);
            return view;
        }
    }
}
