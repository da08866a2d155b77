/*
 * Lists ModelInfo entries as rows with a product label, a version label and a delete icon. Taps on
 * the icon are not handled here: they are passed by position to the OnDeleteClickListener held in
 * the public mListener field, which the caller assigns, so any removal and redraw is up to that
 * listener.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;

/**
 * GridView列表适配器
 */
public class ModelVersionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    private List<ModelInfo> mInfo;

    public ModelVersionAdapter(Context context, List<ModelInfo> info,int mitemResource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = mitemResource;
        this.mInfo = info;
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
            listItemView.tv_version = (TextView) convertView.findViewById(R.id.tv_version);
            listItemView.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        ModelInfo info = mInfo.get(position);
        // Product name and type are joined with a single space.
        listItemView.tv_name.setText(info.getProductName() + " " + info.getProductType());
        // A template version of 3 shows as "V3".
        listItemView.tv_version.setText("V" + info.getTemplateVersion());

        // Replaced on every bind so a recycled row reports its current position; with no listener
        // set, the tap does nothing.
        listItemView.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    static class ListItemView {
        public TextView tv_name;
        public TextView tv_version;
        ImageView iv_delete;
    }

    /**
     * Callback for the delete icon, receiving the index into the list given at construction.
     */
    public interface OnDeleteClickListener{
        void onClick(int position);
    }
    public OnDeleteClickListener mListener;
}
