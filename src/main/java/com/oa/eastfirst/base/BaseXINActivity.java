/*
 * Empty subclass that inherits BaseActivity's destroy() hook at onDestroy.
 */
package com.oa.eastfirst.base;

public class BaseXINActivity extends BaseActivity {
}
