/*
 * Binds a list of ModelInfo entries to grid cells inflated from a layout id passed by the caller,
 * showing each entry's model name and then, depending on whether the entry is a folder, either a
 * folder icon or a product line. getView reuses recycled cells through a ListItemView holder kept
 * in the view tag, so every bind sets the visibility of both the type text and the folder icon.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;

/**
 * GridView列表适配器
 */
public class ConfigAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    /**
     * Layout id inflated for each new cell; it must contain tv_name, tv_type and iv_folder, or the
     * matching holder fields are null.
     */
    private int itemViewResource;

    GridView mGridView;
    private List<ModelInfo> mInfo;

    public ConfigAdapter(Context context, List<ModelInfo> info,int mitemResource) {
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

    /**
     * Every row reports id 0, so ids do not tell entries apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            listItemView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            listItemView.iv_folder = (ImageView) convertView.findViewById(R.id.iv_folder);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.tv_name.setText(mInfo.get(position).getModelName());
        // Both views are set in each branch because a recycled cell may last have shown the other
        // kind of entry.
        if (mInfo.get(position).isFolder()){
            listItemView.tv_type.setVisibility(View.GONE);
            listItemView.iv_folder.setVisibility(View.VISIBLE);
        }else {
            listItemView.tv_type.setVisibility(View.VISIBLE);
            // A product named A of type B shows as "A (B)".
            listItemView.tv_type.setText(mInfo.get(position).getProductName()+" ("+mInfo.get(position).getProductType()+")");
            listItemView.iv_folder.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ListItemView {
        public TextView tv_name;
        public TextView tv_type;
        public ImageView iv_folder;
    }

}
