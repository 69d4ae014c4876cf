/*
 * Shows a teacher's course packages in a list, with a keyword search over the packages already
 * loaded and buttons that open CoursePackageActivity to create or edit a package. After the view
 * is built, onViewCreated registers an empty page and asks the presenter for the packages. The
 * presenter reports back through the three ICoursePackagesListView callbacks, which switch between
 * the loading page, the failure or empty page and the list. Search filters the in-memory list and
 * does not query again; its result list is raised above the main list while the soft keyboard is
 * shown. Packages coming back from the editor arrive in onActivityResult, where request code 0
 * appends a new package and code 1 replaces an edited one by id.
 */
package com.zenritec.chatui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.teacher.activity.CoursePackageActivity;
import com.zenritec.chatui.teacher.contract.CoursePackagesListContract;
import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.utils.KeyboardChangeListener;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view, as the click listener for the cancel-search button and as the
 * listener for soft keyboard show and hide events.
 */
public class CoursePackageListFragment extends RevisedBaseFragment implements CoursePackagesListContract.ICoursePackagesListView, View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    public static final String TAG = CoursePackageListFragment.class.getSimpleName();

    private MyBaseAdapter<CoursePackageModel> coursePackagesAdapter;
    /**
     * Holds the full list of loaded packages and is the list handed to the main adapter; this
     * class changes it in place and then calls notifyDataSetChanged.
     */
    private List<CoursePackageModel> coursePackageModels = new ArrayList<CoursePackageModel>();
    private ListView lv_coursePackages;
    private ListView lv_searchCoursePackageResult;
    private EditText et_searchCoursePackage;
    private TextView tv_cancelSearchCoursePackageAction;
    /**
     * Backs the search-result adapter; hideSearchClassLayer clears it when the search layer is
     * dismissed.
     */
    private List<CoursePackageModel> searchCoursePackages = new ArrayList<>();
    private MyBaseAdapter<CoursePackageModel> seachedCoursePackageAdapter;

    private CoursePackagesListContract.ICoursePackagesListPresenter coursePackagesListPresenter;

    /**
     * Both adapters share this formatter to turn a package's createTime into a year-month-day date
     * string.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the layout take the parent's layout
        // parameters without being attached twice, since the fragment attaches the returned view
        // itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_commodity_list, container, false);
        lv_coursePackages = (ListView) view.findViewById(R.id.lv_coursePackages);
        coursePackagesAdapter = new MyBaseAdapter<CoursePackageModel>(coursePackageModels) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final CoursePackageModel coursePackageModel = getItem(position);
                // A new row view gets its child views looked up once and stored in a ViewHolder
                // tag; a recycled row reuses that tag, so the lookups are not repeated on every
                // scroll.
                if (convertView == null) {
                    ViewHolder viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_package_commodity, parent, false);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_logo);
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.tvClassPrice = (TextView) convertView.findViewById(R.id.tvClassPrice);
                    viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                    convertView.setTag(viewHolder);
                }
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                // TextUtils.isEmpty is true for both null and "", so a package with no name shows
                // "unknown".
                viewHolder.tv_name.setText(!TextUtils.isEmpty(coursePackageModel.name) ? coursePackageModel.name : "unknown");
                viewHolder.tvClassPrice.setText("￥" + coursePackageModel.price);
                String date = "";
                // If formatting createTime throws, the exception is printed and the date cell is
                // left empty instead of stopping the row from being drawn.
                try {
                    date = simpleDateFormat.format(new Date(coursePackageModel.createTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.tvDate.setText(date);
                // A package without a cover passes an empty URI, so the image loader uses its
                // display options instead of loading a picture.
                ImageLoader.getInstance().displayImage(!TextUtils.isEmpty(coursePackageModel.cover) ? coursePackageModel.cover : "", viewHolder.iv_image, ImageUtils.displayoptions);
                return convertView;
            }
        };
        lv_coursePackages.setAdapter(coursePackagesAdapter);

        lv_coursePackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CoursePackageActivity.class);
                // Request code 1 marks an edit of an existing package; onActivityResult uses it to
                // replace that package in the list by id.
                intent.putExtra("coursePackageModel", (Serializable) coursePackagesAdapter.getItem(position));
                startActivityForResult(intent, 1);
            }
        });

        lv_searchCoursePackageResult = (ListView) view.findViewById(R.id.lv_searchCoursePackageResult);
        lv_searchCoursePackageResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                Intent intent = new Intent(getActivity(), CoursePackageActivity.class);
                intent.putExtra("coursePackageModel", (Serializable) seachedCoursePackageAdapter.getItem(position));
                startActivityForResult(intent, 1);
                // Opening a search hit also clears the keyword and results and puts the main list
                // back on top, so returning from the editor shows the full list.
                hideSearchClassLayer();
            }
        });

        et_searchCoursePackage = (EditText) view.findViewById(R.id.et_searchCoursePackage);

        // Binds search hits with the same row layout and fields as the main adapter, so a hit
        // looks just like its row in the full list.
        seachedCoursePackageAdapter = new MyBaseAdapter<CoursePackageModel>(searchCoursePackages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CoursePackageModel coursePackageModel = getItem(position);
                if (convertView == null) {
                    ViewHolder viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_package_commodity, parent, false);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_logo);
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.tvClassPrice = (TextView) convertView.findViewById(R.id.tvClassPrice);
                    viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                    convertView.setTag(viewHolder);
                }
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.tv_name.setText(!TextUtils.isEmpty(coursePackageModel.name) ? coursePackageModel.name : "unknown");
                viewHolder.tvClassPrice.setText("￥" + coursePackageModel.price);
                String date = "";
                try {
                    date = simpleDateFormat.format(new Date(coursePackageModel.createTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.tvDate.setText(date);
                ImageLoader.getInstance().displayImage(!TextUtils.isEmpty(coursePackageModel.cover) ? coursePackageModel.cover : "", viewHolder.iv_image, ImageUtils.displayoptions);
                return convertView;
            }
        };
        lv_searchCoursePackageResult.setAdapter(seachedCoursePackageAdapter);
        tv_cancelSearchCoursePackageAction = (TextView) view.findViewById(R.id.tv_cancelSearchCoursePackageAction);
        tv_cancelSearchCoursePackageAction.setOnClickListener(this);

        et_searchCoursePackage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed with true; any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = et_searchCoursePackage.getText().toString().trim();
                    // The keyword is trimmed first, so input made only of spaces counts as empty
                    // and shows a failure toast instead of searching.
                    if (keyWord.length() != 0) {
                        searchCoursePackages(keyWord);
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索");
                    }
                    KeyBoardUtil.hideKeyboard(et_searchCoursePackage);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty page is set up before retrieval starts, because
        // onRetrieveCoursePackagesSuccess shows fail page 1002 when no packages come back.
        loadEmptyPage();

        // mPresenter is not declared in this class, so it is cast here to the course-package
        // contract before the first request is made.
        coursePackagesListPresenter = (CoursePackagesListContract.ICoursePackagesListPresenter) mPresenter;
        // This requires QuasaraApplication.user and its teacher to be set; the teacher id is sent
        // as a string.
        coursePackagesListPresenter.retrieveCoursePackages(String.valueOf(QuasaraApplication.user.teacher.id));

        view.findViewById(R.id.tv_createCoursePackageAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CoursePackageActivity.class);
                // A blank model with request code 0 opens the editor for a new package; on success
                // onActivityResult appends the returned package.
                intent.putExtra("coursePackageModel", new CoursePackageModel());
                startActivityForResult(intent, 0);
                hideSearchClassLayer();
            }
        });
        // Keyboard events drive the search layer: onKeyboardChange raises the search results when
        // the keyboard appears.
        new KeyboardChangeListener(getActivity()).setKeyBoardListener(this);
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tvClassPrice;
        private TextView tvDate;
        private ImageView iv_image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are acted on only when the editor returned RESULT_OK; a cancelled editor leaves
        // the list as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // An empty list means the empty page is showing, so the content is switched back in
            // before the first new package is added.
            if (coursePackageModels.size() == 0) {
                showContent();
            }
            coursePackageModels.add((CoursePackageModel) data.getSerializableExtra("coursePackageModel"));
            coursePackagesAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CoursePackageModel coursePackageModel = (CoursePackageModel) data.getSerializableExtra("coursePackageModel");
            if (coursePackageModels.size() == 0) {
                coursePackageModels.add(coursePackageModel);
            } else {
                // The returned package replaces the entry with the same id; if no id matches, the
                // list and adapter are left unchanged.
                for (int i = 0; i < coursePackageModels.size(); i++) {
                    if (coursePackageModel.id == coursePackageModels.get(i).id) {
                        coursePackageModels.set(i, coursePackageModel);
                        coursePackagesAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void loadEmptyPage() {
        // A second copy of the list layout, with its search layer hidden, serves as the empty
        // page, so it still offers the create button.
        View failPage = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_commodity_list, null);
        failPage.findViewById(R.id.v_search_layer).setVisibility(View.GONE);
        failPage.findViewById(R.id.tv_createCoursePackageAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CoursePackageActivity.class);
                intent.putExtra("coursePackageModel", new CoursePackageModel());
                startActivityForResult(intent, 0);
            }
        });
        // Registers this page under code 1002, the same code passed to displayFailPage when
        // retrieval returns no packages.
        configFailPage(1002, failPage);
    }

    @Override
    public void onStartRetrieveCoursePackages() {
        displayLoadingPage();
    }

    @Override
    public void onRetrieveCoursePackagesSuccess(List<CoursePackageModel> coursePackageModels) {
        // A null or empty result counts as "no packages" and shows the create-first page instead
        // of an empty list.
        if (coursePackageModels == null || coursePackageModels.size() == 0) {
            displayFailPage(1002);
        } else {
            showContent();
            // Results replace, not append to, whatever is already listed, so a repeated retrieve
            // does not list any package twice.
            this.coursePackageModels.clear();
            this.coursePackageModels.addAll(coursePackageModels);
            coursePackagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetrieveCoursePackagesFail(int failMsg) {
        // The presenter's failure code goes straight to displayFailPage, which picks the page
        // registered for that code.
        displayFailPage(failMsg);
    }

    private void searchCoursePackages(String keyWord) {
        // With nothing loaded there is nothing to filter, so a not-found toast is shown at once.
        if (coursePackageModels == null || coursePackageModels.size() == 0) {
            GlobalToast.showFailureToast(getActivity(), "没找到相关信息");
        } else {
            List<CoursePackageModel> searchedCoursePackageModels = new ArrayList<>();
            for (int i = 0; i < coursePackageModels.size(); i++) {
                CoursePackageModel tempCoursePackageModel = coursePackageModels.get(i);
                // Matching is a case-sensitive substring test on the name: the keyword "Math"
                // finds "Advanced Math" but not "math basics", and packages with a null name are
                // skipped.
                if (tempCoursePackageModel.name != null && tempCoursePackageModel.name.indexOf(keyWord) != -1) {
                    searchedCoursePackageModels.add(tempCoursePackageModel);
                }
            }
            if (searchedCoursePackageModels.size() == 0) {
                GlobalToast.showFailureToast(getActivity(), "没找到相关信息");
            } else {
                // The adapter only receives new data when at least one package matched; with no
                // match a toast is shown instead.
                seachedCoursePackageAdapter.setDatas(searchedCoursePackageModels);
            }
        }
    }


    private void hideSearchClassLayer() {
        // Clears the result list and the keyword, puts the main list back on top, hides the cancel
        // button, refreshes the search adapter and hides the keyboard.
        searchCoursePackages.clear();
        et_searchCoursePackage.getText().clear();
        lv_coursePackages.bringToFront();
        tv_cancelSearchCoursePackageAction.setVisibility(View.GONE);
        seachedCoursePackageAdapter.notifyDataSetChanged();
        KeyBoardUtil.hideKeyboard(et_searchCoursePackage);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Only the keyboard appearing is handled; when it hides, the search layer stays until
        // cancel is tapped or a hit is opened.
        if (isShow) {
            lv_searchCoursePackageResult.bringToFront();
            tv_cancelSearchCoursePackageAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is set only on the cancel-search button, so that id is the only case.
        switch (v.getId()) {
            case R.id.tv_cancelSearchCoursePackageAction:
                hideSearchClassLayer();
                break;
        }
    }
}
