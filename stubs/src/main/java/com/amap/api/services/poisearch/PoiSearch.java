// Stand-in for AMap's SDK (com.amap.api.services.poisearch.PoiSearch). Keyword search over
// com.amap.api.PlaceTable (places in the query's city first), paged from page 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceTable;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString, city;
        private int pageSize, pageNum;

        /** category is an AMap POI type; the table's places have none, so it is not matched. */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The table is searched and paged on the calling thread, not off it as in AMap's SDK; only the
     * callback is posted.
     */
    public void searchPOIAsyn() {
        List<PlaceTable.Place> found = PlaceTable.search(query.queryString, query.city);
        int size = query.getPageSize();
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.getPageNum() * size; i < found.size() && page.size() < size; i++) {
            PlaceTable.Place p = found.get(i);
            page.add(new PoiItem(new LatLonPoint(p.lat, p.lng), p.name, p.address(), p.province, p.city, p.district));
        }
        final PoiResult result = new PoiResult(page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always the success code, even for an empty page, where AMap gives other codes on
                // failure.
                if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
