/*
 * Plain holder for one rating; its initializer builds bonuses as a 5 by 2 int array through
 * Array.newInstance and starts locked and cleared as false.
 */
package com.landetix.sd3.popup;

import java.lang.reflect.Array;

public class Rating {
    public int grade;
    public String title;
    public int[] rewards = new int[2];
    public int point;
    public int status;
    public int[][] bonuses;
    public boolean locked;
    public boolean cleared;
    {
    	int[] sc = {5,2};
    	bonuses = (int[][])Array.newInstance(int.class, sc);
    	cleared=false;
    	locked = false;    	
    }    

}
