package moons.android.nfc.tool.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;

/**
 * Steps shared by the list and settings screen tests: a started app with a fresh settings state, a
 * restart that re-reads the settings store, and taps in the app's dialogs (toasts: ConfigScreens.toast()).
 */
final class SettingsSteps {
    private SettingsSteps() {
    }

    /** Storage granted and the settings read, as after the launcher screen; static settings start as in a new process. */
    static AppContext startApp() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        restart();
        return app;
    }

    /** A new process: the static settings go back to their defaults, then AppContext.init() reads the store. */
    static void restart() {
        AppContext.ConfigList = new ArrayList<>();
        AppContext.ContinuousWriteYN = "0";
        AppContext.CheckModelUpgrade = "0";
        AppContext.UpgradeAddress = "http://127.0.0.1:9/api/ws";
        AppContext.currentModel = null;
        try {
            Field language = AppContext.class.getDeclaredField("appLanguage");
            language.setAccessible(true);
            language.set(null, "en");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ((AppContext) RuntimeEnvironment.getApplication()).init();
    }

    /** Puts back the defaults other tests expect (English, no start-up check). */
    static void resetSettings() {
        AppContext.setAppLanguage("en", null);
        AppContext.changeAppLanguage(RuntimeEnvironment.getApplication());
        AppContext.setCheckModelUpgrade("0");
        AppContext.setContinuousWriteYN("0");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps item which of the ActionSheetDialog on screen. */
    static void sheetItem(int which) {
        ViewGroup items = latestDialog().findViewById(R.id.action_sheet_items);
        items.getChildAt(which).performClick();
    }

    /** Types text into the edit dialog on screen and taps its positive button. */
    static void enterAndConfirm(String text) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.alert_dialog_positive).performClick();
    }

    static void confirm() {
        latestDialog().findViewById(R.id.alert_dialog_positive).performClick();
    }
}
