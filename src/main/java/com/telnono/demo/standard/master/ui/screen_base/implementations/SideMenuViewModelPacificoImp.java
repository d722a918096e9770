/*
 * Lists the seven Pacifico side menu entries in display order, each pairing an icon drawable level
 * with a string resource id for its title. SideMenuAdapter reads entries by index plus one for the
 * header and draws the entry at its divider row, SPACE here, as a line. Reordering or inserting
 * constants therefore shifts both the menu and which entry becomes the divider.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.SideMenuViewModel;

/**
 * Pacifico Implementation in side menu.
 */
public enum SideMenuViewModelPacificoImp implements SideMenuViewModel {
    DASHBOARD(0, R.string.MENU_ITEM_DASHBOARD),
    MY_TRIPS(1, R.string.MENU_ITEM_MY_TRIPS),
    PROFILE(2, R.string.MENU_ITEM_PROFILE),
    SPACE(3, R.string.MENU_ITEM_SPACE),
    SUPPORT(4, R.string.MENU_ITEM_SUPPORT_PACIFICO),
    TERMS(5, R.string.MENU_ITEM_RULES),
    LOG_OUT(6, R.string.MENU_ITEM_LOGOUT);

    int sideMenuIconLevel;
    int sideMenuTitleResourceId;

    /**
     * Each icon level equals the constant's ordinal, 0 to 6. The adapter passes it to
     * setImageLevel on the row's icon.
     */
    SideMenuViewModelPacificoImp(int sideMenuIconLevel, int sideMenuTitleResourceId) {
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
     * Indexes from zero. The adapter passes adapter position minus one, and values outside 0 to 6
     * throw ArrayIndexOutOfBoundsException.
     */
    public static SideMenuViewModelPacificoImp getSideMenuItem(int position) {
        return SideMenuViewModelPacificoImp.values()[position];
    }

    public static int getSideMenuItemsCount() {
        return SideMenuViewModelPacificoImp.values().length;
    }
}
