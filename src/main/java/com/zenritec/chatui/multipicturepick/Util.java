package com.zenritec.chatui.multipicturepick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Util {
    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    /**
     * 从媒体库取出所有图片，按所在文件夹分组（新的在前）；媒体库不可用时返回null
     */
    public List<FileTraversal> LocalImgFileList() {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String key = parent == null ? "" : parent.getAbsolutePath();
                FileTraversal folder = folders.get(key);
                if (folder == null) {
                    folder = new FileTraversal();
                    folder.filename = parent == null ? "" : parent.getName();
                    folders.put(key, folder);
                }
                folder.filecontent.add(path);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<FileTraversal>(folders.values());
    }
}
