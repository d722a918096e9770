/*
 * Request wrapper that holds a single LoginBody in the field named login.
 */
package com.telnono.demo.standard.master.rest.data.request.login;

public class Login {

    LoginBody login;

    public Login(LoginBody login){

        this.login = login;

    }
}
