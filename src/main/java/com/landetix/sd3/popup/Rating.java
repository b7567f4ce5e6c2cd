package com.landetix.sd3.popup;

import java.lang.reflect.Array;

public class Rating {
    public int stars;
    public String title;
    public int[] counts = new int[2];
    public int level;
    public int status;
    public int[][] grid;
    public boolean locked;
    public boolean cleared;
    {
    	int[] sc = {5,2};
    	// Creates a 5 by 2 zeroed int grid, equivalent to new int[5][2].
    	grid = (int[][])Array.newInstance(int.class, sc);
    	cleared=false;
    	locked = false;    	
    }    

}
