package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

/**
 * The screens' name for HTTPCallback: the same callback, usable wherever an HTTPCallback or a
 * plain retrofit Callback is declared.
 */
public class BaseRequestCallback<T> extends HTTPCallback<T> {
}
