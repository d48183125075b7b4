package com.elraro.news.entity;

/**
 * A channel of the user's list: id, name and whether it is selected (1) or not (0).
 */
public class SubscriptionItem {
    public int id, selected;
    public String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
