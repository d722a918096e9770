package com.telnono.demo.standard.master.rest.data.response;

/**
 * Class which is the root of all the response POJO to be extended
 */
public class BaseApiResponse {
}
