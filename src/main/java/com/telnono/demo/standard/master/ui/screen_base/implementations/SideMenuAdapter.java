/*
 * Feeds a RecyclerView side menu in which row 0 is a header showing a user name and a vehicle
 * name, and rows 1 to N are the entries of one of two enums, chosen at runtime by the build flavor
 * string. Adapter position p maps to enum index p - 1 in binding, clicking and checking, and
 * getItemCount adds one row for the header. The entry at linePosition is drawn as a one-pixel
 * white divider instead of an icon and title. checkedItemPosition holds the selected row as an
 * adapter position. Each change to it, or to the header texts, calls notifyDataSetChanged so that
 * all rows rebind and redraw their checked state.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.CheckableImageButton;
import com.telnono.demo.standard.master.ui.custom.CheckableLinearLayout;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnSideMenuItemClick;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

/**
 * Side Menu Adapter used in {@link RecyclerView}
 */
public class SideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes from getItemViewType. onCreateViewHolder inflates the header layout for 0
     * and the item layout for 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    public static final String TITLE_TAG = SideMenuAdapter.class.getSimpleName();
    private OnSideMenuItemClick mSideMenuItemClickListener;
    /**
     * Adapter position of the checked row, counting the header. -1 matches no row, so nothing is
     * checked until a click or one of the set methods changes it.
     */
    private int checkedItemPosition = -1;
    private String username = "TestName";
    private String vehicleName = "TestVehicle";
    /**
     * Taken from the parent in onCreateViewHolder and used later to load typefaces while binding,
     * so it is set only once a holder exists.
     */
    private Context context;
    private View v;
    private Activity activity;
    /**
     * Written on every item bind and read by ViewHolderItem.onClick, so click handling uses the
     * value left by the latest bind: 4 for Pacifico, 5 for Tracklink.
     */
    private int linePosition;

    public SideMenuAdapter(Activity activity) {
        this.activity = activity;
        try {
            // If the activity does not implement OnSideMenuItemClick, the cast throws, the error
            // is logged, and the listener stays null.
            mSideMenuItemClickListener = (OnSideMenuItemClick) activity;
        } catch (Exception e) {
            Log.e(TITLE_TAG, e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        context = parent.getContext();
        // Any viewType other than the two constants leaves vh null.
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_side_menu, parent, false);
            vh = new ViewHolderItem(v);
        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_side_menu, parent, false);
            vh = new ViewHolderHeader(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) != TYPE_HEADER) {
            ((ViewHolderItem) holder).mItemCheckableLinearLayout.setActivated(false);
            String menuItemTitle;
            int imageLevel;

            // FLAVOR is "pacifico" in this build, so the Pacifico branch runs here and below.
            if (BuildConfig.FLAVOR.equals("tracklink")) {
                linePosition = 5;
                // position - 1 skips the header, so adapter row 1 binds enum index 0, DASHBOARD.
                menuItemTitle = activity.getResources().getString(SideMenuViewModelTracklinkImp.getSideMenuItem(position - 1).getSideMenuTitleResourceId());
                imageLevel = SideMenuViewModelTracklinkImp.getSideMenuItem(position - 1).getSideMenuIconLevel();
            } else {
                linePosition = 4;
                menuItemTitle = activity.getResources().getString(SideMenuViewModelPacificoImp.getSideMenuItem(position - 1).getSideMenuTitleResourceId());
                imageLevel = SideMenuViewModelPacificoImp.getSideMenuItem(position - 1).getSideMenuIconLevel();
            }

            // Pacifico row 4 is index 3 and Tracklink row 5 is index 4, which is SPACE in both
            // enums, so the SPACE entry becomes the divider. The divider replaces the icon and
            // title as children of the container instead of hiding them.
            if(position == linePosition){
                ((ViewHolderItem) holder).mItemCheckableLinearLayout.removeAllViews();
                View line = new View(activity);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(Color.WHITE);
                ((ViewHolderItem) holder).mItemCheckableLinearLayout.addView(line);
            }else {
                // A holder that showed the separator before gets its icon and title back.
                if (((ViewHolderItem) holder).mTitleTextView.getParent() == null) {
                    ((ViewHolderItem) holder).mItemCheckableLinearLayout.removeAllViews();
                    ((ViewHolderItem) holder).mItemCheckableLinearLayout.addView(((ViewHolderItem) holder).mIcoImageButton);
                    ((ViewHolderItem) holder).mItemCheckableLinearLayout.addView(((ViewHolderItem) holder).mTitleTextView);
                }
                ((ViewHolderItem) holder).mIcoImageButton.setImageLevel(imageLevel);
                ((ViewHolderItem) holder).mTitleTextView.setText(menuItemTitle);
                ((ViewHolderItem) holder).viewHolderItemPosition = position;
                ((ViewHolderItem) holder).setItemChecked(position);
                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    ((ViewHolderItem) holder).mTitleTextView.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context));
                }
            }
            // Odd positions above the line get the white_pink background, which is positions 1 and
            // 3 with Pacifico; the other rows have none.
            holder.itemView.setBackground(null);
            // Rows at or below the divider never get the tint. The reset just above stops a
            // recycled holder from keeping the tint of its previous position.
            if (position<linePosition) {
                if (isColorStateActive(position))
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white_pink));
            }
        } else {
            ((ViewHolderHeader)holder).sideMenuUsernameTextView.setText(username);
            ((ViewHolderHeader)holder).sideMenuVehicleNameTextView.setText(vehicleName);
            if (BuildConfig.FLAVOR.equals("tracklink")) {
                ((ViewHolderHeader)holder).sideMenuUsernameTextView.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context));
                ((ViewHolderHeader)holder).sideMenuVehicleNameTextView.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(context));
            }
        }
    }

    @Override
    public int getItemCount() {
        int sideMenuItemsCount = 0;

        // Pacifico has 7 entries, giving 8 rows, and Tracklink has 8, giving 9. The extra row is
        // the header at position 0. The count is logged on every call.
        if (BuildConfig.FLAVOR.equals("tracklink")){
            Log.i(TITLE_TAG, "side menu items count " + SideMenuViewModelTracklinkImp.values().length);
            sideMenuItemsCount = SideMenuViewModelTracklinkImp.values().length + 1;
        } else {
            Log.i(TITLE_TAG, "side menu items count " + SideMenuViewModelPacificoImp.values().length);
            sideMenuItemsCount = SideMenuViewModelPacificoImp.values().length + 1;
        }

        return sideMenuItemsCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * True for odd adapter positions such as 1 and 3 and false for even ones. onBindViewHolder
     * applies it only above the divider.
     */
    public boolean isColorStateActive(int position){
        if (position % 2 == 1)
            return true ;
        else
            return false;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * View holder for a side menu item
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageButton mIcoImageButton;
        TextView mTitleTextView;
        CheckableLinearLayout mItemCheckableLinearLayout;

        //keep item position (index in the items collection)
        int viewHolderItemPosition;

        /**
         * setItemChecked casts the icon to CheckableImageButton and the title to CheckedTextView,
         * and this constructor casts the container to CheckableLinearLayout, so the item layout
         * must use those view types. Clicks are taken on the container, and the title also gets an
         * animator and a listener from InteractionUtil.
         */
        public ViewHolderItem(View itemView) {
            super(itemView);
            mItemCheckableLinearLayout = (CheckableLinearLayout) itemView.findViewById(R.id.layoutSideMenu);

            mIcoImageButton = (ImageButton) itemView.findViewById(R.id.imageButtonSideMenu);
            if (BuildConfig.FLAVOR.equals("tracklink")) {
                mIcoImageButton.setImageResource(R.drawable.side_menu_ico_tracklink);
            }else {
                mIcoImageButton.setImageResource(R.drawable.side_menu_ico);
            }
            mTitleTextView = (TextView) itemView.findViewById(R.id.textViewSideMenu);

            mItemCheckableLinearLayout.setOnClickListener(this);
            InteractionUtil.getInstance().setupAnimator(mTitleTextView);
            InteractionUtil.getInstance().setupListener(this,mTitleTextView);
        }

        /**
         * Set if item is checked or not
         *
         * @param position
         */
        public void setItemChecked(int position) {
            // All three views get the same state, which is true only for the holder whose bound
            // position equals checkedItemPosition.
            mItemCheckableLinearLayout.setChecked(checkedItemPosition == position);
            ((CheckableImageButton) mIcoImageButton).setChecked(checkedItemPosition == position);
            ((CheckedTextView) mTitleTextView).setChecked(checkedItemPosition == position);
        }

        /**
         * Handle click on item
         *
         * @param v
         */
        @Override
        public void onClick(View v) {
            // Turns the adapter position back into an enum index by removing the header. For
            // example, Pacifico row 2 sends values()[1], which is MY_TRIPS.
            int shiftPosition = 1;
            // Taps on the divider row do nothing, and neither do taps on a holder whose stored
            // position is 0.
            if (viewHolderItemPosition != TYPE_HEADER && viewHolderItemPosition != linePosition) {
                // The list is rebound only when the selection changes, so tapping the selected row
                // again does not refresh it, but the listener is still notified.
                if (checkedItemPosition != viewHolderItemPosition) {
                    checkedItemPosition = viewHolderItemPosition;
                    notifyDataSetChanged();
                }

                // Select the apropriate menu item type
                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    mSideMenuItemClickListener.onSideMenuTracklinkItemClicked(SideMenuViewModelTracklinkImp.values()[viewHolderItemPosition - shiftPosition]);
                } else {
                    mSideMenuItemClickListener.onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp.values()[viewHolderItemPosition - shiftPosition]);
                }
            }
        }
    }

    /**
     * View holder for the side menu header
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView sideMenuUsernameTextView ;
        TextView sideMenuVehicleNameTextView;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            sideMenuUsernameTextView = (TextView) itemView.findViewById(R.id.textViewSideMenuUsername);
            sideMenuVehicleNameTextView = (TextView) itemView.findViewById(R.id.textViewSideMenuVehicleName);

            sideMenuUsernameTextView.setOnClickListener(this);
            sideMenuVehicleNameTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (BuildConfig.FLAVOR.equals("tracklink")) {
                // Passes the id of the tapped text view, so the listener tells the username field
                // from the vehicle name field by id.
                mSideMenuItemClickListener.onSideMenuTracklinkHeaderItemClicked(v.getId());
            }else {
                mSideMenuItemClickListener.onSideMenuPacificoHeaderItemClicked(v.getId());
            }
        }
    }

    public void setUsername(String username){
        this.username = username;
        // Rebinds every row, although only the header shows this text.
        this.notifyDataSetChanged();
    }

    public void setVehicleName(String vehicleName){
        this.vehicleName = vehicleName;
        this.notifyDataSetChanged();
    }

    /**
     * Takes an enum index, not an adapter position, so there is no header shift. Index 7 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public SideMenuViewModelPacificoImp getPacificoItem(int position) {
        return SideMenuViewModelPacificoImp.values()[position];
    }

    /**
     * Set the item type of the current selected item
     *
     * @param item
     */
    public void setSidePacificoMenuItemCheckedType(SideMenuViewModelPacificoImp item) {
        // For example, PROFILE, with ordinal 2, checks adapter row 3.
        checkedItemPosition = item.ordinal() + 1; // Shift position by 1 due to header;
        notifyDataSetChanged();
    }

    public SideMenuViewModelTracklinkImp getTracklinkItem(int position) {
        return SideMenuViewModelTracklinkImp.values()[position];
    }

    public void setSideTracklinkMenuItemCheckedType(SideMenuViewModelTracklinkImp item) {
        checkedItemPosition = item.ordinal() + 1; // Shift position by 1 due to header;
        notifyDataSetChanged();
    }

    /**
     * Expects an adapter position that counts the header, the same scale onClick and
     * setItemChecked compare against.
     */
    public void setItemCheckedPosition(int position) {
        checkedItemPosition = position;
        notifyDataSetChanged();
    }

    public int getItemCheckedPosition() {
        return checkedItemPosition;
    }

}
