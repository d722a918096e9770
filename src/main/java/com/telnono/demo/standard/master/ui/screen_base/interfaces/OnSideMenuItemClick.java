package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;

/**
 * Clicks of the side menu rows, passed from the adapter to its activity.
 */
public interface OnSideMenuItemClick {

    void onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp sideMenuViewModelPacificoImp);

    /**
     * @param viewId id of the clicked header view (user name or vehicle name)
     */
    void onSideMenuPacificoHeaderItemClicked(int viewId);

    void onSideMenuTracklinkItemClicked(SideMenuViewModelTracklinkImp sideMenuViewModelTracklinkImp);

    void onSideMenuTracklinkHeaderItemClicked(int viewId);
}
