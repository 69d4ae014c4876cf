/*
 * Plain holder for one strip cell: its thumbnail bitmaps and the second values it covers.
 */
package videoclip.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class VideoClipModel {
    public List<Bitmap> thumbList=new ArrayList<>();
    public List<Integer> secList=new ArrayList<>();
}
