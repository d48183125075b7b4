/*
 * Holds a subscribable account's display data plus the isSub flag, and bases its identity on id
 * alone, so hash-based collections find or remove an entry whatever its title or subscription
 * state.
 */
package com.elraro.news.entity;

import java.io.Serializable;

/**
 * A we-media account that can be subscribed to. Two entities are equal when their ids are.
 */
public class RecommendSubEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id, title, summary, imageUrl;
    private boolean isSub;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public boolean getIsSub() { return isSub; }
    public void setIsSub(boolean isSub) { this.isSub = isSub; }

    @Override
    public boolean equals(Object o) {
        // An entity with a null id equals only itself. Title, summary and isSub are ignored, so an
        // entry with isSub true matches one with false.
        return this == o || o instanceof RecommendSubEntity && id != null && id.equals(((RecommendSubEntity) o).id);
    }

    /**
     * Kept consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() { return id == null ? 0 : id.hashCode(); }
}
