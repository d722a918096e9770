package com.telnono.demo.standard.master.rest.data.response.voucher;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;

/**
 * Carries a single point, which stays null until assigned; its date must be numeric before it is
 * compared with other points.
 */
public class LastPosition extends BaseApiResponse {
    /**
     * The position information retrieved for the device.
     *
     * For information regarding the terminal location, see {@link LocationPoint}
     */
    public LocationPoint locationpoint;
}
