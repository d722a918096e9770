package com.telnono.demo.standard.master.rest.util;

import android.util.Base64;

import com.telnono.demo.standard.master.persistence.Preferences;

import java.nio.charset.Charset;

/**
 * Keeps the user's credentials for storage.
 */
public class ApiService {

    /**
     * Encodes the password (Base64 of its UTF-8 bytes), stores it as the crypted credentials in
     * Preferences and returns it.
     */
    public static String encrypt(String password) {
        String crypted = Base64.encodeToString(password.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        Preferences.storeCryptedCredentials(crypted);
        return crypted;
    }
}
