/*
 * Carries the login id and password exactly as given, with no checks or trimming.
 */
package com.telnono.demo.standard.master.rest.data.request.login;

public class LoginBody {

    String loginId;
    String password;

    public LoginBody(String loginId, String password){

        this.loginId = loginId;
        this.password = password;

    }
}
