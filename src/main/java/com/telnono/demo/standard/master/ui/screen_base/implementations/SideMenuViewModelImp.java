/*
 * Lists the fixed side-menu entries, each pairing an icon level with a title string resource, and
 * lets callers fetch entries by position and count them.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.SideMenuViewModel;

public enum SideMenuViewModelImp implements SideMenuViewModel{
    DASHBOARD(0, R.string.MENU_ITEM_DASHBOARD),
    MY_TRIPS(1, R.string.MENU_ITEM_MY_TRIPS),
    PROFILE(2, R.string.MENU_ITEM_PROFILE),
    SPACE(3, R.string.MENU_ITEM_SPACE),
    SUPPORT(4, R.string.MENU_ITEM_SUPPORT),
    TERMS(5, R.string.MENU_ITEM_RULES),
    LOG_OUT(6, R.string.MENU_ITEM_LOGOUT);

    /**
     * Icon levels here equal each constant's ordinal, 0 through 6.
     */
    int sideMenuIconLevel;
    int sideMenuTitleResourceId;

    SideMenuViewModelImp(int sideMenuIconLevel, int sideMenuTitleResourceId) {
        this.sideMenuIconLevel = sideMenuIconLevel;
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }

    @Override
    public int getSideMenuIconLevel() {
        return this.sideMenuIconLevel;
    }

    public void setSideMenuIconLevel(int sideMenuIconLevel) {
    }
    @Override
    public int getSideMenuTitleResourceId() {
        return this.sideMenuTitleResourceId;
    }

    /**
     * Enum constants are shared single instances, so this change is seen by every user for the
     * rest of the process.
     */
    public void setSideMenuTitleResourceId(int sideMenuTitleResourceId) {
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }

    /**
     * Position is declaration order, e.g. 2 gives PROFILE; values outside 0 to 6 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static SideMenuViewModelImp getSideMenuItem(int position){return SideMenuViewModelImp.values()[position];}

    /**
     * Returns seven for the constants declared here.
     */
    public static int getSideMenuItemsCount(){return SideMenuViewModelImp.values().length;}

}
