/*
 * Shows one row per book category in a RecyclerView, and each row holds a horizontally paged strip
 * of that category's books, three to a page, with a position indicator. onBindViewHolder builds a
 * fresh PagerAdapter over the category's bookList. It ties page changes to both the SlideView and
 * the model's currentPage field, then restores that stored page. Because currentPage lives on the
 * model object, a recycled row that is rebound returns to the page last left for its category.
 * Tapping a book slot opens BookInfoActivity with that book's cateId.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.EnhancedViewPager;
import com.velnoro.activity.bookinfo.BookInfoActivity;
import com.velnoro.model.BookModel;
import com.velnoro.model.SecondaryBookClassifyModel;
import com.velnoro.view.SlideView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookShortCutAdapter extends RecyclerView.Adapter<BookShortCutAdapter.ViewHolder> {
    public List<SecondaryBookClassifyModel> bookDatas;
    public Context mContext;

    public BookShortCutAdapter(List<SecondaryBookClassifyModel> data, Context context) {
        bookDatas = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return bookDatas == null ? 0 : bookDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final SecondaryBookClassifyModel secondaryBookClassifyModel = bookDatas.get(position);
        viewHolder.tv_bookClassify.setText(secondaryBookClassifyModel.title);
        final List<BookModel> books = secondaryBookClassifyModel.bookList;
        // A new pager adapter is created on every bind and closes over this category's book list,
        // so its pages follow the list as it stood at bind time.
        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Page count is the number of books divided by three, rounded up. With 7 books,
                // 7/3 = 2 with remainder 1, so there are 3 pages. With 2 books, the size/3 == 0
                // branch gives 1 page. With 6 books, the count is exactly 2.
                if (books == null)
                    return 0;
                else {
                    if (books.size() == 0)
                        return 0;
                    else if (books.size() / 3 == 0)
                        return 1;
                    else if (books.size() % 3 > 0)
                        return books.size() / 3 + 1;
                    else
                        return books.size() / 3;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = View.inflate(mContext, R.layout.page_bookshortcuts, null);
                LinearLayout ll_container = (LinearLayout) page.findViewById(R.id.ll_container);
                //每页显示3本，不足3本时用不可见的占位补齐
                if (books.size() >= (position + 1) * 3) {
                    // Reached when this page lies wholly inside the list, that is size >=
                    // (position+1)*3, so the three slots map to indices position*3 through
                    // position*3+2.
                    for (int i = 0; i < 3; i++) {
                        // Anonymous classes can only capture final locals, so the slot index is
                        // copied, and the listener looks up the book at click time from
                        // position*3+temp.
                        final int temp = i;
                        View view = View.inflate(mContext, R.layout.item_book_shortcut, null);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, BookInfoActivity.class);
                                intent.putExtra("EXTRA_PREVIOUS", "首页");
                                intent.putExtra("EXTRA_CATAID", books.get(position * 3 + temp).cateId);
                                mContext.startActivity(intent);
                            }
                        });
                        String bookCoverUrl;
                        // A cover value containing "http" is used as a full URL; any other value
                        // is treated as a file name and appended to the fixed image base path.
                        if (books.get(position * 3 + i).cover.contains("http"))
                            bookCoverUrl = books.get(position * 3 + i).cover;
                        else
                            bookCoverUrl = "https://source.example/wechat/wechatImages/book/" + books.get(position * 3 + i).cover;
                        ImageLoader.getInstance().displayImage(bookCoverUrl, ((ImageView) view.findViewById(R.id.iv_bookCover)), ImageUtils.displayoptions);
                        ((TextView) view.findViewById(R.id.tv_bookname)).setText(books.get(position * 3 + i).name);
                        ((TextView) view.findViewById(R.id.tv_bookauthor)).setText(books.get(position * 3 + i).author);

                        // Width 0 with weight 1 makes the three slots share the row width equally.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        ll_container.addView(view, params);
                    }
                } else {
                    // This is the last, partial page, where num is the count of remaining books.
                    // With 7 books on page 2, num = 7 - 6 = 1, so one real slot is filled and two
                    // placeholders follow.
                    int num = books.size() - position * 3;
                    for (int i = 0; i < num; i++) {
                        View view = View.inflate(mContext, R.layout.item_book_shortcut, null);
                        final int temp = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, BookInfoActivity.class);
                                intent.putExtra("EXTRA_PREVIOUS", "首页");
                                intent.putExtra("EXTRA_CATAID", books.get(position * 3 + temp).cateId);
                                mContext.startActivity(intent);
                            }
                        });
                        String bookCoverUrl;
                        if (books.get(position * 3 + i).cover.contains("http"))
                            bookCoverUrl = books.get(position * 3 + i).cover;
                        else
                            bookCoverUrl = "https://source.example/wechat/wechatImages/book/" + books.get(position * 3 + i).cover;
                        ImageLoader.getInstance().displayImage(bookCoverUrl, ((ImageView) view.findViewById(R.id.iv_bookCover)), ImageUtils.displayoptions);
                        ((TextView) view.findViewById(R.id.tv_bookname)).setText(books.get(position * 3 + i).name);
                        ((TextView) view.findViewById(R.id.tv_bookauthor)).setText(books.get(position * 3 + i).author);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        ll_container.addView(view, params);
                    }
                    // Placeholders keep the slot count at three so the real items keep the same
                    // one-third width as on full pages. INVISIBLE, unlike GONE, leaves their space
                    // taken.
                    for (int i = 0; i < 3 - num; i++) {
                        View view = View.inflate(mContext, R.layout.item_book_shortcut, null);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        view.findViewById(R.id.rl_hottoday).setVisibility(View.INVISIBLE);
                        ll_container.addView(view, params);
                    }
                }

                // The page is added to the container and returned as its own key, because
                // isViewFromObject matches by identity and destroyItem removes that same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewHolder.enhancedViewPager.setAdapter(pagerAdapter);

        // A listener set this way replaces the previous one, so each bind drops the listener left
        // from the row's earlier category.
        viewHolder.enhancedViewPager.getViewPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewHolder.mSlideView.setCurrentPosition(position);
                // Written to the model so the page outlives recycling and is read back below when
                // the row is bound again.
                secondaryBookClassifyModel.currentPage = position;
            }
        });

        // The indicator range is zero-based and ends at page count minus one, so 7 books give
        // pages 0 to 2.
        viewHolder.mSlideView.setMax(pagerAdapter.getCount() - 1);
        // The pager and the indicator are both set from the saved page so they agree on rebind.
        // This runs after setAdapter and setMax so the pages and the range are already in place.
        viewHolder.enhancedViewPager.setCurrentPosition(secondaryBookClassifyModel.currentPage);
        viewHolder.mSlideView.setCurrentPosition(secondaryBookClassifyModel.currentPage);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated against the parent without being attached, so RecyclerView supplies
        // the layout params and does the attaching.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_book_vp, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public EnhancedViewPager enhancedViewPager;
        public TextView tv_bookClassify;
        public SlideView mSlideView;

        public ViewHolder(View view) {
            super(view);
            enhancedViewPager = (EnhancedViewPager) view.findViewById(R.id.evpCotent);
            tv_bookClassify = (TextView) view.findViewById(R.id.tv_bookClassify);
            mSlideView = (SlideView) view.findViewById(R.id.slideview);

        }
    }
}
