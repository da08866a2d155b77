/*
 * Builds its tabs in code from TABS, each a vertical cell with the icon above the label. It keeps
 * the labels in tabLabels, so a label's index matches its TABS row and its tab. currentIndex holds
 * the only selection state: setSelected changes it, recolors the labels through markSelected and
 * reports the change to the callback. Taps go through setSelected too, so they reach the callback;
 * the constructor marks tab 0 without reporting it.
 */
package moons.android.nfc.tool.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.R;

/**
 * The bottom tab bar of MainAty: one tab per page, in the order of the pager's fragments.
 */
public class MainBottomBar extends LinearLayout {

    /**
     * {label, icon} of each tab, in page order. Adding a page to MainAty means adding one line here,
     * at that page's position.
     */
    private static final int[][] TABS = {
            {R.string.main_tab_read_write, R.drawable.tab_read_write},
            {R.string.main_tab_configuration, R.drawable.tab_configuration},
            {R.string.main_tab_template, R.drawable.tab_template},
            {R.string.main_tab_more, R.drawable.tab_more},
    };

    private static final int COLOR_SELECTED = Color.parseColor("#037BFF");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * One label per tab, filled in the constructor in TABS order; setSelected uses its size as the
     * tab count.
     */
    private List<TextView> tabLabels = new ArrayList<TextView>();
    private int currentIndex = 0;
    private CallBack mCallBack;

    public MainBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int iconSize = dp(24);
        int padding = dp(6);
        for (int i = 0; i < TABS.length; i++) {
            // Each tab's listener needs its own final copy of the loop index.
            final int index = i;
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);

            ImageView icon = new ImageView(context);
            icon.setImageResource(TABS[i][1]);
            // Every icon is scaled into the same 24 dp square, whatever the size of the drawable.
            tab.addView(icon, new LayoutParams(iconSize, iconSize));

            TextView label = new TextView(context);
            label.setText(TABS[i][0]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setGravity(Gravity.CENTER);
            tab.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tabLabels.add(label);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly: with four tabs, each gets a quarter
            // of the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Only colors the first label; no callback can be set yet, so none is called.
        markSelected(currentIndex);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Marks the tab at index and reports (previous index, index) to the callback. A tap on a tab
     * does the same.
     */
    public void setSelected(int index) {
        // An index outside the tabs is ignored, with no recoloring and no callback.
        if (index < 0 || index >= tabLabels.size()) {
            return;
        }
        // Choosing the tab that is already selected still calls the callback, with equal indexes
        // such as (2, 2).
        int prevIndex = currentIndex;
        currentIndex = index;
        markSelected(index);
        if (mCallBack != null) {
            mCallBack.call(prevIndex, currentIndex);
        }
    }

    /**
     * Only the label colors change; the icons look the same whether their tab is selected or not.
     */
    private void markSelected(int index) {
        for (int i = 0; i < tabLabels.size(); i++) {
            tabLabels.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Converts dp to pixels for this screen, truncating: 6 dp at density 1.5 gives 9 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface CallBack {
        void call(int prevIndex, int currentIndex);
    }
}
