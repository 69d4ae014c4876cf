/*
 * Builds the list of device videos for the picker. It queries MediaStore for nine video MIME
 * types, newest modified first. For each row it looks up a thumbnail path by video id and computes
 * a formatted duration from the file. The finished list is emitted once through an Observable,
 * whose work runs when it is subscribed.
 */
package com.zenritec.chatui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.BaseUnit;
import com.zenritec.chatui.QuasaraApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerUnit extends BaseUnit<List<VideoPickerUnit.Video>> {
    private final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private final String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA};
    /**
     * Nine MIME-type placeholders joined by or; the count must match the nine entries in
     * selectionArgs, or the query fails.
     */
    private final String selection = MediaStore.Video.Media.MIME_TYPE + "=?" +" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"+" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"+" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"+" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"+" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"+" or "+ MediaStore.Video.Media.MIME_TYPE + "=?"
            ;
    private final String[] selectionArgs = {"video/mp4","video/3gp","video/aiv","video/rmvb","video/vob","video/flv","video/mkv","video/mov","video/mpg"};

    /**
     * Newest modified videos come first in the picker.
     */
    private final String sort = MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc";

    public VideoPickerUnit() {

    }

    @Override
    public Observable<List<Video>> doObservable() {
        // The query runs only on subscribe, on whatever thread the subscriber chooses.
        return Observable.create(new ObservableOnSubscribe<List<Video>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Video>> e) throws Exception {
                List<Video>  videoList = new ArrayList<>(10);
                ContentResolver contentResolver = QuasaraApplication.applicationContext.getContentResolver();
                Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sort);
                // A null cursor emits an empty list, so the picker still gets a result.
                if (null == cursor) {
                    e.onNext(videoList);
                    return;
                }
                try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // A separate thumbnail query is made for each video, keyed by its MediaStore
                    // id.
                    Cursor thumbCursor = QuasaraApplication.applicationContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String coverPath = "";
                    // A video without a thumbnail keeps an empty cover path, which the adapter
                    // shows as a blank image.
                    if (thumbCursor.moveToFirst()) {
                        coverPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }
                    thumbCursor.close();

                    // The duration string from MediaUtils is parsed as an int before formatting; a
                    // parse error thrown here reaches the subscriber as an error through
                    // Observable.create.
                    int minl = Integer.valueOf(MediaUtils.getLocalMediaDuration(path));
                    String duration = MediaUtils.getFormatTime(minl);

                    videoList.add(new Video( path, duration,coverPath));
                }
                } finally {
                    cursor.close();
                }
                e.onNext(videoList);
            }
        });
    }


    /**
     * A plain holder read by VideoPickerAdapter; fields are public and can be null only if the
     * caller passes null.
     */
    public static class Video {
        public String path;
        public String duration;
        public String coverPath;
        public Video(String  path,String duration,String coverPath){
            this.path = path;
            this.duration = duration;
            this.coverPath = coverPath;
        }
    }
}
