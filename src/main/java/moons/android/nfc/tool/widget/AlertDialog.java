package moons.android.nfc.tool.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.AlertDialogAdapter;

/**
 * The app's dialog: a title, one content view and up to two buttons. Build it with
 * new AlertDialog(context).builder() and chain the setters; a button that is not set stays hidden.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout ll_content;
    private Button btn_neg;
    private Button btn_pos;

    /** The view given by setView or setEditView; setMsg and setListViewItems look inside it. */
    private View contentView;
    private AlertDialogAdapter listAdapter;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_layout, null);
        txt_title = (TextView) view.findViewById(R.id.alert_dialog_title);
        txt_title.setVisibility(View.GONE);
        ll_content = (LinearLayout) view.findViewById(R.id.alert_dialog_content);
        btn_neg = (Button) view.findViewById(R.id.alert_dialog_negative);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.alert_dialog_positive);
        btn_pos.setVisibility(View.GONE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // 85% of the screen width, so long messages wrap instead of stretching the dialog.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * May also be called while the dialog is shown, e.g. to update a "(n/m)" counter.
     */
    public AlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setView(View view) {
        contentView = view;
        ll_content.removeAllViews();
        ll_content.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Puts the text into the message view of R.layout.textview_layout, which must have been given
     * to setView first.
     */
    public AlertDialog setMsg(String msg) {
        TextView tv_msg = (TextView) contentView.findViewById(R.id.alert_msg);
        tv_msg.setText(msg);
        return this;
    }

    /**
     * The view is R.layout.editbox_layout; its EditText gets the input type and the hint.
     */
    public AlertDialog setEditView(View view, int inputType, String hint) {
        setView(view);
        EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setInputType(inputType);
        editText.setHint(hint);
        return this;
    }

    /**
     * Fills the ListView of R.layout.listview_layout, which must have been given to setView first.
     * The click listener decides what a tap does; call refresh to move the check mark.
     */
    public AlertDialog setListViewItems(List<String> listData, int checkItem,
                                        AdapterView.OnItemClickListener listener) {
        ListView listView = (ListView) contentView.findViewById(R.id.alert_listview);
        listAdapter = new AlertDialogAdapter(context, listData, checkItem);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listener);
        return this;
    }

    public void refresh(List<String> listData, int checkItem) {
        if (listAdapter == null) {
            return;
        }
        listAdapter.setData(listData, checkItem);
        listAdapter.notifyDataSetChanged();
    }

    /** Runs the listener, then closes the dialog. */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener, true);
        return this;
    }

    /** Runs the listener and leaves the dialog open: the caller closes it with dismiss(). */
    public AlertDialog setPositiveButton2(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener, false);
        return this;
    }

    /** The listener may be null; the dialog closes either way. */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener, true);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener,
                           final boolean dismissYN) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismissYN) {
                    dialog.dismiss();
                }
            }
        });
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
