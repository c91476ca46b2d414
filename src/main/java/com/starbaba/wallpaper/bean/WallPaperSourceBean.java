/*
 * Gson fills the private fields by name from the JSON, so records, title and imageUrl must match
 * the server's keys. A key absent from the JSON leaves its field null, so getRecords can return
 * null.
 */
package com.starbaba.wallpaper.bean;

import java.util.List;

/**
 * A page of the wallpaper list, as the wallpaper server sends it in JSON.
 */
public class WallPaperSourceBean {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String title;

        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
