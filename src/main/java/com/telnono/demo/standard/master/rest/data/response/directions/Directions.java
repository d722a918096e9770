/*
 * Top of a nested tree: Directions holds Routes, each Route holds Legs, and each Leg holds Steps.
 */
package com.telnono.demo.standard.master.rest.data.response.directions;

import java.util.Arrays;

public class Directions {
    
    public Route[] routes;

    /**
     * Arrays.toString prints "null" when routes is unset.
     */
    @Override
    public String toString() {
        return "Directions{" +
                "routes=" + Arrays.toString(routes) +
                '}';
    }
}
