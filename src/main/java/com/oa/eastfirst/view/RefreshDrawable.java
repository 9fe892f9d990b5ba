/*
 * Draws the pull-to-refresh indicator as an arc whose sweep follows the pull fraction and which
 * spins while refreshing. The owning PullToRefreshView feeds it percent and offset changes and
 * calls start and stop. draw takes the radius from the view's total drag distance and keeps
 * invalidating itself while running.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.yukon.apkeditor.R;

/**
 * 下拉刷新图：一段圆弧，随下拉比例变长，刷新中旋转
 */
public class RefreshDrawable extends Drawable {

    private final PullToRefreshView parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;
    private int offset;
    private float rotation;
    private boolean running;
    private boolean endOfRefreshing;

    public RefreshDrawable(Context context, PullToRefreshView parent) {
        this.parent = parent;
        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke converted to pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.bg_titlebar));
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidateSelf();
    }

    public void offsetTopAndBottom(int offset) {
        // Offsets accumulate, so offset is the running distance the content has moved down.
        this.offset += offset;
        invalidateSelf();
    }

    public void setEndOfRefreshing(boolean endOfRefreshing) {
        this.endOfRefreshing = endOfRefreshing;
    }

    public void start() {
        running = true;
        invalidateSelf();
    }

    public void stop() {
        running = false;
        endOfRefreshing = false;
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // 圆弧画在内容上方让出的位置中间，刷新结束时保持整圆
        float radius = parent.getTotalDragDistance() / 4f;
        float centerX = getBounds().exactCenterX();
        // Radius is a quarter of the drag distance, and the centre sits halfway down the offset;
        // drag 160 and offset 120 give radius 40 at y 60.
        float centerY = offset / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // percent is clamped to 0..1, so 0.25 draws a 90-degree arc and a pull beyond 1 stays a
        // full circle.
        float sweep = endOfRefreshing ? 360 : 360 * Math.min(1f, Math.max(0f, percent));
        canvas.drawArc(oval, rotation - 90, sweep, false, paint);
        if (running) {
            // Turns 8 degrees per frame while running, and the self-invalidate schedules the next
            // frame; stop resets rotation to 0.
            rotation = (rotation + 8) % 360;
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
