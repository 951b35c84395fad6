/*
 * Shows a fixed list of tool names, one plain TextView per RecyclerView row. onCreateViewHolder
 * builds a full-width, padded TextView in code with no layout file, and onBindViewHolder writes
 * TOOLS[position] into it, so a row's position is also its index into the array.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of the editor's text toolbox, in the order MainActivity.actionMenuToolBox maps positions.
 */
public class MenuToolBoxAdapter extends RecyclerView.Adapter<MenuToolBoxAdapter.ViewHolder> {
    /**
     * Eight names; reordering or inserting one shifts the position of every later row, and so what
     * a click at that position stands for.
     */
    private static final String[] TOOLS = {"Font", "Size", "Align", "Color", "Shadow", "Rotate", "Stroke", "Quotes"};
    private final Context context;

    public MenuToolBoxAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(16, 24, 16, 24);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(TOOLS[position]);
    }

    @Override
    public int getItemCount() {
        return TOOLS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
