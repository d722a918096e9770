/*
 * Static wrappers over one private SharedPreferences store that keep session data, settings and
 * raw JSON responses under fixed keys. Every setter uses commit(), which writes synchronously on
 * the calling thread. Login and voucher JSON is stored as raw strings and parsed with Gson on each
 * read.
 */
package com.telnono.demo.standard.master.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

import java.util.Set;

public class Preferences {

    private static final String KEY_LANGUAGE = "key_lang";
    private static final String KEY_CREDENTIALS = "key_credentials";
    private static final String KEY_TOKEN = "key_user_token";
    private static final String KEY_VOUCHER_ID = "key_voucher_id";
    private static final String KEY_LOGIN_RESPONSE = "key_login_response";
    private static final String KEY_VOUCHERS = "key_vouchers";
    private static final String KEY_GLOBAL_STATS = "key_global_stats";
    private static final String KEY_PHOTO_PATH = "key_photo_path";
    private static final String KEY_PHOTO_PATH_TMP = "key_photo_path_tmp";
    private static final String KEY_USER = "key_user";
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_REAL_USER_NAME = "key_real_user_name";
    private static final String KEY_STATEMENTS = "key_statements";

    /**
     * Each call fetches the store named "octo" through the application instance, so using any
     * method before MasterStandard.onCreate has run throws a NullPointerException.
     */
    private static SharedPreferences getPreferences() {
        return MasterStandard.getInstance().getSharedPreferences("octo", Context.MODE_PRIVATE);
    }

    /**
     * Returns null, not an empty set, when no statements have been stored yet.
     */
    public static Set<String> getStatements() {
        return getPreferences().getStringSet(KEY_STATEMENTS, null);
    }

    public static void setStatements(Set<String> lista) {
        getPreferences().edit().putStringSet(KEY_STATEMENTS, lista).commit();
    }

    /**
     * Removes every key, including the ones clearPrefs puts back afterwards.
     */
    private static void clearPreferences() {
        getPreferences().edit().clear().commit();
    }

    public static String getToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        getPreferences().edit().putString(KEY_TOKEN, token).commit();
    }

    public static String getVoucherId() {
        return getPreferences().getString(KEY_VOUCHER_ID, null);
    }

    public static void setVoucherId(String voucherId) {
        getPreferences().edit().putString(KEY_VOUCHER_ID, voucherId).commit();
    }

    /**
     * Parses the stored JSON on each call and returns only its user part. Gson returns null for a
     * null string, so a missing entry gives null here rather than an exception.
     */
    public static User getLoginResponse() {
        String data = getPreferences().getString(KEY_LOGIN_RESPONSE, null);
        LoginResponse response = new Gson().fromJson(data, LoginResponse.class);
        return response != null ? response.user : null;
    }

    public static void setLoginResponse(String loginResponse) {
        getPreferences().edit().putString(KEY_LOGIN_RESPONSE, loginResponse).commit();
    }

    public static void setVouchersResponse(String vouchersResponse) {
        getPreferences().edit().putString(KEY_VOUCHERS, vouchersResponse).commit();
    }

    /**
     * Returns null when nothing is stored, since Gson returns null for a null input string.
     */
    public static Vouchers getVouchersResponse() {
        String data = getPreferences().getString(KEY_VOUCHERS, null);
        return new Gson().fromJson(data, Vouchers.class);
    }

    public static void setGlobalStatsResponse(String statisticsAvgResponse) {
        getPreferences().edit().putString(KEY_GLOBAL_STATS, statisticsAvgResponse).commit();
    }

    public static void setPhotoPath(String path) {
        getPreferences().edit().putString(KEY_PHOTO_PATH, path).commit();
    }

    public static String getPhotoPath() {
        return getPreferences().getString(KEY_PHOTO_PATH, null);
    }

    public static String getUser() {
        return getPreferences().getString(KEY_USER, null);
    }

    public static void setUser(String user) {
        getPreferences().edit().putString(KEY_USER, user).commit();
    }

    public static String getRealUserName() {
        return getPreferences().getString(KEY_REAL_USER_NAME, null);
    }

    public static void setRealUserName(String user) {
        getPreferences().edit().putString(KEY_REAL_USER_NAME, user).commit();
    }

    public static String getUserName() {
        return getPreferences().getString(KEY_USER_NAME, null);
    }

    public static void setUserName(String user) {
        getPreferences().edit().putString(KEY_USER_NAME, user).commit();
    }

    public static void setPhotoPathTmp(String path) {
        getPreferences().edit().putString(KEY_PHOTO_PATH_TMP, path).commit();
    }

    public static String getPhotoPathTmp() {
        return getPreferences().getString(KEY_PHOTO_PATH_TMP, null);
    }

    public static void storeCryptedCredentials(String cryptedCredentials) {
        getPreferences().edit().putString(KEY_CREDENTIALS, cryptedCredentials).commit();
    }

    public static String getCryptedCredentials() {
        return getPreferences().getString(KEY_CREDENTIALS, null);
    }

    /**
     * Stores the enum constant name, for example "SPANISH", not the code "es". getSelectedLanguage
     * relies on this because it reads the value back with valueOf.
     */
    public static void setLanguage(MasterStandard.LANGUAGE language) {
        getPreferences().edit().putString(KEY_LANGUAGE, language.name()).commit();
    }

    public static MasterStandard.LANGUAGE getSelectedLanguage() {
        String selectedLang = getPreferences().getString(KEY_LANGUAGE, null);
        if (selectedLang != null) {
            // valueOf throws IllegalArgumentException if the stored name matches no constant, for
            // example after a constant is renamed.
            return MasterStandard.LANGUAGE.valueOf(selectedLang);
        } else {
            // no language stored yet: default to Spanish
            setLanguage(MasterStandard.LANGUAGE.SPANISH);
            return MasterStandard.LANGUAGE.SPANISH;
        }
    }

    /**
     * Clears the whole store but keeps four values: credentials, user name, photo path and
     * temporary photo path. They are read first, because reading them after the clear would give
     * null. The token, login response, vouchers, statements, stats, user, real name and language
     * are all lost, so the language falls back to Spanish on the next read.
     */
    public static void clearPrefs() {
        String photoPath = getPhotoPath();
        String photoPathTmp = getPhotoPathTmp();
        String userName = getUserName();
        String cryptedCreds = getCryptedCredentials();
        clearPreferences();
        // A value that was null before is written back as putString(null), which SharedPreferences
        // treats as removing the key, so entries that were missing stay missing.
        storeCryptedCredentials(cryptedCreds);
        setUserName(userName);
        setPhotoPath(photoPath);
        setPhotoPathTmp(photoPathTmp);
    }

}
