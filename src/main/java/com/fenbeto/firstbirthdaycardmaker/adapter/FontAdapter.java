/*
 * Lists bundled fonts: each row draws the same sample text in one font read from the assets fonts
 * folder, and the chosen row gets an icon. The caller picks the row through setSelectedIndex.
 * getView compares each position with that index, so the icon follows the selection once the list
 * redraws.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.model.FontViewItem;

import java.util.List;

public class FontAdapter extends ArrayAdapter<FontViewItem> {

	// Attributes
	private Context context;
	private int resource;
	/**
	 * Starts at 0, so the first row is marked until a caller sets another index; setting it does
	 * not redraw the list by itself.
	 */
	private int selectedIndex;
	private String textRes;

	// Components
	public class ViewHolder {
		TextView txtFont;
		ImageButton buttonSelected;
	}

	// Constructor
	public FontAdapter(Context context, int resource,
					   List<FontViewItem> fontList, String textResource) {
		super(context, resource, fontList);
		this.context = context;
		this.textRes = textResource;
		this.resource = resource;
	}

	// Get selected Index
	public int getSelectedIndex() {
		return selectedIndex;
	}

	// Set Select Index
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FontViewItem item = getItem(position);
		ViewHolder viewHolder;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dp_item_layout_font, null);
			viewHolder = new ViewHolder();
			// Get Font TextView
			viewHolder.txtFont = convertView.findViewById(R.id.dp_text_font);
			// Get Selected Button
			viewHolder.buttonSelected = convertView.findViewById(R.id.dp_icon_selected);
			// Set View Holder
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set Font
		Typeface typeFace = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + item.getFont());
		viewHolder.txtFont.setTypeface(typeFace);
		// Set Selected Image
		if (position == selectedIndex) {
			viewHolder.buttonSelected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows line
			// up.
			viewHolder.buttonSelected.setVisibility(View.INVISIBLE);
		}
		// Set Text
		if (textRes.length() < 15) {
			viewHolder.txtFont.setText(textRes);
		} else {
			viewHolder.txtFont.setText(textRes.substring(0,10));
		}

		return convertView;
	}

}
