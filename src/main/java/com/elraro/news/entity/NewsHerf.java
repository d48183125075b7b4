package com.elraro.news.entity;

/**
 * A link tapped in a detail page, passed by its JavaScript bridge (read with Gson): link "1" or
 * "2" selects the target, href is the address, title the text.
 */
public class NewsHerf {
    private String link, href, title;

    public String getLink() { return link; }
    public String getHref() { return href; }
    public String getTitle() { return title; }
}
