package com.pelnenix.bearing.client.eventguide.schedule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.eventguide.myschedule.fragment.MyScheduleTabsController;
import com.pelnenix.bearing.client.eventguide.myschedule.fragment.NestedMyScheduleTabsController;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.widget.GuideActivity;

/**
 * Container Activity for the schedule, my schedule or invitations fragment,
 * chosen by the host of the incoming link.
 */
public class ScheduleActivity extends GuideActivity{
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This runs only on first creation. After recreation, the fragment manager restores the
        // earlier fragment, so opening it again would replace that fragment.
        if(savedInstanceState == null){
        	openFragment(getIntent());
        }
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		Uri currentUrl = getIntent().getData();
		Uri newUrl = newIntent.getData();
		// If the link is the same, or leads to the same tab, the current fragment and intent are
		// kept.
		if ( !scheduleNxUrlCompare(currentUrl, newUrl)) {
			// link is different - set the intent, and display the appropriate fragment
			setIntent(newIntent);
			openFragment(newIntent);
		}
	}
	
	private void openFragment(Intent intent){
		Uri link = intent.getData();
		// Precondition: the intent carries a data URI with a host. Hosts that match none of the
		// three below open nothing and leave the title unchanged.
		String host =  link.getHost();
		Fragment frag = null;
		
		Bundle bundle = new Bundle();

		if(host.equals( getString(R.string.cc_data_host_schedule_activities) ) ){
        	setTitle(getString(R.string.schedule_schedule_tab_title));
			frag = new ScheduleTabsFragment();
			bundle.putString("tab", getString(R.string.schedule_schedule_tab_title));
        }else if(host.equals( getString(R.string.cc_data_host_schedule_myschedule)) ){
        	setTitle(getString(R.string.schedule_my_schedule_tab_title));
        	
        	// The nested controller is used only when both the app setting and the event feature
        	// enable attendee appointments.
        	if(ApplicationSettings.isFeatureEnabled("attendee_appointments")
        			&& Event.isFeatureEnabled(Event.Feature.ATTENDEE_APPOINTMENTS)) {
        		frag = new NestedMyScheduleTabsController();
        	} else {
        		frag = new MyScheduleTabsController();
        	}
        	bundle.putString("tab", getString(R.string.schedule_my_schedule_tab_title));
        	
        }else if(host.equals(getString(R.string.cc_data_host_invitations))){
			setTitle(getString(R.string.schedule_invitations_tab_title));
			frag = new ScheduleTabsFragment();
			bundle.putString("tab", getString(R.string.schedule_invitations_tab_title));
		}
        
        if(frag != null){
        	// pass the intent's extras on to the fragment as well
        	if(getIntent().getExtras() != null)
        		bundle.putAll(getIntent().getExtras());
        	
        	frag.setArguments(bundle);
        	
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        	// The fragment is tagged with the full link string.
        	transaction.replace(com.pelnenix.apphk5LclwOPT.R.id.container, frag, getIntent().getData().toString());
	        transaction.commit();
        }
	}
	
	/**
	 * Compare two NX urls
	 * @param currentUrl current nx url
	 * @param newUrl  new nx url
	 * @return returns true if the urls are the same or lead to the same tab, otherwise false 
	 */
	public boolean scheduleNxUrlCompare(Uri currentUrl, Uri newUrl) {
		// Two null URLs count as the same.
		boolean result = true;
		
		if ( currentUrl != null || newUrl != null ) {
			if (currentUrl == null || newUrl == null) {
				result = false;
			}
			else {				
				if ( !currentUrl.equals(newUrl) ) { // compare full URLs
					// compare tab backed nx urls
					result = getTabKeyFromNxUrl(currentUrl).equals(getTabKeyFromNxUrl(newUrl));
				}
			}
		}
		return result;
	}
	
	/**
	 * Check nx type,
	 * return normalized unique identifier for tab view controller
	 * @param nxUrl a uri
	 * @return a tab key string, or null if invalid
	 * */
	public String getTabKeyFromNxUrl(Uri nxUrl) {
		// Order matters here. An explicit tab parameter wins over host matching, and invitations
		// is tested before my-schedule. The host test looks for "://" plus the host as a
		// substring.
		String result;
		
		if ( nxUrl == null ) {
			result = null;
		}
		else if ( nxUrl.getQueryParameter("tab") != null ) {
			// setting result to normalized value of query parameter
			result = nxUrl.getQueryParameter("tab").toLowerCase().replaceAll("\\s+", "");
		}
		else if(nxUrl.toString().toLowerCase().contains("://" + getResources().getString(R.string.cc_data_host_invitations).toLowerCase())) {
			result = getResources().getString(R.string.cc_data_host_invitations).toLowerCase();
		}
		else if(nxUrl.toString().toLowerCase().contains("://" + getResources().getString(R.string.cc_data_host_schedule_myschedule).toLowerCase())) {		
			result = getResources().getString(R.string.cc_data_host_schedule_myschedule).toLowerCase();
		} 
		else { // any url which doesn't contain a tab name defaults to the schedule
			result = getResources().getString(R.string.cc_data_host_schedule_activities).toLowerCase();
		}

		return result;
	}
}
