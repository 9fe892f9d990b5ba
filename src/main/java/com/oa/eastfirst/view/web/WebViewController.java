package com.oa.eastfirst.view.web;

/**
 * 网页控制器
 */
public interface WebViewController {
}
