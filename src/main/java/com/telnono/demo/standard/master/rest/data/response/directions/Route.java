/*
 * One Route inside Directions, made of Legs; toString prints "null" when legs is unset.
 */
package com.telnono.demo.standard.master.rest.data.response.directions;

import java.util.Arrays;

public class Route {
    
    public Leg[] legs;

    @Override
    public String toString() {
        return "Route{" +
                "legs=" + Arrays.toString(legs) +
                '}';
    }
}
