/*
 * Fetches the list of learn blogs from AppConsts.ALL_BLOGS_URL, passing the user's token as a
 * query parameter. The result is stored in the static AppConsts.LEARN_BLOG_INFO_MODEL_LSIT and
 * shown in a LearnListFragment placed in mainContentFragment. The request starts once, from
 * initViews during onCreate. It is skipped when there is no user model or its token is null, and
 * only a toast appears when the device is offline. The response is handled by an anonymous
 * callback, not by this activity's own empty onCompleteHttpResponse.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.fragments.LearnListFragment;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.LearnBlogInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnListActivity extends ActivityFragmentBase implements View.OnClickListener,HttpResponseCallback
{
	Context mContext;
	AppUtils utils;
	CustomTypeFace customTypeFace;
	LearnListFragment learnListFragment;
	ShowMessagesDialogsUtitly showMsgUtil;
	TextView activity_main_content_title;
	SharedPrefUtil sharedPrefUtil;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_layout);
        
        mContext=LearnListActivity.this;
        utils=new AppUtils(LearnListActivity.this);
        showMsgUtil=ShowMessagesDialogsUtitly.getInstance(mContext);
        sharedPrefUtil=new SharedPrefUtil(mContext);
        customTypeFace=new CustomTypeFace(mContext);
        
        initViews();
	}
	public void initViews()
	{
		activity_main_content_title=(TextView) findViewById(R.id.activity_main_content_title);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, activity_main_content_title);
		
		this.populateLearnBlogsList();
	}
	
	/**
	 * Reads the id but acts on nothing, so clicks routed here have no effect.
	 */
	@Override
	public void onClick(View view)
	{
		view.getId();
	}
	public void onClicklearnListBackBtn(View view)
	{
		finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	/**
	 * Unused for the blog request, which passes its own anonymous callback below.
	 */
	@Override
	public void onCompleteHttpResponse(JSONObject json, String failString) {
		
	}
	
	private void populateLearnBlogsList()
	{
		// Without user info nothing is fetched and no fragment is shown.
		if(AppConsts.usreInfoModel==null)
		{
			
		}
		else if (AppConsts.usreInfoModel.getToken()!=null)
		{
			
			boolean isInternet = AppUtils.isOnline(mContext);
			if (isInternet) 
			{
				// Shown here; each branch of the callback hides it again.
				showMsgUtil.showProgressDialog("Fetching data. Please wait...");
				APICallAsyncTask apiCallTaskLearnList = new APICallAsyncTask(
						mContext, new HttpResponseCallback() {
							
							@Override
							public void onCompleteHttpResponse(
									JSONObject jsonResponseObj, String failString) 
							{
								if (jsonResponseObj != null) 
								{
									// A response lacking "status" reads as 0 through optInt.
									int status=jsonResponseObj.optInt("status");
									if(status==AppConsts.IS_OK)
									{
										JSONArray data=jsonResponseObj.optJSONArray("data");
										// Reset to an empty list first, so an OK response with no
										// "data" array shows an empty list instead of older
										// entries.
										AppConsts.LEARN_BLOG_INFO_MODEL_LSIT =new ArrayList<LearnBlogInfoModel>();
										
										showMsgUtil.hideProgressDialog();
										if(data!=null)
										{
											Gson gson = new Gson();
			                				// Gson turns each element of the "data" array into a
			                				// LearnBlogInfoModel.
			                				AppConsts.LEARN_BLOG_INFO_MODEL_LSIT= gson.fromJson(data.toString(), new TypeToken<List<LearnBlogInfoModel>>()
			                		        	      {}.getType());
										}
										
									}
									else
									{
										showMsgUtil.hideProgressDialog();
										// optString gives an empty string when "error" is absent;
										// the fragment below still gets whatever list the static
										// field already held.
										showMsgUtil.showToastMessage(jsonResponseObj.optString("error"));
										
									}
									
									// The fragment is created only on the first response with
									// JSON; later responses just ask the existing one to refresh.
									if(learnListFragment == null) 
									{
										Bundle bundle=new Bundle();
										bundle.putSerializable("blog_info", AppConsts.LEARN_BLOG_INFO_MODEL_LSIT);
										FragmentManager fragmentManager = getSupportFragmentManager();
								        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							        	learnListFragment = new LearnListFragment();
							        	learnListFragment.setArguments(bundle);
							        	fragmentTransaction.replace(R.id.mainContentFragment, learnListFragment);
							        	// The response arrives asynchronously, possibly after the
							        	// activity has saved its state, and this commit goes
							        	// through anyway.
							        	fragmentTransaction.commitAllowingStateLoss();
							        	learnListFragment.notifyAdapterUpdate();
									} 
									else if(learnListFragment != null) 
									{
										learnListFragment.notifyAdapterUpdate();
									}
									learnListFragment.notifyAdapterUpdate();
									showMsgUtil.hideProgressDialog();

								}
								else
								{
									// No JSON came back, so no fragment is created or refreshed
									// and the failure text appears in a dialog.
									showMsgUtil.hideProgressDialog();
									showMsgUtil.showMessageDialog(""+failString, null);
								}
							}
						}, AppConsts.ALL_BLOGS_URL + "?token="+AppConsts.usreInfoModel.getToken(),"Fetching data. Please wait...",null);
						// Runs the request in the background; the callback above runs when it
						// finishes.
						apiCallTaskLearnList.execute();
				
			}
			else 
			{
				showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
			}
			
		}
	}
	
}
