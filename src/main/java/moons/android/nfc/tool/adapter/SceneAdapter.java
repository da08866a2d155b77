/*
 * Lists scenes, one row per entry of the given list, each showing the scene's name, level text and
 * CCT text. Rows are inflated once and reused through a holder kept in the view's tag. Each bind
 * reads the scene at its position and fills all three fields, falling back to the raw stored value
 * when the formatted hint cannot be produced.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.SceneInfo;

/**
 * ListView of scenes: name, level and CCT of each. A tap is handled by the screen's item click.
 */
public class SceneAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    private List<SceneInfo> mList;

    public SceneAdapter(Context context, List<SceneInfo> list, int mitemResource) {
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
        // Every row has id 0, so a click listener must use the position to find the scene in the
        // list.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tv_scene_name = (TextView) convertView.findViewById(R.id.tv_scene_name);
            listItemView.tv_scene_level = (TextView) convertView.findViewById(R.id.tv_scene_level);
            listItemView.tv_scene_cct = (TextView) convertView.findViewById(R.id.tv_scene_cct);
            // Tagging the holder lets a recycled row reuse its three looked-up text views.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // All three text views are set on each bind, so a recycled row never keeps the previous
        // scene's text.
        SceneInfo info = mList.get(position);
        listItemView.tv_scene_name.setText(info.getSceneName());
        // The hints parse the stored text as a number; a value that is not one shows as it is.
        try {
            listItemView.tv_scene_level.setText(info.getLevelHint());
        } catch (NumberFormatException e) {
            listItemView.tv_scene_level.setText(info.getLevelValue().getValue());
        }
        // Level and CCT are tried separately, so a level that fails to parse still leaves the CCT
        // hint shown, and the other way round.
        try {
            listItemView.tv_scene_cct.setText(info.getCCTHint());
        } catch (NumberFormatException e) {
            listItemView.tv_scene_cct.setText(info.getCctValue().getValue());
        }
        return convertView;
    }

    static class ListItemView {
        public TextView tv_scene_name;
        public TextView tv_scene_level;
        public TextView tv_scene_cct;
    }
}
