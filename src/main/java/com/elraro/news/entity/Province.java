/*
 * Pairs a province name with its cities in list order.
 */
package com.elraro.news.entity;

import java.util.LinkedList;

public class Province {
    public String name;
    public LinkedList<City> cities;
}
