/*
 * Draws the choices of one ModelParameterInfo as rows with a name, a check box and a background
 * colour, and lets a tap make a row the chosen one. The parameter object is the shared state:
 * getView reads its current value to mark the matching row. A click writes the tapped option's
 * value back through mInfo.getValue() and calls notifyDataSetChanged, so every visible row is
 * redrawn against the new value.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelParameterInfo;

/**
 * GridView列表适配器
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    /**
     * Its current value must be non-null when rows are bound, since getView calls equals on it.
     */
    private ModelParameterInfo mInfo;

    public SpinnerAdapter(Context context, ModelParameterInfo info, int mitemResource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = mitemResource;
        this.mInfo = info;
    }

    /**
     * Every element of the spinner values must be a DimmingTypeInfo, since getView reads each one as such.
     */
    public int getCount() {
        return mInfo.getSpinnerValue().size();
    }

    public Object getItem(int position) {
        return mInfo.getSpinnerValue().get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            listItemView.ch_select = (CheckBox) convertView.findViewById(R.id.ch_select);
            listItemView.ll_spinner = (LinearLayout) convertView.findViewById(R.id.ll_spinner);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.tv_value.setText(mInfo.getSpinnerValue().get(position).getTypeName());

        // The match is by string: the option value goes through String.valueOf, so with a current
        // value of "2" an option of 2 matches, but a current value of "02" would not.
        if (mInfo.getValue().getValue().equals(String.valueOf(mInfo.getSpinnerValue().get(position).getValue()))) {
            listItemView.ch_select.setChecked(true);
            // The check box and background are set in both branches because a recycled row keeps
            // the previous row's state.
            listItemView.ll_spinner.setBackgroundColor(context.getResources().getColor(R.color.linearlayout_bg3));
        } else {
            listItemView.ch_select.setChecked(false);
            listItemView.ll_spinner.setBackgroundColor(context.getResources().getColor(R.color.linearlayout_bg2));
        }

        // Set on each bind so the captured position matches the option this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfo.getValue().setValue(String.valueOf(mInfo.getSpinnerValue().get(position).getValue()));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ListItemView {
        LinearLayout ll_spinner;
        public TextView tv_value;
        public CheckBox ch_select;
    }
}
