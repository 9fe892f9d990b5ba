/*
 * Shared static index of the current channel page in the news view; starts at 0.
 */
package com.oa.eastfirst.domain;

/**
 * 新闻页当前的频道页
 */
public class PageHolder {
    public static int page = 0;
}
