/*
 * Plain holder for one picture's image and thumbnail strings and its timestamp.
 */
package com.telnono.demo.standard.master.cai;

import java.util.Date;

public class Picture {
    public String image64;
    public String thumb64;
    public Date datetime;

}
