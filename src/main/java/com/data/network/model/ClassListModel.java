/*
 * Paged class-course list whose entries carry audio items and labels alongside teacher, category
 * and subject fields. AudioInfo and Label are Serializable nested types, and Label is also used by
 * SaveClassModel for its label list.
 */
package com.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:<br> 获取班课
 */
public class ClassListModel{

    public Data data;

    public static class Data {
        public List<Info> list;
        public int pageNumber;
        public int pageSize;
        public boolean isLastPage;
    }

    public static class Info {
        public String summary;              //课程概要
        public String className;
        public String cover;                //课程封面
        public long createTime;             //创建时间
        public String groupId;              //班课分组标识
        public int id;
        public int teacherId;               //老师id
        public String teacherName;
        /**
         * Both lists start empty rather than null when an Info is built through its constructor.
         */
        public List<AudioInfo> audioInfos = new ArrayList<>();   //音频消息
        public List<Label> labels = new ArrayList<>(); //标签集合
        /**
         * The annotation names the same key as the field, so the mapping matches the default one.
         */
        @SerializedName("lessonType")
        public int lessonType;
        public String categoryName;
        public int categoryId;
        public boolean aliveForm;
        public int status;
        public int subjectId;
        public boolean bVisible;
        public String subjectName;
        public int bookResId;

    }

    /**
     * Serializable audio or material entry with three constructors, none of which sets isPicked.
     */
    public static class AudioInfo implements Serializable {
        public String cover;
        public String src;
        public String audioid;
        public String name;
        public String picrecog;
        public int id;
        public String cn;
        public String exp;
        public String mediainfo;
        public int userId;
        public String fileType; //备课文件类型
        public int materialFileId;  //班课与资料关联id
        /**
         * No constructor sets this flag, so it starts false.
         */
        public boolean isPicked;

        /**
         * The no-argument constructor leaves every field at its Java default.
         */
        public AudioInfo(){

        }

        /**
         * Sets every field except materialFileId and isPicked, which stay 0 and false.
         */
        public AudioInfo(String cover, String src, String audioid, String name,
                         String picrecog, int id, String cn, String exp,
                         String mediainfo, int userId, String fileType) {
            this.cover = cover;
            this.src = src;
            this.audioid = audioid;
            this.name = name;
            this.picrecog = picrecog;
            this.id = id;
            this.cn = cn;
            this.exp = exp;
            this.mediainfo = mediainfo;
            this.userId = userId;
            this.fileType = fileType;
        }

        /**
         * Same as the eleven-argument constructor, plus materialFileId.
         */
        public AudioInfo(String cover, String src, String audioid, String name,
                         String picrecog, int id, String cn, String exp,
                         String mediainfo, int userId, String fileType, int materialFileId) {
            this.cover = cover;
            this.src = src;
            this.audioid = audioid;
            this.name = name;
            this.picrecog = picrecog;
            this.id = id;
            this.cn = cn;
            this.exp = exp;
            this.mediainfo = mediainfo;
            this.userId = userId;
            this.fileType = fileType;
            this.materialFileId = materialFileId;
        }
    }

    /**
     * Serializable label whose labelId stays -1 unless assigned; the one-argument constructor sets
     * only the name.
     */
    public static class Label implements Serializable {
        public int labelId = -1;
        public String labelName;

        public Label() {
        }

        public Label(String labelName) {
            this.labelName = labelName;
        }
    }
}
