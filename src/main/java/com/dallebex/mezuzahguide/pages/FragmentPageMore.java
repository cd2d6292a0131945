/*
 * Page that registers itself with ActivityMain and pushes FragmentMore as its root screen once the
 * activity is created. View creation adds nothing to the base page.
 */
package com.dallebex.mezuzahguide.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallebex.mezuzahguide.ActivityMain;
import com.dallebex.mezuzahguide.FragmentMore;

public class FragmentPageMore extends FragmentPageBase
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Also after a restore, when the pager adapter does not create this page again.
        ((ActivityMain) getActivity()).setmPageFragmentMore(this);

        // pushFragment needs this page's view and child fragment manager, and both are ready by
        // onActivityCreated.
        pushFragment(new FragmentMore());
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
