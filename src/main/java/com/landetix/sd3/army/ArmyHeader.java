package com.landetix.sd3.army;

/**
 * 부대 헤더 데이터 (SD3 시리즈).
 */
public class ArmyHeader {
    /**
     * Plain holder. Strings start null and numbers start at 0 until set.
     */
    public String title;
    public int price;
    public int count;
    public String countText;
    public String priceText;
}
