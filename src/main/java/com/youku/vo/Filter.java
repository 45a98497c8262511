/*
 * Holds a titled list of Order entries and a cat value; orders starts empty.
 */
package com.youku.vo;

import java.util.ArrayList;

public class Filter {

    public String title;
    public ArrayList<Order> orders;

    public String cat;
    public Filter() {
        orders = new ArrayList<Order>();
    }
}
