/*
 * Tracks open activities through one shared instance and holds each only by weak reference, so a
 * tracked page can still be garbage collected. Creation order lives in a list whose end is the
 * newest page, and the resumed page is kept apart; getCurrentActivity prefers the resumed page and
 * falls back to the list. The list and the resumed field are only touched under the instance lock.
 */
package com.fentavik.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open pages in creation order and the one currently in front.
 */
public class ActivityPageManager {
    private static final ActivityPageManager INSTANCE = new ActivityPageManager();
    private final List<WeakReference<Activity>> pages = new ArrayList<>();
    private WeakReference<Activity> resumed;

    public static ActivityPageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the list at most once and moves a re-added one to
        // the newest end.
        removeActivity(activity);
        pages.add(new WeakReference<>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        // The loop walks backward so that a removal doesn't shift entries still to be checked, and
        // it also drops references whose page was collected.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity page = pages.get(i).get();
            if (page == null || page == activity) pages.remove(i);
        }
        if (resumed != null && resumed.get() == activity) resumed = null;
    }

    public synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (resumed != null && resumed.get() == activity) resumed = null;
    }

    /** The page in front, else the newest open page that is not finishing. */
    public synchronized Activity getCurrentActivity() {
        Activity front = resumed == null ? null : resumed.get();
        if (front != null && !front.isFinishing()) return front;
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity page = pages.get(i).get();
            if (page != null && !page.isFinishing()) return page;
        }
        return null;
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(pages)) {
            Activity page = ref.get();
            if (page != null && !page.isFinishing()) page.finish();
        }
    }
}
