package com.telnono.demo.standard.master.rest.data.response.passwordchange;

import java.util.List;

/**
 * Class wrapping the response for changing a user's password
 */
public class PasswordChangeResponse {

    /**
     * A List, unlike the arrays elsewhere; null until assigned.
     */
    public List<MessageBody> messages;
}
