package com.elraro.news.entity;

import java.io.Serializable;

/**
 * A news channel tag. category 1 marks the fixed tags, 3 the editable ones; orderNo is the
 * position in the user's list. Tags are equal when their names are.
 */
public class TagEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int category, orderNo;
    private String name;

    public TagEntity(int category, String name) {
        this.category = category;
        this.name = name;
    }

    public TagEntity(int category, String name, int orderNo) {
        this(category, name);
        this.orderNo = orderNo;
    }

    public int getCategory() { return category; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setOrderNo(int orderNo) { this.orderNo = orderNo; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TagEntity && name != null && name.equals(((TagEntity) o).name);
    }

    @Override
    public int hashCode() { return name == null ? 0 : name.hashCode(); }
}
