/*
 * Response holding an array of Street views.
 */
package com.telnono.demo.standard.master.rest.data.response.street;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class StreetsResponse extends BaseApiResponse {

    public Street[] streets;
}
