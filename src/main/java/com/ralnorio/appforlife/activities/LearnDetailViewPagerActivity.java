/*
 * Shows the learn detail pages in a TransitionViewPager backed by LearnPagerAdapter and opens at
 * the page index passed in the "whichItem" extra. Without that extra it starts at page 0. The
 * page-change callbacks are registered but do nothing.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.customadapters.LearnPagerAdapter;
import com.ralnorio.appforlife.customviews.TransitionViewPager;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

public class LearnDetailViewPagerActivity extends ActivityFragmentBase implements ViewPager.OnPageChangeListener
{

	LearnPagerAdapter mSectionsPagerAdapter;
	private Context context;
	AppUtils appUtils;
	CustomTypeFace customTypeFace;
	TextView learnerdetailTtlTv;
	TransitionViewPager mViewPager;
	int whichItemSelected=0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_detail_layout);

        // Missing extras or a missing key leave the index at 0, the first page.
        Bundle thisBundle=getIntent().getExtras();
        if(thisBundle!=null && thisBundle.containsKey("whichItem"))
        {
        	whichItemSelected=thisBundle.getInt("whichItem");
        	
        }
        
        context=LearnDetailViewPagerActivity.this;
        appUtils=new AppUtils(LearnDetailViewPagerActivity.this);
        customTypeFace=new CustomTypeFace(context);
        
        mViewPager = (TransitionViewPager)findViewById(R.id.learndetail_pager);
        // The adapter is given the fragment manager, the pager itself and the context.
        mSectionsPagerAdapter=new LearnPagerAdapter(getSupportFragmentManager(),mViewPager,context);
    	mViewPager.setAdapter(mSectionsPagerAdapter);
    	mViewPager.setTransitionEffect(TransitionViewPager.TransitionEffect.Standard);
    	mViewPager.addOnPageChangeListener(this);
    	// Must follow setAdapter, since a ViewPager with no adapter ignores the request; an index
    	// past the last page is clamped to the last page.
    	mViewPager.setCurrentItem(whichItemSelected);
    	initViews();
	}
	private void initViews()
	{
		learnerdetailTtlTv=(TextView)findViewById(R.id.learnerdetailTtlTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnerdetailTtlTv);
	}
	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void onClicklearnBackBtn(View view)
    {
    	finish();
    }
	/**
	 * Page events need no handling here; the pager moves between pages by itself.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	@Override
	public void onPageScrolled(int position, float offset, int index) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
}
