package com.elraro.news.entity;

import java.io.Serializable;

/**
 * One entry of the reading history, saved in its own file: a ListItemInfo (resType 0) or a
 * JokeInfo (resType 1).
 */
public class HistoryRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private int resType;
    private Serializable object;
    private boolean favDelete;

    public HistoryRecord(String id, int resType, Serializable object) {
        this.id = id;
        this.resType = resType;
        this.object = object;
    }

    public String getId() { return id; }
    public int getResType() { return resType; }
    public Object getObject() { return object; }
    public boolean isFavDelete() { return favDelete; }
    public void setFavDelete(boolean favDelete) { this.favDelete = favDelete; }
}
