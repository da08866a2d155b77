/*
 * Binds file-browser entries to list rows, one row per entry in the given list, using a holder
 * kept in each row's tag so that recycled rows skip the view lookups. The second line is chosen by
 * the entry's folder flag: a folder fills a string resource with its two counts, and a file joins
 * its time and size, both already text.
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
import moons.android.nfc.tool.bean.XSTFileInfo;

/**
 * ListView of a folder's entries: a folder shows how many folders and files it holds, a file its
 * time and size.
 */
public class SystemFileInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    private List<XSTFileInfo> mList;

    public SystemFileInfoAdapter(Context context, List<XSTFileInfo> list, int mitemResource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = mitemResource;
        this.mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * The XSTFileInfo at position.
     */
    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // Unlike the group and scene adapters, the id here is the position, so an item click's id
        // equals the entry's index in mList.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            listItemView.tv_file_info = (TextView) convertView.findViewById(R.id.tv_file_info);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        XSTFileInfo info = mList.get(position);
        listItemView.tv_file_name.setText(info.getFileName());
        if (info.getDirectoryYN()) {
            // The sub-folder count is the first format argument and the file count the second.
            listItemView.tv_file_info.setText(context.getString(R.string.file_info_count,
                    info.getSubDirectoryCount(), info.getSubFileCount()));
        } else {
            // The time and the size are joined with two spaces between them.
            listItemView.tv_file_info.setText(info.getFileTime() + "  " + info.getFileLen());
        }
        return convertView;
    }

    static class ListItemView {
        public TextView tv_file_name;
        public TextView tv_file_info;
    }
}
