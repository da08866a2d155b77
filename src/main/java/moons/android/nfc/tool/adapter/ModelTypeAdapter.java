/*
 * Shows a list of strings as grid cells, highlighting the one equal to the tag of the GridView
 * passed in, and lets a tap pick a new one. The GridView tag holds the selected value: a click
 * writes the tapped string into it and calls notifyDataSetChanged, which rebinds every visible
 * cell so the highlight moves to the new choice. The tag must be non-null before the first bind,
 * because getView calls equals on it.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import moons.android.nfc.tool.R;

/**
 * GridView列表适配器
 */
public class ModelTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    GridView mGridView;
    private List<String> mInfo;

    public ModelTypeAdapter(Context context, List<String> info,int mitemResource,GridView gridView) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = mitemResource;
        this.mInfo = info;
        this.mGridView = gridView;
    }

    public int getCount() {
        return mInfo.size();
    }

    public Object getItem(int position) {
        return mInfo.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.tv_name.setText(mInfo.get(position));

        // With tag "B" and entries ["A","B"], only the second cell gets the focused background and
        // white text.
        if(mGridView.getTag().equals(mInfo.get(position))){
            listItemView.tv_name.setBackgroundResource(R.drawable.edittext_focused_true_bg);
            listItemView.tv_name.setTextColor(Color.parseColor("#ffffff"));
        }else {
            listItemView.tv_name.setBackgroundResource(R.drawable.edittext_focused_false_bg);
            listItemView.tv_name.setTextColor(context.getResources().getColor(R.color.value_color2));
        }

        // The listener is set on every bind so a recycled cell reports the position it currently
        // shows, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mGridView.setTag(mInfo.get(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    static class ListItemView {
        public TextView tv_name;
    }

}
