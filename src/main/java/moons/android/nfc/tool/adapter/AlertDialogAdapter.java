/*
 * Feeds a list of strings to a single-choice list, drawing each row as a text label beside a radio
 * icon that is checked only on the row whose index equals the stored check index. The caller
 * supplies the strings and that index at construction or through setData, and getView reads both
 * each time a row is bound.
 */
package moons.android.nfc.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import moons.android.nfc.tool.R;

/**
 * 列表适配器
 */
public class AlertDialogAdapter extends BaseAdapter {

  private Context context;// 运行上下文
  private List<String> listData;// 数据集合
  /**
   * Index of the checked row; a value outside 0..size-1, such as -1, leaves every row unchecked.
   */
  private int mCheckItem;
  HashMap<String,Boolean> states=new HashMap<String,Boolean>();

  /**
   * checkItem is the index of the row shown checked.
   */
  public AlertDialogAdapter(Context context, List<String> listData, int checkItem) {
    this.context = context;
    this.listData = listData;
    this.mCheckItem = checkItem;
  }

  @Override
  public int getCount() {
    return listData.size();

  }

  @Override
  public Object getItem(int position) {
    return listData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Swaps in new data and a new check index without redrawing; the caller must call
   * notifyDataSetChanged afterwards for the list to show them.
   */
  public void setData(List<String> listData, int checkItem) {
    this.listData = listData;
    this.mCheckItem = checkItem;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.listitem_alertdialog, null);
      holder = new ViewHolder();
      holder.desc = (TextView) convertView.findViewById(R.id.alertdialog_itemdesc);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.rdBtn = (ImageView)convertView.findViewById(R.id.radio);
    holder.desc.setText(listData.get(position));
    // Reset to unchecked first because a recycled row may still show the checked icon; with
    // mCheckItem 2, only the third row ends up with the checked icon.
    holder.rdBtn.setBackgroundResource(R.drawable.icon_radiobutton_unchecked);
    if (position == mCheckItem) {
      holder.rdBtn.setBackgroundResource(R.drawable.icon_radiobutton_checked);
    }
    return convertView;

  }



  /**
   * 列表项视图
   */
  static class ViewHolder {
    TextView desc;// 选项文字
    ImageView rdBtn;
  }
}
