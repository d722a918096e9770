package com.telnono.demo.standard.master.rest.data.response.passwordrecovery;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Class wrapping the response for requesting a user's password reset
 */
public class PasswordRecoveryResponse extends BaseApiResponse {

}
