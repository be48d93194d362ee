/*
 * Feeds a grid from three parallel lists: getCount follows names, getItem gives the link at a
 * position, and getView reuses or inflates a cell, then loads the icon with Glide and sets the
 * name.
 */
package app.core.video.splash.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

import java.util.ArrayList;

/**
 * The more-apps grid: each cell shows the app's icon and name. The lists are index-aligned.
 */
public class MoreAppsAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<String> links, icons, names;

    public MoreAppsAdapter(Activity activity, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        this.activity = activity;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // Counted from names, so links and icons need at least as many entries, or getItem and
        // getView throw for the extra positions.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its views, and both the icon and the text are set again below, so
        // nothing from its old position stays shown.
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.moreapps_item, parent, false);
        Glide.with(activity).load(icons.get(position)).into((ImageView) view.findViewById(R.id.app_icon));
        ((TextView) view.findViewById(R.id.app_name)).setText(names.get(position));
        return view;
    }
}
