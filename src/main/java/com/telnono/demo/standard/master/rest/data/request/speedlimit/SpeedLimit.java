/*
 * Pairs an integer status with an integer limit value, and the constructor makes no range checks.
 */
package com.telnono.demo.standard.master.rest.data.request.speedlimit;

public class SpeedLimit {
    public int status;
    public int value;
    public SpeedLimit(int status, int value) {
        this.status = status;
        this.value = value;
    }
}
