package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;

/**
 * Implemented by a screen to tell the side menu which item it stands for, so that item is shown
 * checked. A screen that stands for no item returns null.
 */
public interface OnCheckChoosenSideMenuItem {

    SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType();

    SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType();
}
