/*
 * Groups three picture lists, which start empty rather than null, with a timestamp. The static
 * current field holds one shared instance and is null until assigned.
 */
package com.telnono.demo.standard.master.cai;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Statement {
    public static Statement current;
    public List<Picture> caiMScans = new ArrayList<>();
    public List<Picture> picturesA = new ArrayList<>();
    public List<Picture> picturesB = new ArrayList<>();
    public Date datetime;

}
