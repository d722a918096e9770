/*
 * Request wrapper that holds a single PasswordChangeBody in the field named passwordChange.
 */
package com.telnono.demo.standard.master.rest.data.request.changepassword;

public class PasswordChange {

    PasswordChangeBody passwordChange;

    public PasswordChange(PasswordChangeBody passwordChangeBody){

        this.passwordChange = passwordChangeBody;

    }
}
