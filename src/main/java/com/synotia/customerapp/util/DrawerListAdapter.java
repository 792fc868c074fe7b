/*
 * Adapts a list of NavItem entries to drawer rows for a ListView. The count and the items come
 * straight from that list, and a row view is inflated only when the ListView has none to recycle.
 */
package com.synotia.customerapp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotia.customerapp.R;

import java.util.ArrayList;

/**
 * Drawer rows: row i shows the title and icon of navItems.get(i).
 */
public class DrawerListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NavItem> navItems;

    public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @Override
    public int getCount() {
        return navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the adapter keeps no stable id tied to an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view from the ListView is refilled as it is. Only a null one is inflated,
        // with attachToRoot false so that the ListView attaches the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        }
        NavItem navItem = navItems.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(navItem.mTitle);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(navItem.mIcon);
        return view;
    }
}
