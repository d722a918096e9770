/*
 * Lists the eight Tracklink side menu entries in display order, each pairing an icon drawable
 * level with a string resource id for its title. It matches the Pacifico list plus IMPROVE at
 * index 1, which moves SPACE to index 4, the entry SideMenuAdapter draws as its divider at row 5.
 * Reordering or inserting constants shifts both the menu and which entry becomes the divider.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.SideMenuViewModel;

/**
 * Tracklink Implementation in side menu.
 */
public enum SideMenuViewModelTracklinkImp implements SideMenuViewModel {
    DASHBOARD(0, R.string.MENU_ITEM_DASHBOARD),
    IMPROVE(1, R.string.MENU_ITEM_IMPROVE),
    MY_TRIPS(2, R.string.MENU_ITEM_MY_TRIPS),
    PROFILE(3, R.string.MENU_ITEM_PROFILE),
    SPACE(4, R.string.MENU_ITEM_SPACE),
    SUPPORT(5, R.string.MENU_ITEM_SUPPORT_TRACKLINK),
    TERMS(6, R.string.MENU_ITEM_RULES),
    LOG_OUT(7, R.string.MENU_ITEM_LOGOUT);

    int sideMenuIconLevel;
    int sideMenuTitleResourceId;

    /**
     * Each icon level equals the constant's ordinal, 0 to 7. The adapter passes it to
     * setImageLevel on the row's icon.
     */
    SideMenuViewModelTracklinkImp(int sideMenuIconLevel, int sideMenuTitleResourceId) {
        this.sideMenuIconLevel = sideMenuIconLevel;
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }

    @Override
    public int getSideMenuIconLevel() {
        return sideMenuIconLevel;
    }

    public void setSideMenuIconLevel(int sideMenuIconLevel) {
    }

    @Override
    public int getSideMenuTitleResourceId() {
        return sideMenuTitleResourceId;
    }

    /**
     * Changes the title of this constant for the whole process, because each enum constant is a
     * single shared instance.
     */
    public void setSideMenuTitleResourceId(int sideMenuTitleResourceId) {
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }

    /**
     * Indexes from zero. The adapter passes adapter position minus one, and values outside 0 to 7
     * throw ArrayIndexOutOfBoundsException.
     */
    public static SideMenuViewModelTracklinkImp getSideMenuItem(int position) {
        return SideMenuViewModelTracklinkImp.values()[position];
    }

    public static int getSideMenuItemsCount() {
        return SideMenuViewModelTracklinkImp.values().length;
    }
}
