/*
 * Wraps a single SpeedLimit, reusing the type from the request package.
 */
package com.telnono.demo.standard.master.rest.data.response.speedlimit;

import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimit;

public class SpeedLimitResponse {

    public SpeedLimit speedLimit;
}
