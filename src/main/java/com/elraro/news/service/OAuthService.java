/*
 * Declares a public class with no fields or methods, so it holds no state.
 */
package com.elraro.news.service;

public class OAuthService {
}
