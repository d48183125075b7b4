/*
 * Declares an empty class with no fields or methods.
 */
package com.elraro.news.entity;

public class KuXianAD {
	
}
