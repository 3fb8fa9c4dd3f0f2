/*
 * Lists ebooks for the user's stored level from the local database and opens each one either in a
 * reader or on a purchase screen. onCreate loads the list, reloading the database once if the
 * first query is empty. It hides one entry until a task flag is set, binds the list to
 * EbookListAdapter and logs a CourseList event. A row tap goes to enterCourseClicked, which sends
 * priced, unbought books to SubscriptionsActivity and the rest to EbookActivity;
 * previewCourseClicked opens the description link instead and reports it to the server.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.data.EbookListAdapter;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;
import com.telrilor.telrilor2024.util.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EbookListActivity extends AppCompatActivity {
	ListView listview;
	public String courseId;
	public String courseName;
	Context context;
	int sid;
	EbookListAdapter courseListAdapter;

	/**
	 * Backing list handed to the adapter; positions from row taps and previewCourseClicked index
	 * straight into it.
	 */
	private ArrayList<Video> courseArrayList;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebook_listactivity);

		// courseId and courseName come back only from a saved bundle; otherwise both start empty.
		if (savedInstanceState != null) {
			courseId = savedInstanceState.getString("courseId");
			courseName = savedInstanceState.getString("courseName");
		} else {
			courseId = "";
			courseName = "";
		}

		DbHelper dbHelper = new DbHelper(this);

		context = this;


		try {

			SharedPrefManager.getInstance(this).getState().equalsIgnoreCase("Tamil Nadu");

			String level = SharedPrefManager.getInstance(context).getLevel();


			// If the level has no ebooks, reloadVideos repopulates the database and the query runs
			// once more; a still-empty result shows as an empty list.
			courseArrayList = dbHelper.getAllEbooks(level);

			if (courseArrayList.size() == 0) {
				dbHelper.reloadVideos();
				Log.i(Util.TAG, "Courses Reloaded:" + courseArrayList.size());
				courseArrayList = dbHelper.getAllEbooks(level);
			}

			// Until the task is complete, hide the entry with id 3010
			if (SharedPrefManager.getInstance(context).isTaskComplete() == false) {
				// Iterator.remove lets entries be dropped while walking the list without a
				// ConcurrentModificationException.
				Iterator<Video> i = courseArrayList.iterator();
				while (i.hasNext()) {
					Video video = i.next();
					if (video.getId() == 3010) {
						i.remove();
					}
				}
			}




			courseListAdapter = new EbookListAdapter(this, R.layout.ebook_list_item, courseArrayList);
			// The adapter is given the activity and, after binding, the list view.
			courseListAdapter.setActivity(this);
			listview = findViewById(R.id.listEbookView);
			listview.setItemsCanFocus(false);
			listview.setAdapter(courseListAdapter);
			courseListAdapter.setListView(listview);
			Log.i(Util.TAG, "Courses Retrieved:" + courseArrayList.size());
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			String source = SharedPrefManager.getInstance(context).getPartnerName();
			Bundle bundle = new Bundle();
			bundle.putString("source", source);
			mFirebaseAnalytics.logEvent("CourseList", bundle);
			// Stores the tapped book's name in courseName before opening it.
			listview.setOnItemClickListener((parent, view, position, id) -> {
				courseName = courseArrayList.get(position).getName();
				enterCourseClicked(position);
			});
		} catch (Exception e) {
			// Any exception while loading or binding ends in this toast, and the list is then left
			// unbound.
			Toast.makeText(this, "Uninstall and Reinstall The App...", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Opens the book's description field as bookLink and reports the preview with action Ebook and
	 * the book name as page.
	 */
	public void previewCourseClicked(int position) {
		Video video = courseArrayList.get(position);
		try {

			Intent intent = new Intent(this, EbookActivity.class);
			intent.putExtra("bookLink", video.getDescription());
			notifyAction(video.getName(), video.getName() + " Preview Clicked");
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}


	public void enterCourseClicked(int position) {
		Video video = courseArrayList.get(position);
		Log.i(Util.TAG, "razorid " + Util.getEbookRazorID(String.valueOf(video.getId()), context));

		Util.getEbookRazorID(String.valueOf(video.getId()), context);
		// Books priced 0 or less, and ones Util.boughtVideo reports as bought, skip the purchase
		// screen.
		if ((video.getPrice() > 0)&& !Util.boughtVideo(context, String.valueOf(video.getId())))
		{

			Intent intent = new Intent(this, SubscriptionsActivity.class);
			intent.putExtra("mode", "buycourse");
			Log.e(Util.TAG, "Value of topicvideoid:" + video.getId());
			if(video.getId() == 3001){
			    intent.putExtra("PID","3000");
            }
			// The purchase screen gets the book id as the PID extra, as a string.
			intent.putExtra("PID", String.valueOf(video.getId()));
			startActivity(intent);
			return;
		}

		try {

			// Free or bought books open the url field as bookLink, while a preview uses the
			// description field.
			Intent intent = new Intent(this, EbookActivity.class);
			intent.putExtra("bookLink", video.getUrl());
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}

	/**
	 * Posts an Ebook action to notify-action.php with a fixed duration of "0".
	 */
	private void notifyAction(String page, String notes) {
		String[] queryUrl = {NetworkApi.base_srv_url + "notify-action.php"};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
		params.put("action", "Ebook");
		params.put("page", page);
		params.put("notes", notes);
		params.put("duration", "0");
		new DataSender(params).execute(queryUrl);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_bar_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Home calls finishAffinity and sets CLEAR_TOP before starting MainActivity; settings is
		// pushed on top, and the super result is returned either way.
		if (itemId == R.id.action_home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finishAffinity();
			startActivity(intent);
		} else if (itemId == R.id.action_settings) {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
		}
		return super.onOptionsItemSelected(item);
	}


}
