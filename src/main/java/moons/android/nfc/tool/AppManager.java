package moons.android.nfc.tool;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities in the order they were created. BaseActivity adds each screen in
 * onCreate and removes it in onDestroy, so the last one on the stack is the screen on top.
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Stack is synchronized, so a worker thread may ask for the top activity while the UI thread
     * adds or removes one.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes this activity only, wherever it is on the stack. A screen that finishes after a newer
     * one was created (MainAty restarting itself) therefore leaves the newer one on top.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）. Returns null when no activity is open.
     */
    public Activity currentActivity() {
        synchronized (activityStack) {
            if (activityStack.isEmpty()) {
                return null;
            }
            return activityStack.lastElement();
        }
    }
}
