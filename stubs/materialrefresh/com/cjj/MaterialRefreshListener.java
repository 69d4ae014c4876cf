// Stand-in for MaterialRefreshLayout's (com.cjj, not served by the registry) listener: refresh and load-more events.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
