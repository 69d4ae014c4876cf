/*
 * Converts course data between three shapes: domain course entities, the prepared-lesson result
 * model used by the UI, and the network ClassListModel.Info. Entities and Info objects hold
 * createTime as epoch milliseconds. The result model keeps display text in service_createTime. Its
 * date field holds formatted text or decimal milliseconds, depending on which method built it, and
 * the reverse conversion accepts either form. All three methods share one static date formatter.
 */
package com.zenritec.chatui.courseGenerator.presentation.converter;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseConverter {
    /**
     * Uses the pattern "yyyy-MM-dd HH:mm:ss" in the default time zone and locale. It formats dates
     * in both forward conversions and is the fallback parser in the reverse one.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null for a null or empty list, otherwise one result model per entity in input order.
     * Several values are written to both a service_ field and a display field, so code reading
     * either naming scheme sees the same value.
     */
    public static List<PrepareLessonResultModel> convertToPreparedLesssons(List<CourseEntityWrapper.CourseEntity> courseEntities){
        List<PrepareLessonResultModel> courseModels = new ArrayList<>();
        if(null == courseEntities || courseEntities.size() == 0){
            return null;
        }
        for(CourseEntityWrapper.CourseEntity courseEntity:courseEntities){
            PrepareLessonResultModel courseModel = new PrepareLessonResultModel();
            courseModel.app_db_isallupload = "1";
            courseModel.service_className = courseEntity.className;
            courseModel.name = courseModel.service_className;
            // Stays "unknown" only if formatting throws; otherwise date and service_createTime
            // both hold the same formatted text.
            String formatedDate = "unknown";
            try{
                formatedDate =simpleDateFormat.format(new Date(courseEntity.createTime));
            }catch (Exception e){
                e.printStackTrace();
            }
            courseModel.date = formatedDate;
            courseModel.service_createTime = formatedDate;
            courseModel.id = courseEntity.id;
            // service_id is the decimal text of id, which
            // convertPreparedLesssonsResultModelToClassListModelInfo parses back with
            // Integer.valueOf.
            courseModel.service_id = String.valueOf(courseModel.id);
            courseModel.service_teacherName = courseEntity.teacherName;
            courseModel.service_teacherId = String.valueOf(courseEntity.teacherId);
            courseModel.service_summary = courseEntity.summary;
            courseModel.description = courseModel.service_summary;
            courseModel.groupId = courseEntity.groupId;
            courseModel.audioId = courseEntity.bookResId;
            courseModel.service_cover = courseEntity.cover;
            // bookResIds holds the single audio id as text; for example, audioId 42 gives "42".
            courseModel.bookResIds = String.valueOf(courseModel.audioId);
            courseModel.service_className = courseEntity.className;
            courseModel.name = courseModel.service_className;
            courseModel.description = courseEntity.summary;
            //status
            courseModel.service_status = String.valueOf(courseEntity.status);
            //模板
            courseModel.templet = 0;
            courseModel.categoryId = courseEntity.categoryId;
            courseModel.categoryName = courseEntity.categoryName;
            courseModel.audioInfos = courseEntity.audioInfos;
            courseModels.add(courseModel);
        }
        return courseModels;
    }

    /**
     * Builds a network Info object from a result model, turning the string service_ fields back
     * into numbers.
     */
    public static ClassListModel.Info convertPreparedLesssonsResultModelToClassListModelInfo(PrepareLessonResultModel preparelessonResultModel){
        ClassListModel.Info info = new ClassListModel.Info();
        // This throws NumberFormatException unless service_id is plain decimal text. The same
        // applies to service_status below.
        info.id = Integer.valueOf(preparelessonResultModel.service_id);
        info.teacherName = preparelessonResultModel.service_teacherName;
        // A teacher id that is not decimal text is ignored. info.teacherId then keeps the default
        // of the new Info, and the rest of the conversion still runs.
        try {
            info.teacherId = Integer.valueOf(preparelessonResultModel.service_teacherId);
        }catch (Exception e){
        }
        info.summary = preparelessonResultModel.service_summary;
        info.groupId = preparelessonResultModel.groupId;
        info.bookResId = preparelessonResultModel.audioId;
        info.cover = preparelessonResultModel.service_cover;
        info.className = preparelessonResultModel.service_className;
        // className ends up equal to name. For models built by this class the two are the same,
        // since both converters set name from service_className.
        info.className = preparelessonResultModel.name;
        info.status = Integer.valueOf(preparelessonResultModel.service_status);
        // date holds epoch milliseconds as decimal text when written by
        // convertClassListModelInfoToPreparedLesssons. A "yyyy-MM-dd HH:mm:ss" value, as
        // written by convertToPreparedLesssons, is parsed with the shared formatter instead.
        try {
            // For example, date "1500" gives createTime 1500. Formatted text fails Long.valueOf
            // and goes to the parse below. If that parse also fails, createTime keeps its default.
            info.createTime = Long.valueOf(preparelessonResultModel.date);
        } catch (NumberFormatException e) {
            try {
                info.createTime = simpleDateFormat.parse(preparelessonResultModel.date).getTime();
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        info.labels = preparelessonResultModel.labels;
        info.categoryId = preparelessonResultModel.categoryId;
        info.categoryName = preparelessonResultModel.categoryName;
        return info;
    }

    /**
     * Builds a result model from a network Info object and returns null for null input. Unlike
     * convertToPreparedLesssons, it keeps the raw milliseconds as text in date, so the reverse
     * conversion can read them back without parsing.
     */
    public static PrepareLessonResultModel convertClassListModelInfoToPreparedLesssons(ClassListModel.Info courseEntity){
        PrepareLessonResultModel courseModel = new PrepareLessonResultModel();
        if(null == courseEntity){
            return null;
        }
        courseModel.app_db_isallupload = "1";
        courseModel.service_className = courseEntity.className;
        courseModel.name = courseModel.service_className;
        courseModel.labels = courseEntity.labels;
        String formatedDate = "unknown";
        try{
            formatedDate =simpleDateFormat.format(new Date(courseEntity.createTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        // String concatenation turns the long into decimal text, so 1500 becomes "1500".
        // service_createTime keeps the formatted form for display.
        courseModel.date = ""+courseEntity.createTime;
        courseModel.service_createTime = formatedDate;
        // Copies each network AudioInfo, field by field, into a new PreparelessonAudioInfoModel
        // appended to the result's audioInfos list.
        for(ClassListModel.AudioInfo audioInfo:courseEntity.audioInfos){
            courseModel.audioInfos.add(new PreparelessonAudioInfoModel(audioInfo.cover, audioInfo.src, audioInfo.audioid, audioInfo.name, audioInfo.picrecog, audioInfo.id, audioInfo.cn, audioInfo.exp, audioInfo.mediainfo, audioInfo.userId, audioInfo.fileType, audioInfo.materialFileId));
        }
        courseModel.id = courseEntity.id;
        courseModel.service_id = String.valueOf(courseModel.id);
        courseModel.service_teacherName = courseEntity.teacherName;
        courseModel.service_teacherId = String.valueOf(courseEntity.teacherId);
        courseModel.service_summary = courseEntity.summary;
        courseModel.description = courseModel.service_summary;
        courseModel.groupId = courseEntity.groupId;
        courseModel.audioId = courseEntity.bookResId;
        courseModel.service_cover = courseEntity.cover;
        courseModel.bookResIds = String.valueOf(courseModel.audioId);
        courseModel.service_className = courseEntity.className;
        courseModel.name = courseModel.service_className;
        courseModel.description = courseEntity.summary;
        //status
        courseModel.service_status = String.valueOf(courseEntity.status);
        //模板
        courseModel.templet = 0;
        courseModel.categoryId = courseEntity.categoryId;
        courseModel.categoryName = courseEntity.categoryName;
        return courseModel;
    }
}
