/*
 * A plain holder for one ad's id, title, link and images, with unchecked getters and setters.
 */
package com.elraro.news.entity;

import java.util.List;

/**
 * A local ad of the banner or the scrolling text line.
 */
public class ADBean {
    private String id, title, url;
    /**
     * A list, so a single ad can carry several images.
     */
    private List<String> images;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public List<String> getImages() { return images; }
    public void setImages(List<String> images) { this.images = images; }
}
