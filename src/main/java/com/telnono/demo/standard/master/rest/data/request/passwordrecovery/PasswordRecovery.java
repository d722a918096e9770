/*
 * Request wrapper that nests the recovery body under a field named login, the same shape as Login.
 */
package com.telnono.demo.standard.master.rest.data.request.passwordrecovery;

public class PasswordRecovery {

    PasswordRecoveryBody login;

    public PasswordRecovery(PasswordRecoveryBody login){

        this.login = login;

    }
}
