/*
 * Shows a full-width dialog anchored to the bottom of the window, whose choices are TextViews
 * created in code inside a LinearLayout from an inflated layout, above a fixed cancel view.
 * builder() must run before every other method, since it creates the dialog and the item container
 * that setCancelable, addSheetItem and show use; calling them first throws NullPointerException.
 * Each item records its position when added and dismisses the shared dialog before calling its
 * listener.
 */
package moons.android.nfc.tool.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import moons.android.nfc.tool.R;

/**
 * A list of choices at the bottom of the screen, with a cancel item under them. Build it with
 * new ActionSheetDialog(context).builder(), add the items, then show().
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout ll_items;
    private TextView txt_cancel;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * A second call makes a new dialog and container, so items added before it are dropped.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog_layout, null);
        ll_items = (LinearLayout) view.findViewById(R.id.action_sheet_items);
        txt_cancel = (TextView) view.findViewById(R.id.action_sheet_cancel);
        // Cancel only closes the sheet; no item listener is called for it.
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Gravity and size are set only when a window exists; otherwise the dialog keeps its
        // default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Android turns a dialog cancelable again when setCanceledOnTouchOutside(true) is called after
     * setCancelable(false).
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Items appear in the order they are added. A tap closes the sheet, then calls the listener
     * with the item's 0-based position in that order.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The child count before this item is added is its position: the first item gets 0 and the
        // third gets 2.
        final int which = ll_items.getChildCount();
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        // A null color falls back to Blue, whose getName returns a hex string that parseColor
        // accepts.
        textView.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getName()));
        // 14 dp becomes pixels for this screen; at density 2.0 it is 28 px. The cast truncates.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already closed when the listener runs, so it stays closed even if
                // the listener throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        ll_items.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * getName returns the color's hex code, not a display name.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
