package moons.android.nfc.tool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import moons.android.nfc.tool.R;

/**
 * A spinning progress bar with a line of text. setCancelable, show and dismiss are Dialog's own.
 */
public class LoadingDialog extends Dialog {
    private TextView tv_load;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_layout);
        tv_load = (TextView) findViewById(R.id.loading_dialog_text);
    }

    public void setLoadText(String text) {
        tv_load.setText(text);
    }
}
