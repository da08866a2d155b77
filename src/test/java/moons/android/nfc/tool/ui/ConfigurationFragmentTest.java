/*
 * Walks the Configurations tab of MainAty through a folder's life. It creates the folder, enters
 * it, adds a configuration through CreateConfigurationAty, and goes back up. It then renames the
 * folder and deletes it with its contents. After each change the list is read from its row views.
 * SettingsSteps.restart reloads the stored settings to show that the changes persisted. The
 * controller is paused and resumed whenever the list must be rebuilt after another screen or a
 * reload. SettingsSteps.resetSettings runs after each test so stored settings do not leak into the
 * next one.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.SettingsSteps.confirm;
import static moons.android.nfc.tool.ui.SettingsSteps.enterAndConfirm;
import static moons.android.nfc.tool.ui.SettingsSteps.sheetItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;

/** The Configurations tab of MainAty with its folders, CreateConfigurationAty and the long-press sheet. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationFragmentTest {
    private AppContext app;

    @Before
    public void setUp() {
        app = SettingsSteps.startApp();
    }

    @After
    public void tearDown() {
        SettingsSteps.resetSettings();
    }

    @Test
    public void foldersHoldConfigurationsAndAreRenamedAndDeletedWithTheirContents() {
        // The controller is kept so that pause().resume() can later rebuild the list.
        ActivityController<MainAty> controller = Robolectric.buildActivity(MainAty.class).setup();
        MainAty main = controller.get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab_bar)).getChildAt(1).performClick();
        ListView list = main.findViewById(R.id.listview);

        main.findViewById(R.id.iv_add_configuration).performClick();
        sheetItem(1);                                                   // create folder
        enterAndConfirm("Hall");
        assertEquals(List.of("Hall"), names(list));

        // Entering the folder shows its empty contents and brings up the up-level button.
        list.performItemClick(row(list, 0), 0, 0);                      // enter it
        assertEquals(List.of(), names(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_up_level).getVisibility());

        ModelInfo chinese = null;                                       // the same product in Chinese, listed first
        // If no template has the product name DALI 2CH, chinese stays null and the next line
        // throws, failing the test.
        for (ModelInfo m : AppContext.AllModelList) if (m.getProductName().equals("DALI 2CH")) chinese = AppContext.copyModel(m);
        chinese.setLanguage("zh");
        // A Chinese copy placed first checks that the new configuration takes the template in the
        // app's language, not simply the first match.
        AppContext.AllModelList.add(0, chinese);
        main.findViewById(R.id.iv_add_configuration).performClick();
        sheetItem(0);                                                   // add configuration
        Intent create = shadowOf(main).getNextStartedActivity();
        CreateConfigurationAty aty = Robolectric.buildActivity(CreateConfigurationAty.class, create).setup().get();
        aty.findViewById(R.id.iv_save).performClick();
        // Saving with no name is refused with load_model_hint4 and the screen stays open.
        assertEquals(app.getString(R.string.load_model_hint4), ConfigScreens.toast());
        assertFalse(aty.isFinishing());
        ((EditText) aty.findViewById(R.id.et_value)).setText("Lamp");
        aty.findViewById(R.id.iv_save).performClick();
        assertTrue(aty.isFinishing());
        // The list reloads on resume, so pausing and resuming shows the configuration saved from
        // the other screen.
        controller.pause().resume();
        assertEquals(List.of("Lamp"), names(list));
        assertEquals("DALI 2CH (50W BPS)", text(row(list, 0), R.id.tv_type));
        // Index 1 is the new configuration, after the folder at index 0. It must carry the English
        // template.
        assertEquals("en", AppContext.getConfigList().get(1).getLanguage());

        main.findViewById(R.id.iv_up_level).performClick();
        assertEquals(List.of("Hall"), names(list));
        assertEquals(View.GONE, main.findViewById(R.id.iv_up_level).getVisibility());

        // Both the folder and the configuration inside it must survive a reload of the stored
        // settings.
        SettingsSteps.restart();                                        // kept in the settings store
        assertEquals(2, AppContext.getConfigList().size());
        controller.pause().resume();

        longPress(list, 0);
        sheetItem(0);                                                   // rename
        enterAndConfirm("Office");
        assertEquals(List.of("Office"), names(list));

        longPress(list, 0);
        sheetItem(1);                                                   // delete, with what is inside
        // After confirming, the folder and the configuration inside it are both gone, so the
        // reloaded store below holds no entries.
        confirm();
        assertEquals(List.of(), names(list));
        SettingsSteps.restart();
        assertEquals(0, AppContext.getConfigList().size());
    }

    private static void longPress(ListView list, int position) {
        // Calls the list's long-click listener directly with the row's view and position.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
    }

    private static View row(ListView list, int position) {
        // Idles a second so pending layout and delayed posts run. getChildAt counts only laid-out
        // visible rows, hence the offset by the first visible position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Reads each adapter position's name from its row view, so the names are what the user
        // would see.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(text(row(list, i), R.id.tv_name));
        return names;
    }

    /**
     * Throws if the row lacks a view with this id or that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
