/*
 * Lists theme previews for a landscape picker, one row per drawable id in
 * AppConstants.THEMES_LIST. The array is captured into a field when the adapter is built, so the
 * count, the items and the rows all read the same array. getView inflates a row the first time and
 * keeps its container and preview in a ViewHolder through the view tag. On every bind it loads the
 * preview with Picasso and resets the row background.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.squareup.picasso.Picasso;

public class ChooseModeAdapter extends BaseAdapter
{
    Context m_context;
    Global m_global;
    LayoutInflater layoutInflater;
    private int[] themes_list = AppConstants.THEMES_LIST;

    public ChooseModeAdapter(Context context, Global m_global)
    {
        this.m_context = context;
        this.m_global = m_global;
    }

    @Override
    public int getCount()
    {
        return themes_list.length;
    }

    @Override
    public Object getItem(int position)
    {
        return themes_list[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            layoutInflater = (LayoutInflater) m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout_ attributes on the row root are not applied;
            // the inflater is fetched again for each new row.
            convertView = layoutInflater.inflate(R.layout.list_item_landscape, null);

            viewHolder.root = convertView
                    .findViewById(R.id.list_item_root_landscape);
            viewHolder.preview = convertView.findViewById(R.id.list_item_preview_landscape);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Picasso.with(m_context).load(themes_list[position]).noFade().fit().centerInside().skipMemoryCache().placeholder(R.drawable.loading).into(viewHolder.preview);
        // Runs on every bind, so a recycled row always ends up transparent, whatever background it
        // had before.
        viewHolder.root.setBackgroundColor(Color.TRANSPARENT);


        return convertView;

    }

    class ViewHolder
    {
        LinearLayout root;
        ImageView preview;
        ImageView checkbox;
    }
}
