package com.quavevex.CustomView;

/**
 * Adapter interface for wheel
 * 适配器接口的滚轮
 */
public interface WheelAdapter {
	
    /**
     * Gets items count
     * 获取项目的数量
     * @return the count of wheel items
     * 滚轮项目的数量
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 获取一个轮项目按照索引的顺序。
     * @param index the item index
     * 项目索引
     * @return the wheel item text
     * 轮项目文本
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length.
     * 获取最大项目长度。
     *  
     * @return the maximum item length
     * 最大项目长度
     */
    public int getMaximumLength();
}
