/*
 * Drives the More tab of MainAty and proves that each setting changed there is written to the
 * settings store, by calling SettingsSteps.restart, which resets AppContext's static fields and
 * runs init() again. Choosing Chinese finishes the running MainAty and starts a new one whose
 * labels are in Chinese. The two switches, and the server address typed into the edit dialog, come
 * back ticked and unchanged after the restart. With the model check on, the new MainAty contacts
 * the configured address at start-up, so the test waits for that attempt's loading dialog to close
 * before reading the screen.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.SettingsSteps.confirm;
import static moons.android.nfc.tool.ui.SettingsSteps.enterAndConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;

/** The settings on the More tab of MainAty; each choice survives a restart (the settings store re-read by init). */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Before
    public void setUp() {
        // Static settings are reset and re-read through init(), English by default.
        SettingsSteps.startApp();
    }

    @After
    public void tearDown() {
        // Saves English and both switches off again, so a choice made here does not leak into
        // other tests.
        SettingsSteps.resetSettings();
    }

    @Test
    public void chineseRestartsMainInChineseAndIsKept() {
        MainAty main = moreTab(Robolectric.buildActivity(MainAty.class).setup().get());
        // tv_language names the current language in that language.
        assertEquals("English", text(main, R.id.tv_language));

        // The language row opens a dialog with a list; the looper is idled so the list lays out
        // its rows before one is clicked.
        main.findViewById(R.id.ll_language).performClick();
        ListView languages = SettingsSteps.latestDialog().findViewById(R.id.alert_listview);
        shadowOf(Looper.getMainLooper()).idle();
        languages.performItemClick(languages.getChildAt(0), 0, 0);      // 中文
        // The choice takes effect only on the dialog's positive button.
        confirm();

        // Changing language finishes this MainAty and starts another instead of updating the open
        // screen.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainAty.class.getName(), restart.getComponent().getClassName());
        // The new MainAty is built from the recorded intent, because Robolectric does not launch
        // it.
        MainAty chinese = moreTab(Robolectric.buildActivity(MainAty.class, restart).setup().get());
        assertEquals("中文", text(chinese, R.id.tv_language));
        // Tab 1 of the bottom bar; its second child is the label, which must now read in Chinese.
        ViewGroup configurationTab = (ViewGroup) ((ViewGroup) chinese.findViewById(R.id.bottom_tab_bar)).getChildAt(1);
        assertEquals("配置", ((TextView) configurationTab.getChildAt(1)).getText().toString());

        // restart() sets the language field back to en by reflection before init(), so zh here can
        // only come from the store.
        SettingsSteps.restart();
        assertEquals("zh", AppContext.getAppLanguage());
    }

    @Test
    public void switchesAndServerAddressAreKept() throws InterruptedException {
        MainAty main = moreTab(Robolectric.buildActivity(MainAty.class).setup().get());
        // Both switches start off, as restart() and resetSettings() leave them.
        assertFalse(((CheckBox) main.findViewById(R.id.cb_continuous)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.cb_model)).isChecked());

        // Clicks the rows that hold the check boxes, which must tick them.
        main.findViewById(R.id.ll_continuous_write).performClick();
        main.findViewById(R.id.model_check).performClick();
        main.findViewById(R.id.ll_address).performClick();
        // restart() sets a different default address, so the address shown afterwards can only be
        // the one typed here.
        enterAndConfirm("http://127.0.0.1:8089/api/ws");
        assertEquals("http://127.0.0.1:8089/api/ws", text(main, R.id.tv_address));

        // restart() does not rebuild MainAty, so a fresh one is built to read the saved values.
        SettingsSteps.restart();
        MainAty again = moreTab(Robolectric.buildActivity(MainAty.class).setup().get());
        awaitStartUpCheck(again);                                       // the check is on: it asks the (absent) server
        assertTrue(((CheckBox) again.findViewById(R.id.cb_continuous)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_model)).isChecked());
        assertEquals("http://127.0.0.1:8089/api/ws", text(again, R.id.tv_address));
    }

    private static void awaitStartUpCheck(MainAty main) throws InterruptedException {
        assertNotNull(main.loading);                                   // made only when the check runs
        // Polls up to 500 times at 10 ms, about five seconds of real time. The real sleeps let
        // work outside the paused main looper progress, and idling each round runs whatever it has
        // posted back.
        for (int i = 0; i < 500 && main.loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the loading dialog is still up after the wait.
        assertFalse(main.loading.isShowing());
    }

    /**
     * Child 3 of the bottom bar is the More tab; idling lets the fragment switch finish before
     * views are looked up.
     */
    private static MainAty moreTab(MainAty main) {
        ((ViewGroup) main.findViewById(R.id.bottom_tab_bar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainAty main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
