/*
 * Swaps screens inside the activity's content container and pops the back stack; displayFragment
 * starts a transaction that replaceFragment fills and commits.
 */
package com.obnenor.unicorn.utils;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnenor.unicorn.R;

import timber.log.Timber;

public class FragmentNavigator {

    @SuppressLint("CommitTransaction")
    public static void displayFragment(FragmentManager fragmentManager, Fragment fragment, boolean keepInStack){
        replaceFragment(fragmentManager.beginTransaction(), fragment, keepInStack);
        Timber.d("displayFragment %s",fragment.getClass().getSimpleName());
    }

    public static void replaceFragment(FragmentTransaction transaction, Fragment fragment, boolean keepInStack){
        transaction.replace(R.id.content, fragment);
        if(keepInStack)
            transaction.addToBackStack("APP_STACK");
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    public static void goBack(FragmentActivity activity){
        goBack(activity.getSupportFragmentManager());
    }

    public static void goBack(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        Timber.d("BACK (STACK COUNT: %d)",count);
        // With an empty stack, nothing happens.
        if(count > 0) {
            fragmentManager.popBackStack();
        }
    }
}
