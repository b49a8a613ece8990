package com.vr9.cv62.tvl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vr9.cv62.tvl.R;

import app.scanner.model.SearchMode;

/**
 * The rows of the file-type popup, in the order ALL, TITLE, TAG. The row of the current mode is
 * green, the others grey.
 */
public class SearchTypeAdapter extends BaseAdapter {

    public final String[] items;
    public SearchMode searchMode = SearchMode.ALL;

    public SearchTypeAdapter(String[] items) {
        this.items = items;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_type, parent, false);
        }
        TextView tv_search_type = convertView.findViewById(R.id.tv_search_type);
        tv_search_type.setText(items[position]);
        // The enum order ALL, TITLE, TAG is the row order 0, 1, 2.
        int color = position == searchMode.ordinal() ? R.color.color_green : R.color.color_a3a3a3;
        tv_search_type.setTextColor(ContextCompat.getColor(parent.getContext(), color));
        return convertView;
    }
}
