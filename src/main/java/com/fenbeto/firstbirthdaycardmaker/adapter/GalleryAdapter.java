/*
 * Shows a grid of images from a list of path strings and lets the caller drop entries. The list
 * passed in is the one held here, so removeItem changes the caller's list too and then tells the
 * grid to rebind. getView recycles cells through a Holder kept in the view tag and loads each path
 * with Glide.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenbeto.firstbirthdaycardmaker.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter
{
    private Context mContext;
    ArrayList<String> pathArray = new ArrayList<String>();
    LayoutInflater inflater = null;
    Holder holder;

    public GalleryAdapter(Context context, ArrayList<String> pathArray)
    {
        this.mContext = context;
        this.pathArray = pathArray;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void removeItem(int position)
    {
        // Later entries shift down by one, and because ids equal positions their ids shift too; a
        // position outside the list throws IndexOutOfBoundsException.
        pathArray.remove(position);
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount()
    {
        return pathArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        return pathArray.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            holder = new Holder();
            view = inflater.inflate(R.layout.activity_gallery_grid_item, null);

            holder.img = view
                    .findViewById(R.id.grid_picture);

            view.setTag(holder);
        } else
        {
            holder = (Holder) view.getTag();
        }
        // centerCrop fills the cell and crops whatever overflows.
        Glide.with(mContext).load(pathArray.get(position)).centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading).into(holder.img);
        return view;
    }

    public class Holder
    {
        ImageView img;
    }
}
