/*
 * Static helpers that each run one replace, add or remove on a FragmentManager and apply it at
 * once. Each helper returns silently when the manager or fragment is null, commits, then calls
 * executePendingTransactions so the change has taken effect when the call returns. Any exception,
 * such as an IllegalStateException from committing after the host saved its state, is logged under
 * TAG instead of being thrown to the caller.
 */
package com.zalterix.sdk.live.tv.ui.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.zalterix.sdk.live.lib.log.LiveLog;

public class FragmentController {

    private static final String TAG = FragmentController.class.getSimpleName();

    // 替换Fragment
    public static void replaceFragment(FragmentManager fm, int resID, Fragment destFragment, String tag) {

        if (fm == null) return;
        if (destFragment == null) return;

        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // replace removes whatever fragments currently sit in container resID before adding
            // destFragment under tag.
            fragmentTransaction.replace(resID, destFragment, tag);
            fragmentTransaction.commit();
            // Running pending transactions here means a following findFragmentByTag(tag) already
            // sees the new fragment.
            fm.executePendingTransactions();
        } catch (Exception e) {
            LiveLog.e(TAG, e);
        }
    }

    // add Fragment
    public static void addFragment(FragmentManager fm, int resID, Fragment destFragment, String tag) {
        if (fm == null) return;
        if (destFragment == null) return;

        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(resID, destFragment, tag);
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        } catch (Exception e) {
            LiveLog.e(TAG, e);
        }
    }

    /**
     * Removal goes by the fragment instance, so no container id or tag is needed.
     */
    public static void removeFragment(FragmentManager fm, Fragment destFragment) {

        if (fm == null) return;
        if (destFragment == null) return;

        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(destFragment);
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        } catch (Exception e) {
            LiveLog.e(TAG, e);
        }
    }
}
