/*
 * Holds a single city name in a public field.
 */
package com.elraro.news.entity;

public class City {
	public String name;
}
