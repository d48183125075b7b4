package com.elraro.news.entity;

/**
 * A QQ sign-in answer; parsing a body into it only tells that the body is a JSON object.
 */
public class QQUserInfo {
}
