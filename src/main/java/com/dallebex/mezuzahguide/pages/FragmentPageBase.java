/*
 * Hosts one page as a stack of FragmentBase screens placed in a FrameLayout through the child
 * fragment manager. pushFragment adds a screen on top and records it in stackFragments.
 * popFragment removes the top screen if that screen agrees, or finishes the activity when only the
 * root is left. clearToRootFragment removes every screen but the first. The list, not the fragment
 * back stack, records what is shown, so all adds and removes must go through these methods to keep
 * the two in step.
 */
package com.dallebex.mezuzahguide.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.FragmentBase;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageBase extends Fragment
{
    //----------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------
    private static final String               TAG                                   = "FragmentPageBase";

    //----------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------
    private FrameLayout                   frameLayout_page;
    /**
     * Screens in push order: index 0 is the root and the last entry is the one on top.
     */
    private List<FragmentBase>            stackFragments = new ArrayList<>();





    //-------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView()");

        // pushFragment adds screens into the view with id frameLayout_page, so this view must
        // exist before any push.
        this.frameLayout_page = (FrameLayout)inflater.inflate(R.layout.fragment_page, null);

        return this.frameLayout_page;
    }

    //-------------------------------------------------------------------------------------------------
    public void pushFragment(FragmentBase fragment)
    {
        Log.d(TAG, "pushFragment()");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.add(R.id.frameLayout_page, fragment);
        // Transactions stay off the fragment back stack; going back is handled through
        // stackFragments instead.
        transaction.disallowAddToBackStack();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        // Hands this page to the pushed screen through setFragmentPageAsPushController.
        fragment.setFragmentPageAsPushController(this);

        this.stackFragments.add(fragment);
    }

    //-------------------------------------------------------------------------------------------------
    public void popFragment()
    {
        Log.d(TAG, "popFragment()");

        int size = this.stackFragments.size();
        // The root is never removed. For example, a stack of [root, web] pops web, while a stack
        // of [root] finishes the activity.
        if (size > 1) {
            FragmentBase fragment = this.stackFragments.get(size - 1);

            // The top screen can veto by returning false, and then neither the stack nor the views
            // change.
            if (fragment.onPopFragment()) {

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();

                this.stackFragments.remove(fragment);
            }

        } else {
            try {
                getActivity().finish();
            }
            catch(Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    //-------------------------------------------------------------------------------------------------
    public void clearToRootFragment()
    {
        Log.d(TAG, "clearToRootFragment()");

        int size = this.stackFragments.size();
        if (size > 1) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Walks from the top down to index 1, so index 0 stays. Removing by object only
            // shrinks the list from the end, so lower indexes are unaffected. All removals share
            // one transaction and one close transition.
            for (int index = size-1; index > 0; index--) {
                FragmentBase fragment = this.stackFragments.get(index);
                transaction.remove(fragment);
                this.stackFragments.remove(fragment);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commit();
        }
    }

}
