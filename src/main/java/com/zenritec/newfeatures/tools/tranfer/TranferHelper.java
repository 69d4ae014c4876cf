/*
 * Passes TranferModel objects between screens through a static map keyed by each model's TAG. One
 * screen puts a model, and another reads it with the same tag. get does not remove the entry, so
 * it stays until remove is called.
 */
package com.zenritec.newfeatures.tools.tranfer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TranferHelper {

    private static Map<String, TranferModel> resources = new HashMap<>(5);

    /**
     * 传递信息至下个界面
     */
    public static void put(TranferModel tranferModel) {
        if (tranferModel == null) return;
        // A second model with the same TAG replaces the first one.
        resources.put(tranferModel.TAG, tranferModel);
    }

    /**
     * 获取相应页面传回的数据
     */
    public static TranferModel get(String TAG) {
        Iterator<Map.Entry<String, TranferModel>> entryIterator = resources.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, TranferModel> nextElement = entryIterator.next();
            if (nextElement.getKey().equals(TAG)) {
                return nextElement.getValue();
            }
        }
        return null;
    }

    /**
     * 移出传递信息
     */
    public static void remove(String TAG) {
        if (resources.isEmpty()) return;
        resources.remove(TAG);
    }
}
