// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): the
// images of an image message. No file is uploaded in-process: the one image's URL is the path the message was made from.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem {
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        imageList.add(new V2TIMImage(path));
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public class V2TIMImage {
        private final String url;

        V2TIMImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
