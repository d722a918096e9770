package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;

/**
 * implementation of base-level interactions
 */
public class BaseInteractorImp implements BaseInteractor {
}
