/*
 * Declares a paged query of the streets for a voucher, returning a StreetsResponse to a
 * BaseRequestCallback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.street.StreetsResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointStreets {
    /**
     * pageSize and pageNumber are primitive ints, so both are always sent and callers cannot leave
     * them out.
     */
    @GET("/REST/Api/resources/streets")
    void streets(@Query("voucherId") String voucherId,
                 @Query("pageSize") int pageSize,
                 @Query("pageNumber") int pageNumber,
                 BaseRequestCallback<StreetsResponse> callback);
}
