package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * A side menu entry: the level of its icon drawable and the string id of its title.
 */
public interface SideMenuViewModel {

    int getSideMenuIconLevel();

    int getSideMenuTitleResourceId();
}
