/*
 * Shows a horizontal row of images read from the app's assets folder, one per entry of an array of
 * asset-relative paths. The array goes to the ArrayAdapter superclass and is also kept here.
 * getView recycles rows through a Holder stored in the view tag, and hands Picasso an asset URI
 * built from the entry at that position.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.squareup.picasso.Picasso;

public class AdapterHorizontalItem extends ArrayAdapter<String>
{
    private LayoutInflater mInflater;
    String[] imageList;
    Context m_context;

    public AdapterHorizontalItem(Context context, String[] imageList)
    {
        super(context, R.layout.horizontal_data_view, imageList);
        this.imageList = imageList;
        mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        m_context = context;

    }

    @Override
    public int getCount()
    {
        // Counts straight from the kept array, which is the same array handed to super.
        return this.imageList.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.horizontal_data_view, parent, false);
            viewHolder = new Holder();

            viewHolder.imageView = convertView.findViewById(R.id.ivHorizontalItem);

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (Holder) convertView.getTag();
        }
        String filepath = "file:///android_asset/" + imageList[position];
        Picasso.with(m_context).load(filepath).fit().noFade().skipMemoryCache().placeholder(R.drawable.loading).into(viewHolder.imageView);
        return convertView;
    }

    private static class Holder
    {
        public ImageView imageView;
    }
}
