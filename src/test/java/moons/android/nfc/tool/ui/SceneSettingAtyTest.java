/*
 * Follows one scene from CommonSettingAty's scene list into SceneSettingAty and back. The level
 * plus button is pressed twice, once ended by lifting and once by a cancel, and each press must
 * add exactly one step with no repeat left running. Ticking the mask shows MASK for the colour
 * temperature. The list must then show level 102 and MASK, and clearing the mask must show 6500K
 * rather than the 3000K the scene started with. press waits in real time because the first step is
 * made on a timer thread and posted to the main looper.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.ConfigScreens.giveBack;
import static moons.android.nfc.tool.ui.ConfigScreens.open;
import static moons.android.nfc.tool.ui.ConfigScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import moons.android.nfc.tool.R;

/** SceneSettingAty opened from CommonSettingAty's scene list; back returns the scene to it. */
@RunWith(RobolectricTestRunner.class)
public class SceneSettingAtyTest {

    @Before
    public void setUp() {
        ConfigScreens.start();
    }

    @Test
    public void levelPlusAndCctMaskComeBackToTheSceneList() {
        ConfigurationAty conf = ConfigScreens.openGroupsAndScenes(); // Scene 0: level 100, 3000 K
        CommonSettingAty scenes = open(conf, row(conf, "Scenes"), CommonSettingAty.class);
        // cell reads from the first row of the scene list.
        assertEquals("3000K", cell(scenes, R.id.tv_scene_cct));

        SceneSettingAty scene = openScene(scenes);
        // From level 100, two single steps must give 102; a repeat that kept running would give
        // more.
        press(scene.findViewById(R.id.level_add), MotionEvent.ACTION_UP);
        press(scene.findViewById(R.id.level_add), MotionEvent.ACTION_CANCEL); // the finger slid off
        scene.findViewById(R.id.cb_mask).performClick();
        assertEquals("MASK", ((TextView) scene.findViewById(R.id.cct_value)).getText().toString());
        // iv_out leaves the scene, and giveBack delivers its result to the list screen.
        scene.findViewById(R.id.iv_out).performClick();
        giveBack(scenes, scene);
        assertEquals("102", cell(scenes, R.id.tv_scene_level));
        assertEquals("MASK", cell(scenes, R.id.tv_scene_cct));

        scene = openScene(scenes);
        // Clearing the mask sets 6500K, not the 3000K the scene had before masking.
        scene.findViewById(R.id.cb_mask).performClick();
        scene.findViewById(R.id.iv_out).performClick();
        giveBack(scenes, scene);
        assertEquals("6500K", cell(scenes, R.id.tv_scene_cct));
    }

    /** Taps the first scene of the list. */
    private static SceneSettingAty openScene(CommonSettingAty scenes) {
        ListView list = scenes.findViewById(R.id.lv_scene);
        // Position 0 is the first scene; the click records an intent for SceneSettingAty.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(scenes).getNextStartedActivity();
        assertEquals(SceneSettingAty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SceneSettingAty.class, next).setup().get();
    }

    private static String cell(CommonSettingAty scenes, int id) {
        // Idles first, so the list shows changes posted after the result came back.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = scenes.findViewById(R.id.lv_scene);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Presses a +/- button and ends the touch (ACTION_UP or ACTION_CANCEL) once its first step
     * (made on a timer thread) has been posted; then gives a repeat that did not stop time to show.
     */
    private static void press(View button, int ending) {
        // obtain(downTime, eventTime, action, x, y, metaState), with every time and coordinate 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Spins for up to ten seconds of real time until the timer thread posts to the main
        // looper; if nothing comes, the assertion below fails.
        long end = System.currentTimeMillis() + 10000;
        while (main.isIdle() && System.currentTimeMillis() < end) Thread.yield();
        // The touch ends while that first step still waits in the queue.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ending, 0, 0, 0));
        // Something must have been posted before the touch ended.
        assertFalse(main.isIdle());
        // Runs the first step.
        main.idle();
        try {
            // Gives a repeat that the ending failed to stop real time to post its step.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs any such late step, so it shows in the level the caller checks.
        main.idle();
    }
}
