/*
 * Carries only the login id for which recovery is requested.
 */
package com.telnono.demo.standard.master.rest.data.request.passwordrecovery;

public class PasswordRecoveryBody {

    String loginId;

    public PasswordRecoveryBody(String loginId){
        this.loginId = loginId;
    }

}
