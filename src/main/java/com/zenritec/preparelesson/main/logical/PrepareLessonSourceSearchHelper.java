/*
 * Drives the class-source search screen. It queries audio sources page by page through
 * SearchClassSourceUnit and marks each result whose audioid already appears in the lesson's audio
 * list. It then hands the view a new adapter over all results gathered so far. get starts a fresh
 * search at page 1, and getMore appends the next page for the same keyword. getMore relies on get
 * having stored the keyword and advanced pageNumber. add sends the chosen ids through
 * AddClassSourceUnit and, on success, appends them to the lesson's list.
 */
package com.zenritec.preparelesson.main.logical;

import android.content.Context;

import com.data.network.model.CodeStatusModel;
import com.data.network.model.Model;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.preparelesson.main.model.DataList;
import com.zenritec.preparelesson.main.unit.AddClassSourceUnit;
import com.zenritec.preparelesson.main.unit.SearchClassSourceUnit;
import com.zenritec.preparelesson.main.view.IPrepareLessonSourceSearchView;
import com.zenritec.preparelesson.main.view.PrepareLessonSourceSearchAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonSourceSearchHelper implements IPrepareLessonSourceSearchHelper {


    private IPrepareLessonSourceSearchView mView;
    private SearchClassSourceUnit mSearchClassSourceUnit = new SearchClassSourceUnit();
    private AddClassSourceUnit mAddClassSourceUnit = new AddClassSourceUnit();
    /**
     * pageNumber is the next page to request. get resets it to 1 and each successful load
     * increments it, so after get and one getMore it is 3. A failed load leaves it unchanged, so a
     * retry asks for the same page.
     */
    private int pageSize = 20, pageNumber = 1;
    /**
     * Holds every result loaded for the current keyword. get clears it, getMore appends to it, and
     * each adapter is built over this list.
     */
    private List<PreparelessonAudioInfoModel> allModels = new ArrayList<>(50);
    /**
     * Read once at construction: the lesson's audio list that search results are compared against.
     * add appends to the same field's list, so newly added sources show as picked on later loads
     * while that field still holds the same list.
     */
    private List<PreparelessonAudioInfoModel> pickedModel = PrepareLessonsMainActivity.mLessonModel.audioInfos;
    /**
     * Keyword of the last get, reused by getMore.
     */
    private String search ;


    public PrepareLessonSourceSearchHelper(IPrepareLessonSourceSearchView view) {
        mView = view;
    }

    /**
     * Disposes the running requests.
     */
    @Override
    public void aborted() {
        mSearchClassSourceUnit.myDispose();
        mAddClassSourceUnit.myDispose();
    }

    /**
     * get class search data
     *
     * @param keyword search key word
     */
    @Override
    public void get(String keyword) {
        this.search = keyword;
        mView.loading();
        pageNumber = 1;
        // Falls back to "0" when the user has no teacher record; otherwise it is the teacher's
        // numeric id as a string.
        String teacherId = "0";
        if (QuasaraApplication.user.teacher != null)
            teacherId = QuasaraApplication.user.teacher.id + "";
        // set must come before mySubscribe because the unit builds its request from the values
        // stored here.
        mSearchClassSourceUnit.set(teacherId, keyword, pageNumber, pageSize);
        mSearchClassSourceUnit.mySubscribe(new Consumer<Model<DataList<PreparelessonAudioInfoModel>>>() {
            @Override
            public void accept(Model<DataList<PreparelessonAudioInfoModel>> listModel) throws Exception {
                mView.endloading();
                // Clearing before adding makes a new search replace earlier results rather than
                // extend them.
                allModels.clear();
                allModels.addAll(listModel.data.list);
                // A result is marked picked when its audioid equals any picked entry's; the break
                // stops at the first match. With picked ids 5 and 8 and results 5 and 6, only 5 is
                // marked.
                for (PreparelessonAudioInfoModel model : allModels) {
                    for (PreparelessonAudioInfoModel picked : pickedModel) {
                        if (model.audioid.equals(picked.audioid)) {
                            model.isPicked = true;
                            break;
                        }
                    }
                }
                // mView must be a Context, such as an Activity, or this cast throws
                // ClassCastException.
                PrepareLessonSourceSearchAdapter adapter = new PrepareLessonSourceSearchAdapter((Context) mView, allModels);

                mView.refreshFinish();
                mView.show(adapter);
                // Advanced only on success and after the view is updated, so the next getMore asks
                // for page 2.
                pageNumber++;
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.refreshFinish();
                mView.showRequestFail(throwable);
            }
        });


    }

    @Override
    public void getMore() {
        mView.loading();
        String teacherId = "0";
        if (QuasaraApplication.user.teacher != null)
            teacherId = QuasaraApplication.user.teacher.id + "";
        mSearchClassSourceUnit.set(teacherId, search, pageNumber, pageSize);
        mSearchClassSourceUnit.mySubscribe(new Consumer<Model<DataList<PreparelessonAudioInfoModel>>>() {
            @Override
            public void accept(Model<DataList<PreparelessonAudioInfoModel>> listModel) throws Exception {


                mView.endloading();
                allModels.addAll(listModel.data.list);
                // Only the newly fetched page is checked, since earlier pages were marked when
                // they loaded.
                for (PreparelessonAudioInfoModel model : listModel.data.list) {
                    for (PreparelessonAudioInfoModel picked : pickedModel) {
                        if (model.audioid.equals(picked.audioid)) {
                            model.isPicked = true;
                            break;
                        }
                    }
                }
                // A fresh adapter over the whole accumulated list replaces the old one, which is
                // why the view is then asked to scroll to the new data.
                PrepareLessonSourceSearchAdapter adapter = new PrepareLessonSourceSearchAdapter((Context) mView, allModels);
                mView.show(adapter);
                mView.loadMoreFinish();
                mView.scrollToNewDataPosition();
                pageNumber++;
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.loadMoreFinish();
                mView.showRequestFail(throwable);
            }
        });
    }

    /**
     * add class source to class
     *
     * @param addList sources to add
     */
    @Override
    public void add(List<PreparelessonAudioInfoModel> addList) {
        mView.loading();
        // Joins the ids with commas: ids 3, 7 and 9 build "3,7,9,", and the substring below drops
        // the trailing comma to give "3,7,9".
        StringBuilder audioIds = new StringBuilder();
        for (PreparelessonAudioInfoModel m : addList) {
            audioIds.append(m.audioid + ",");
        }
        String id = audioIds.substring(0, audioIds.length() - 1).toString();
        String teacherId = "0";
        if (QuasaraApplication.user.teacher != null)
            teacherId = QuasaraApplication.user.teacher.id + "";
        mAddClassSourceUnit.set(PrepareLessonsMainActivity.classRoomId, id, teacherId);
        mAddClassSourceUnit.mySubscribe(new Consumer<CodeStatusModel>() {
            @Override
            public void accept(CodeStatusModel statusModel) throws Exception {

                mView.endloading();
                // Only code 200 counts as success, and only then is addList appended to the
                // lesson's audio list before the view is told. A rejected add leaves the lesson
                // list unchanged.
                if (statusModel.code == 200) {//200成功
                    PrepareLessonsMainActivity.mLessonModel.audioInfos.addAll(addList);
                    mView.add(true);
                } else {
                    mView.add(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A request error is reported through showRequestFail and never reaches mView.add.
                mView.endloading();
                mView.showRequestFail(throwable);
            }
        });

    }

    @Override
    public int getPageSize() {
        return pageSize;
    }
}
