/*
 * One entry in the message list of PasswordChangeResponse: code, subcode and text.
 */
package com.telnono.demo.standard.master.rest.data.response.passwordchange;

public class MessageBody {

    public String code;
    public String subcode;
    public String message;
}
