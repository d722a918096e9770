package com.telnono.demo.standard.master.rest.data.request.changepassword;

/**
 * The field names oldPassword, newPassword and newPasswordConfirmation become the request keys.
 */
public class PasswordChangeBody {

    String oldPassword;
    String newPassword;
    String newPasswordConfirmation;

    public PasswordChangeBody(String oldPassword, String newPassword, String newPasswordConfirmation){

        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirmation = newPasswordConfirmation;

    }
}
