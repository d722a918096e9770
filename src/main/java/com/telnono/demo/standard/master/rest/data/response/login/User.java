package com.telnono.demo.standard.master.rest.data.response.login;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * User view is wrapped into login response
 */
public class User extends BaseApiResponse {

    /**
     * Every field is text, ids and contact data included; nothing validates format.
     */
    public String userId;
    public String userName;
    public String userLastName;
    public String userFirstName;
    public String userCode;
    
    /**
     * Unstructured address text.
     */
    public String address;
    /**
     * Structured parts sit beside the free address text; both may be filled.
     */
    public String zipCode;
    public String city;
    public String country;
    
    public String phoneNumber;
    
    public String email;
    
    /**
     * Default language of the user.
     */
    public String defaultLanguage;
}
