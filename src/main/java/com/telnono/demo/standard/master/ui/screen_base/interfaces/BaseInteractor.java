package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * Base-level interactions; screens extend it with their own calls.
 */
public interface BaseInteractor {
}
