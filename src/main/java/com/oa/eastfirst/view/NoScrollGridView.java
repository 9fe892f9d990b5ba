/*
 * A GridView that passes every touch it sees to an optional listener and never intercepts. While
 * scrollable is true it keeps move events away from the grid's own scrolling, and uses the
 * vertical travel since the press to decide whether a release is swallowed as a drag or handed on
 * as a tap.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.oa.eastfirst.ui.widget.RuleViewPager;

public class NoScrollGridView extends GridView {  
	
	private boolean scrollable = true; 
	private boolean scrollIntercepted;
	private RuleViewPager.OnCustomTouchEventListener touchListener;
	private float downY;
    public NoScrollGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    public NoScrollGridView(Context context) {  
        super(context);  
    }  
    
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

      @Override  
    public void scrollTo(int x, int y) {  
    	if(!scrollable)
        super.scrollTo(x, y);  
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(touchListener != null) {
			touchListener.onCustomTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isVerticalDrag = false;
		if(touchListener != null) {
			touchListener.onCustomTouchEvent(event);
		}
		// In this branch move events never reach GridView, so the grid does not scroll by itself;
		// only the press and a release after little travel are passed on.
		if(scrollable) {
			switch (event.getAction()) {
			   case MotionEvent.ACTION_DOWN:
					downY=event.getRawY();
					scrollIntercepted = false;
				   return super.onTouchEvent(event);
				case MotionEvent.ACTION_MOVE:
					// Measured from the press, not from the last move: a press at raw Y 100 and a
					// move to 110 gives 10, which is not a drag; a move to 120 gives 20, which is.
					float deltaY=event.getRawY()-downY;
					float distance=Math.abs(deltaY);
					// 竖向移动超过15像素视为拖动
					if(distance>15){
						scrollIntercepted=true;
					}else{
						scrollIntercepted=false;
					}
					isVerticalDrag = scrollIntercepted;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A release after a drag is consumed, so GridView never sees it and runs no
					// tap handling for it.
					if(!scrollIntercepted ){
						isVerticalDrag = super.onTouchEvent(event);
					}else{
						isVerticalDrag = true;
					}
					break;
				default:
					isVerticalDrag = scrollIntercepted;
					break;
			}
		}else {
			isVerticalDrag = super.onTouchEvent(event);
		}
		return isVerticalDrag;
	}
	

	public void setOnCustomTouchEventListener(RuleViewPager.OnCustomTouchEventListener touchListener) {
		this.touchListener = touchListener;
	}

}
