/*
 * Shows each group of a list in a grid cell with its name and a check box, and lets a tap on the
 * cell flip the group's stored value between "1" and "0". Cells are inflated once and then reused
 * through a holder kept in the view's tag. Each bind reads the group at that position and redraws
 * from its value, so the list is the only state.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.GroupInfo;

/**
 * GridView of groups: each group's name and whether it is set (value "1").
 */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    private List<GroupInfo> mList;

    public GroupAdapter(Context context, List<GroupInfo> list, int mitemResource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = mitemResource;
        this.mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The id is 0 for every item, so callers must go by position to find a group.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            listItemView.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
            // The holder in the tag lets a reused cell skip the findViewById lookups on later
            // binds.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final GroupInfo info = mList.get(position);
        listItemView.tv_group_name.setText(info.getGroupName());
        // Rows are reused, so the check state is always set, not only when it is "1".
        listItemView.cb_group.setChecked("1".equals(info.getValue().getValue()));

        // A new listener is set on each bind so that a reused cell acts on the group now shown at
        // its position, not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value lives in the group itself, so the parameter carries it back when saved.
                if ("1".equals(info.getValue().getValue())) {
                    info.getValue().setValue("0");
                } else {
                    info.getValue().setValue("1");
                }
                // Rebinds the cells so the box follows the flipped value, e.g. a group at "1"
                // becomes "0" and its box clears.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ListItemView {
        public TextView tv_group_name;
        public CheckBox cb_group;
    }
}
