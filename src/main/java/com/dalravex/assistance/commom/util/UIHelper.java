/*
 * Static helpers that put a fragment into a container by class name, creating it with
 * Fragment.instantiate and the given arguments. They differ in add versus replace, in whether the
 * change goes on the back stack under the class name, and in their animations and commit mode. All
 * but replaceFragment1 use commitAllowingStateLoss, which still works after the activity has saved
 * its state but loses the change if that state is restored.
 */
package com.dalravex.assistance.commom.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dalravex.assistance.R;

/**
 * Fragment切换
 */
public class UIHelper {

    public static void replaceFragment(FragmentActivity activity, int containerId, String fragmentName, Bundle args) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // fragmentName must be a fully qualified class name with a public no-argument constructor.
        ft.replace(containerId, Fragment.instantiate(activity, fragmentName, args));
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换容器中的首个Fragment：不入回退栈，旧页面淡出
     */
    public static void replaceFragment1(FragmentActivity activity, int containerId, String fragmentName, Bundle args) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // An enter animation of 0 means the new fragment appears without animation.
        ft.setCustomAnimations(0, R.anim.anim_out_500);
        ft.replace(containerId, Fragment.instantiate(activity, fragmentName, args));
        // Plain commit throws IllegalStateException if the activity has already saved its state.
        ft.commit();
    }

    public static void replaceFragmentToBack(FragmentActivity activity, int containerId, String fragmentName, Bundle args) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(containerId, Fragment.instantiate(activity, fragmentName, args));
        ft.addToBackStack(fragmentName);
        ft.commitAllowingStateLoss();
    }

    public static void replaceFragmentRightInLeftOut(FragmentActivity activity, int containerId, String fragmentName, Bundle args) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The last two animations play on pop, so going back slides the old page in from the left.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(containerId, Fragment.instantiate(activity, fragmentName, args));
        ft.addToBackStack(fragmentName);
        ft.commitAllowingStateLoss();
    }

    public static void addFragmentToBack(FragmentActivity activity, int containerId, String fragmentName, Bundle args) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // add keeps the current fragment underneath, so both stay in the container until back pops
        // this one.
        ft.add(containerId, Fragment.instantiate(activity, fragmentName, args));
        ft.addToBackStack(fragmentName);
        ft.commitAllowingStateLoss();
    }

    public static void addFragment(FragmentActivity activity, int containerId, String fragmentName, Bundle args, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The tag lets callers find this fragment later with findFragmentByTag.
        ft.add(containerId, Fragment.instantiate(activity, fragmentName, args), tag);
        ft.commitAllowingStateLoss();
    }
}
