package com.google.android.gms.common.api;

/** Stand-in for a Google Play services API token (Play services is not on this machine). */
public class Api {
}
