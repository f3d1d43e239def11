package com.renvoza.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvoza.core.models.NavigationDrawerItem;

import java.util.List;

/**
 * Rows of the library drawer: icon and title, the selected row shown activated.
 */
public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> {

    private final List<NavigationDrawerItem> items;
    private int selectedPosition = -1;

    public NavigationDrawerAdapter(Context context, List<NavigationDrawerItem> items) {
        super(context, android.R.layout.simple_list_item_activated_1, items);
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The live list of rows.
     */
    public List<NavigationDrawerItem> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        NavigationDrawerItem item = getItem(position);
        TextView titleView = convertView.findViewById(android.R.id.text1);
        titleView.setText(item.getTitle());
        titleView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        convertView.setActivated(position == selectedPosition);
        return convertView;
    }
}
