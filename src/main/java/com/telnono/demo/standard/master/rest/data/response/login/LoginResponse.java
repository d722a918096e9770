package com.telnono.demo.standard.master.rest.data.response.login;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Class wrapping the response for a user login
 */
public class LoginResponse extends BaseApiResponse {

    /**
     * Null when unset; User itself also extends BaseApiResponse.
     */
    public User user;
}
