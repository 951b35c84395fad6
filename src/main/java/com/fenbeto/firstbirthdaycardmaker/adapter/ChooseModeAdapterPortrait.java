/*
 * Supplies portrait theme previews to an adapter view, one per drawable id in
 * AppConstants.PORTRAIT_LIST_ITEMS. It follows the same pattern as the landscape chooser. Each row
 * is inflated once and its image view kept in a ViewHolder through the view tag, and every bind
 * loads the id at that position with Picasso.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.squareup.picasso.Picasso;

public class ChooseModeAdapterPortrait extends BaseAdapter
{
    Context m_context;
    Global m_global;
    LayoutInflater layoutInflater;
    private int[] portrait_list = AppConstants.PORTRAIT_LIST_ITEMS;

    public ChooseModeAdapterPortrait(Context context, Global m_global)
    {
        this.m_context = context;
        this.m_global = m_global;
    }

    @Override
    public int getCount()
    {
        return portrait_list.length;
    }

    @Override
    public Object getItem(int position)
    {
        return portrait_list[position];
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
            // No parent is given, so layout_ attributes on the row root are not applied.
            convertView = layoutInflater.inflate(R.layout.list_item_portrait, null);
            viewHolder.preview = convertView.findViewById(R.id.portrait_list_image_1);

            convertView.setTag(viewHolder);
        } else
        {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Decodes to a fixed 420 by 650 pixels rather than the view's measured size, so every
        // preview costs the same memory whatever cell it lands in.
        Picasso.with(m_context).load(portrait_list[position]).noFade().skipMemoryCache().resize(420, 650).placeholder(R.drawable.loading).into(viewHolder.preview);
        return convertView;

    }

    class ViewHolder
    {
        ImageView preview;
    }
}
