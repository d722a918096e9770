/*
 * Declares the create, list, update and delete calls for points of interest, all on the pois
 * resource and each returning a Pois result.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.pois.PoiBody;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EndpointPois {
    /**
     * Creation PUTs to the collection path with no ID, and updating PUTs the same body type to the
     * ID path.
     */
    @PUT("/REST/Api/resources/pois")
    void createNewPoi(@Body PoiBody poi, BaseRequestCallback<Pois> callback);

    /**
     * Deletion needs both the POI ID in the path and the owning voucher ID as a query parameter.
     */
    @DELETE("/REST/Api/resources/pois/{id}")
    void deletePoi(@Path("id") String poiId, @Query("voucherId") String voucherId, BaseRequestCallback<Pois> callback);

    /**
     * Only the list read uses Retrofit's plain Callback instead of BaseRequestCallback.
     */
    @GET("/REST/Api/resources/pois")
    void getPois(@Query("voucherId") String voucherId, Callback<Pois> callback);

    @PUT("/REST/Api/resources/pois/{id}")
    void updatePoi(@Path("id") String poiId, @Body PoiBody poi, BaseRequestCallback<Pois> callback);
}
