/*
 * Plain holder pairing a code string with its message text.
 */
package com.telnono.demo.standard.master.rest.data.response;

public class Message {

    public String code;
    public String message;
}
