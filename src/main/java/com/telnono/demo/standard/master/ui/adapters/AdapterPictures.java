/*
 * Binds Picture entries to rows holding a thumbnail decoded from base64, a localized timestamp and
 * a delete button. Delete removes the entry from the list the adapter was given and asks the
 * ListView to rebind. Tapping a thumbnail starts FullscreenGalleryActivity with the row position
 * and the whichList tag as extras. Both listeners are attached again on every bind, because
 * recycled rows would otherwise keep handlers for an earlier position.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.ui.FullscreenGalleryActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AdapterPictures extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Picture> pictures;
	/**
	 * Passed as the "list" extra to the gallery screen, together with the tapped position.
	 */
	private String whichList;

	public AdapterPictures(final Context context, final List<Picture> pictures,final String whichList) {
		this.context = context;
		this.pictures = pictures;
		this.inflater = LayoutInflater.from(context);
		this.whichList=whichList;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures == null ? 0 : pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Held final so the delete listener removes this exact object even if positions shift
		// before the click.
		final Picture picture = pictures.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item_pictures, parent, false);

			viewHolder = new ViewHolder();
			
			viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.textViewDateTime);
			
			viewHolder.thumbnailPict = (RoundedImageView) convertView.findViewById(R.id.pictureThumbnail);
			
			viewHolder.deletePict = (ImageView) convertView.findViewById(R.id.deletePicture);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//delete pict update the list
		viewHolder.deletePict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// List.remove(Object) drops the first element equal to this picture.
				// notifyDataSetChanged then makes getCount and getView see the shorter list.
				pictures.remove(picture);
				notifyDataSetChanged();
			}
		});
		
		//open gallery if thumbnail is clicked
		viewHolder.thumbnailPict.setOnClickListener(new OnThumbnailClickListener(position));
		
		//convert base64 string to bitmap
		Bitmap bm = ImageUtil.decodeBase64(picture.thumb64);
		
		// The bitmap is decoded again on every bind, including for recycled rows.
		viewHolder.thumbnailPict.setImageBitmap(bm);
		
		// The locale is read from the current configuration on each bind, so month names follow
		// the device language. The pattern puts two spaces between the date and the time.
		Locale current = context.getResources().getConfiguration().locale;
		SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy  HH:mm",current);
		
		// SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds; any other type
		// of datetime throws IllegalArgumentException.
		String text = df.format(picture.datetime);



		viewHolder.dateTimeText.setText(text);
		return convertView;
	}

	private class ViewHolder {
		TextView dateTimeText;
		RoundedImageView thumbnailPict;
		ImageView deletePict;
	}
	
	
	/**
	 * Captures the position at bind time. Because getView sets a new listener on each bind, the
	 * value matches the row's current item.
	 */
	private class OnThumbnailClickListener implements View.OnClickListener {
		int position;
		
		public OnThumbnailClickListener(int position) {
			this.position= position;
		}
	
		@Override
		public void onClick(View v) {
			// The adapter's context is used to start the activity. The gallery screen receives
			// only the index and list tag, not the picture itself.
			Intent i = new Intent(context, FullscreenGalleryActivity.class);
			i.putExtra("position", position);
			i.putExtra("list", whichList);
			context.startActivity(i);
		}
		
	}

}
