/*
 * One leg of a Route, made of Steps, with a toString that delegates to Arrays.toString.
 */
package com.telnono.demo.standard.master.rest.data.response.directions;

import java.util.Arrays;

public class Leg {
    
    public Step[] steps;

    @Override
    public String toString() {
        return "Leg{" +
                "steps=" + Arrays.toString(steps) +
                '}';
    }
}
