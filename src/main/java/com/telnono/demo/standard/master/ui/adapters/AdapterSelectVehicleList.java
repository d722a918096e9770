/*
 * Shows one text row per ListItemSelectVehicle. Each wrapper pairs a Voucher with a selected flag.
 * A row reads "brand model - plate" and turns orange when its flag is set, grey otherwise.
 * Selection lives entirely in the wrappers, so changing it means updating their flags and
 * rebinding the rows.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

import java.util.List;

/**
 * Adapter class to show the vehicle list in a list view.
 *
 */
public class AdapterSelectVehicleList extends BaseAdapter {

	private Context context;
	private List <ListItemSelectVehicle> vouchers;
	private int margin;
	private int colorGray;
	private int colorBlue;

	public AdapterSelectVehicleList(final Context context,final List<ListItemSelectVehicle> vouchers) {
		this.context = context;
		this.vouchers = vouchers;
		// Converts 16 dp to pixels for this device's density once, at construction.
		margin = (int) ConversionUtil.convertDpToPixel(16, this.context);
		colorGray = context.getResources().getColor(R.color.gray99);
		colorBlue = context.getResources().getColor(R.color.pacifico_blu);
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public ListItemSelectVehicle getItem(int position) {
		return vouchers == null ? null : vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the same layout, so any recycled view can be reused for any position.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItemSelectVehicle voucher = getItem(position);
		
		ViewHolder viewHolder;		
		
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_vehicle, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.vehicleName = (TextView) convertView.findViewById(R.id.textViewListItemSelectVehicle);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null wrapper or voucher lands in the catch. The row then keeps whatever text and
		// colour the recycled view last had, or the layout's defaults if it is new.
		try{
			
		// For example, brand "B", model "M" and plate "P" give "B M - P". Null fields appear as
		// "null" through string concatenation.
		String vehicleName = voucher.voucher.vehicleBrand+" "+voucher.voucher.vehicleModel+" - "+voucher.voucher.vehiclePlate;

		viewHolder.vehicleName.setText(vehicleName);
		//change the text color on the selected item
		if(voucher.selected){
			// The colour is set in both branches so a recycled row that was selected does not stay
			// orange.
			viewHolder.vehicleName.setTextColor(context.getResources().getColor(R.color.pacifico_orange));
		}else
			viewHolder.vehicleName.setTextColor(context.getResources().getColor(R.color.pacifico_grey));

		}catch (NullPointerException e) {
			e.printStackTrace();
		}
			
		return convertView;
	}

	private static class ViewHolder {
		TextView vehicleName;
	}
	
	/**
	 * Public so callers can build the list and change selected before rebinding.
	 */
	public static class ListItemSelectVehicle {
		public Voucher voucher;
		public boolean selected;
		
		public ListItemSelectVehicle(Voucher voucher, boolean selected) {
			this.voucher = voucher;
			this.selected = selected;
		}
	}

}
