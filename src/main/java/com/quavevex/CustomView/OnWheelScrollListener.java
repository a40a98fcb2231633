package com.quavevex.CustomView;

/**
 * Wheel scrolled listener interface.
 * 滚轮滑动监听器接口。
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 回调函数在滚动开始时被调用。
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 回调函数在滚动结束时被调用。
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
