/*
 * Feeds a grid with images from an array of drawable resource ids, one cell per id. The
 * constructor keeps the context and the array, and fetches the inflater once. getView then
 * inflates a cell or reuses a recycled one, keeps its ImageView in a Holder through the view tag,
 * and asks Picasso to load the id at that position into it.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.squareup.picasso.Picasso;

public class AdapterGridShapes extends BaseAdapter
{
    Context m_context;
    LayoutInflater inflater;
    Integer[] shapes_ids;
    /**
     * Points at the holder of the cell bound most recently; each getView call overwrites it before
     * use.
     */
    Holder holder;

    public AdapterGridShapes(Context context, Integer[] shapes_ids)
    {
        m_context = context;
        this.shapes_ids = shapes_ids;

        inflater = (LayoutInflater) m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return shapes_ids.length;
    }

    @Override
    public Object getItem(int position)
    {
        return shapes_ids[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            holder = new Holder();
            view = inflater.inflate(R.layout.popup_shape_grid_element, parent, false);

            holder.img = view
                    .findViewById(R.id.grid_picture);

            view.setTag(holder);
        } else
        {
            holder = (Holder) view.getTag();
        }
        // The image is sized to fit the cell and centred inside it without cropping, bypassing
        // Picasso's memory cache; the loading drawable shows until the load finishes.
        Picasso.with(m_context).load(shapes_ids[position]).fit().centerInside().noFade().skipMemoryCache().placeholder(R.drawable.loading).into(holder.img);
        return view;

    }

    public class Holder
    {
        ImageView img;
    }



}
