/*
 * Hosts a four-page ViewPager and keeps it in step with a bar of four toggle buttons through the
 * shared selectedTab index (0 home, 1 placement, 2 get mezuzah, 3 more). A tab click sets the
 * index, refreshes the buttons and scrolls the pager. A swipe reports the new page back through
 * the page-change listener. The back key and results from the placement camera screen are passed
 * to the current page's fragment or to the home page.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageBase;
import com.dallebex.mezuzahguide.pages.FragmentPageGetMezuzah;
import com.dallebex.mezuzahguide.pages.FragmentPageHome;
import com.dallebex.mezuzahguide.pages.FragmentPageMore;
import com.dallebex.mezuzahguide.pages.FragmentPagePlacement;

public class ActivityMain extends FragmentActivity {
	
	private static final String TAG = ActivityMain.class.getSimpleName();

	// Start Tab Bar
	private int selectedTab = 0;
	private ToggleButton toggleButtonTabHome;
	private ToggleButton toggleButtonTabPlacement;
	private ToggleButton toggleButtonTabGetMezuzah;
	private ToggleButton toggleButtonTabMore;
	// End Tab Bar
	
	// Start ViewPager
	private ViewPager mViewPager;	
	private MgPagerAdapter mMgPagerAdapter;	
	/**
	 * The four page references are filled in by getItem and stay null until the adapter has
	 * created that page, so every use checks for null.
	 */
	private FragmentPageHome mPageFragmentHome;
	private FragmentPagePlacement mPageFragmentPlacement;
	private FragmentPageGetMezuzah mPageFragmentGetMezuzah;
	private FragmentPageMore mPageFragmentMore;		
	// End ViewPager
	
	public static final int REQUEST_CODE_PLACEMENT_CAMERA = 900;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		Log.i(TAG, "onCreate() ---------------------------------------");	
		
		setContentView(R.layout.activity_main);	
		
		initViewPager();
		
		// initTabBar must run before updateTabBar, which calls methods on the four buttons it
		// looks up.
		initTabBar();
		updateTabBar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Log.d(TAG, "onActivityResul() - requestCode: " + requestCode + " resultCode: " + resultCode);		
		
		// Only results from the placement camera request are handled; other request codes are
		// ignored.
		if (requestCode == REQUEST_CODE_PLACEMENT_CAMERA) {
			
			if(resultCode == ActivityPlacementCamera.RESULT_CODE_tutorial){
				
				// A tutorial result switches to the home tab and pushes a tutorial fragment onto
				// the home page's stack.
				goToTab(0, new FragmentHomeTutorial());
					
			}else if(resultCode == ActivityPlacementCamera.RESULT_CODE_email_placement_image){
				
				// The image URI is passed through a static field rather than the result intent,
				// and it is cleared once read so a later result cannot reuse a stale image.
				Uri uriImage = ActivityPlacementCamera.emailPlacementImageUri;
				ActivityPlacementCamera.emailPlacementImageUri = null;
				
				Intent email = new Intent(Intent.ACTION_SEND);
		        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "mail@sample.example" });
		        email.putExtra(Intent.EXTRA_SUBJECT, "Placement");
		        email.setType("image/jpeg");
		        email.putExtra(Intent.EXTRA_STREAM, uriImage);
		        startActivity(Intent.createChooser(email, "Choose an Email client :"));
				
			}
				
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is always consumed by returning true, so the system default of closing the
		// activity never runs from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			

			FragmentPageBase pageFragment = null;
			
			if(selectedTab==0){
				pageFragment = mPageFragmentHome;
			}else if(selectedTab==1){
				pageFragment = mPageFragmentPlacement;
			}else if(selectedTab==2){
				pageFragment = mPageFragmentGetMezuzah;
			}else if(selectedTab==3){
				pageFragment = mPageFragmentMore;
			}
			
			// The activity finishes only when there is no fragment for the current tab, either
			// because that page is not yet created or because the index is outside 0..3.
			if(pageFragment!=null){
				pageFragment.popFragment();
			}else{
				finish();	
			}
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);	
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Start ViewPager
	
	public class MgPagerAdapter extends FragmentPagerAdapter {
		
		public MgPagerAdapter(FragmentManager fm) {
			super(fm);			
		}
		
		@Override
		public int getCount() {
			// The count must stay in line with the 0..3 checks in onKeyDown, updateViewPager and
			// updateTabBar.
			return 4;
		}
		
		@Override
		public Fragment getItem(int position) {
		
			// Any position outside 0..3 falls through the switch and returns null.
			FragmentPageBase pageFragment=null;
			
		    switch (position) {
		      case 0:
		    	// FragmentPagerAdapter calls getItem only when the page's fragment is not already
		    	// in the FragmentManager, so each field holds the instance created here.
		    	pageFragment = mPageFragmentHome = new FragmentPageHome();
		        break;
		      case 1:
		    	pageFragment = mPageFragmentPlacement = new FragmentPagePlacement();
		        break;
		      case 2:
		    	pageFragment = mPageFragmentGetMezuzah = new FragmentPageGetMezuzah();
		        break;
		      case 3:
		    	pageFragment = mPageFragmentMore = new FragmentPageMore();
		        break;
		    }
		    
		    return pageFragment;
		}
	}
	
	/**
	 * When the page changes in the ViewPager, update the tab bar
	 * 
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {		
		public void onPageSelected(int selectedPage) {
			// Swipes and setCurrentItem both land here, which keeps the index and the buttons
			// matching the visible page.
			selectedTab = selectedPage;
			updateTabBar();
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	protected void initViewPager(){
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mMgPagerAdapter = new MgPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMgPagerAdapter);			
		// With four pages, a limit of three keeps every other page alive, so once created no page
		// is destroyed by paging and its stored reference stays the live fragment.
		mViewPager.setOffscreenPageLimit(3);			
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}
	
	protected void updateViewPager() {
		// The range check ignores an out-of-range index instead of passing it to the pager, and
		// true makes the change a smooth scroll.
		if (selectedTab>=0 && selectedTab <=3)  mViewPager.setCurrentItem(selectedTab, true);		
	}
	
	// End ViewPager
	///////////////////////////////////////////////////////////////////////////////////////
	
	protected void initTabBar(){
		
		toggleButtonTabHome = (ToggleButton)findViewById(R.id.toggleButton_tab_home);
		toggleButtonTabPlacement = (ToggleButton)findViewById(R.id.toggleButton_tab_placement);
		toggleButtonTabGetMezuzah = (ToggleButton)findViewById(R.id.toggleButton_tab_get_mezuzah);
		toggleButtonTabMore = (ToggleButton)findViewById(R.id.toggleButton_tab_more);
		
		toggleButtonTabHome.setOnClickListener(tabBar_OnClickListener);
		toggleButtonTabPlacement.setOnClickListener(tabBar_OnClickListener);
		toggleButtonTabGetMezuzah.setOnClickListener(tabBar_OnClickListener);
		toggleButtonTabMore.setOnClickListener(tabBar_OnClickListener);
		
	}	
	
	private View.OnClickListener tabBar_OnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(view==toggleButtonTabHome){
				selectedTab = 0;
				// Tapping Home also resets the home page's stack to its root fragment, skipped if
				// that page has not been created yet.
				if(mPageFragmentHome!=null) mPageFragmentHome.clearToRootFragment();
			} else if(view==toggleButtonTabPlacement){
				selectedTab = 1;
			} else if(view==toggleButtonTabGetMezuzah){
				selectedTab = 2;
			} else if(view==toggleButtonTabMore){
				selectedTab = 3;
			}
			            
			// A ToggleButton flips its own checked state when clicked, so tapping the tab that is
			// already selected would uncheck it; updateTabBar then sets exactly one button checked
			// again.
			updateTabBar();
			updateViewPager();
		}
	};
	
	/**
	 * We go to the selected tab; if a fragment is given, the home page is cleared to its root
	 * and the fragment is pushed onto it after a short delay
	 * 
	 * @param selectedTab index of the tab to show
	 * @param fragmentToPush fragment to push onto the home page, or null
	 */
	public void goToTab(int selectedTab, FragmentBase fragmentToPush){
		
		// The parameter shadows the field of the same name, so this is needed to store it.
		this.selectedTab = selectedTab;
        updateTabBar();
        updateViewPager();
        
		if(fragmentToPush!=null){
			
			// new Handler() uses the looper of the calling thread, which is the main thread when
			// this is reached from onActivityResult.
			Handler handler = new Handler();
			
			// The delays let the pager switch settle first, and 100 ms before 120 ms makes the
			// clear run before the push; the getActivity check skips the work if the home fragment
			// is not attached.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mPageFragmentHome!=null && mPageFragmentHome.getActivity()!=null) mPageFragmentHome.clearToRootFragment();
				}
			}, 100);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					if(mPageFragmentHome!=null && mPageFragmentHome.getActivity()!=null) mPageFragmentHome.pushFragment(fragmentToPush);
					
				}
			}, 120);
			
		}
		
	}
	
	//SET
	public void setmPageFragmentHome(FragmentPageHome mPageFragmentHome) {
		this.mPageFragmentHome = mPageFragmentHome;
	}
	public void setmPageFragmentPlacement(FragmentPagePlacement mPageFragmentPlacement) {
		this.mPageFragmentPlacement = mPageFragmentPlacement;
	}
	public void setmPageFragmentGetMezuzah(FragmentPageGetMezuzah mPageFragmentGetMezuzah) {
		this.mPageFragmentGetMezuzah = mPageFragmentGetMezuzah;
	}
	public void setmPageFragmentMore(FragmentPageMore mPageFragmentMore) {
		this.mPageFragmentMore = mPageFragmentMore;
	}	
	
	// Update View display
	protected void updateTabBar() {
		
		// Clearing all four and then checking one leaves exactly one button checked for an index
		// in 0..3, and none otherwise.
		toggleButtonTabHome.setChecked(false);
		toggleButtonTabPlacement.setChecked(false);
		toggleButtonTabGetMezuzah.setChecked(false);
		toggleButtonTabMore.setChecked(false);		

		if (selectedTab == 0) { // home
			toggleButtonTabHome.setOnClickListener(null);
			toggleButtonTabHome.setChecked(true);
			toggleButtonTabHome.setOnClickListener(tabBar_OnClickListener);
		} else if (selectedTab == 1) { // placement
			toggleButtonTabPlacement.setOnClickListener(null);
			toggleButtonTabPlacement.setChecked(true);
			toggleButtonTabPlacement.setOnClickListener(tabBar_OnClickListener);
		} else if (selectedTab == 2) { // get mezuzah
			toggleButtonTabGetMezuzah.setOnClickListener(null);
			toggleButtonTabGetMezuzah.setChecked(true);
			toggleButtonTabGetMezuzah.setOnClickListener(tabBar_OnClickListener);
		} else if (selectedTab == 3) { // more
			toggleButtonTabMore.setOnClickListener(null);
			toggleButtonTabMore.setChecked(true);
			toggleButtonTabMore.setOnClickListener(tabBar_OnClickListener);
		}
	}	
	
}
