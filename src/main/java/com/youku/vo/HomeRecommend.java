/*
 * Holds a home response: a status, a nav value and groups, where each group holds cells that wrap
 * arrays of HomeBean.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HomeRecommend {

    public String status;
    public Navigations nav;
    public ArrayList<HomeGroup> results;

    /**
     * Inner classes are not static, so each instance needs an enclosing HomeRecommend.
     */
    public class HomeGroup {

        public String cid;
        public String group;
        public ArrayList<Cell> cells;
    }

    public class Cell {

        public HomeBean[] cell;
    }
}
