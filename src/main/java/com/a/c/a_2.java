package com.a.c;

import android.view.View;

public class a_2 {

    /** 透明度 */
    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** 竖直方向平移 */
    public static void c(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
