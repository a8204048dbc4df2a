/*
 * Loads the sponsor list by posting an empty form to jsonURL in a LoadListTask and handing the
 * reply, or an exception's text, to onTaskCompleted with service code 1. When the reply's status
 * is true, ListSponsor.getInfo turns it into models for CustomListAdapterSponsor in a vertical
 * list. Otherwise getErrorCode supplies the message and, for a JSON reply, finishes the activity.
 * The add button shows a note and opens a contact page in a browser. Swipe-to-refresh is disabled,
 * though its listener reloads the list.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obrodor.webmark.adapter.CustomListAdapterSponsor;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.ListSponsor;
import com.obrodor.webmark.model.ModelJSON;
import com.obrodor.webmark.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorActivity extends AppCompatActivity {

	
	private SwipeRefreshLayout srl;
	private RecyclerView list;
	private CustomListAdapterSponsor adapter;
	ArrayList<ModelJSON> modelArrayList;
	/**
	 * Sponsor endpoint; LoadListTask posts to it with no form fields.
	 */
	private String jsonURL = "https://catalog.example/list_sponsor.php";
	private ProgressDialog pd;
	public SponsorActivity() {
		jsoncode = 1;
		
	}
	private Button add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Data.setTheme(this);
        setContentView(R.layout.sponsor);
		add = findViewById(R.id.buttom_add);
		srl = findViewById(R.id.swipe_container);
        list = findViewById(R.id.recycler);

		pd = new ProgressDialog(SponsorActivity.this, Data.setThemeAlert(SponsorActivity.this));
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        // The dialog is not cancelable and is closed only in onTaskCompleted, once the response
        // arrives.
        pd.show();
        
		// Starts the request only; onTaskCompleted fills the list when the reply arrives.
		setLoadList(SponsorActivity.this);
		
		// Disabled, so a pull gesture never calls RefreshListener.
		srl.setEnabled(false);
		srl.setOnRefreshListener(new RefreshListener());
		srl.setColorSchemeResources(R.color.colorAccent);
		srl.setProgressBackgroundColor(android.R.color.white);
		
		add.setOnClickListener(new AddClickListener());
		
	} 
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final SponsorActivity activity = SponsorActivity.this;

		@Override
        public void onRefresh() { 
			// The spinner is cleared at once, and the reload shows no progress while it runs.
			activity.srl.setRefreshing(false);
			activity.setLoadList(activity);
		}
	} 

	class AddClickListener implements View.OnClickListener {
		private final SponsorActivity activity = SponsorActivity.this;

		@Override
        public void onClick(View v) {
			// The message is shown before the browser intent, so it stays on screen as the page
			// opens.
			Data.showMessage(activity, activity.getString(R.string.toast_write_sponsor));
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/sponsor_contact"));
			activity.startActivity(browserIntent);
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Data.setLocale(this);
    }

	public void setLoadList(final Context context) {
        // A new task on each call, since one AsyncTask instance can execute only once.
        new LoadListTask().execute();
	} class LoadListTask extends AsyncTask<Void, Void, String> {
		private final SponsorActivity activity = SponsorActivity.this;

		@Override
		protected String doInBackground(Void[] p1) {
			String message = null;
			HashMap<String, String> fields = new HashMap<>();
			try {    				
				message = new HttpRequest(activity.jsonURL)
					.prepare(HttpRequest.Method.POST)
					.withData(fields)
					.sendAndReadString();
			}
			catch (Exception e) {
				// The exception text is not JSON, so isSuccess rejects it and getErrorCode returns
				// "No data" without finishing.
				message = e.toString();
			}
			return message;

		}

		@Override
		protected void onPostExecute(String response) {
			Log.d("newwwss", response);
			activity.onTaskCompleted(response, 1);
		}
	}
	
	public void onTaskCompleted(String response, int serviceCode) {
        Log.d("responsejson", response);
        switch (serviceCode) {
            case 1: 
                if (isSuccess(response)) {
                    // Every successful load rebuilds the model list and the adapter from the new
                    // reply.
                    modelArrayList = ListSponsor.getInfo(response);
                    adapter = new CustomListAdapterSponsor(SponsorActivity.this, modelArrayList);
                    list.setAdapter(adapter);
                    // false means items are not reversed.
                    list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // The dialog closes only once the adapter and layout manager are in place.
                    pd.dismiss();
                    
                }
                else {
                    // getErrorCode may dismiss the dialog again and finish the activity before the
                    // message is shown.
                    pd.dismiss();
                    Data.showMessage(SponsorActivity.this, getErrorCode(response));
                }
                break;
            default:
                break;
        }            
    }

	private int jsoncode; 

   	/**
   	 * "status" must read as the text "true". A missing key gives an empty string, and unparsable
   	 * text is caught; both yield false.
   	 */
   	public boolean isSuccess(String response) {
		boolean b = false;
		try {
			JSONObject json = new JSONObject(response);
			if (json.optString("status").equals("true")) {
				b = true;
			}
		}
		catch (JSONException e) {
            e.printStackTrace();
		}
		return b;
	}

	/**
	 * For a JSON reply this finishes the activity first, then returns "message", or "No data" if
	 * that key is absent. Non-JSON input throws at parsing, so nothing is closed and "No data" is
	 * returned.
	 */
	public String getErrorCode(String response) {
		String f = "No data";
		try {
			JSONObject json = new JSONObject(response);
			pd.dismiss();
			finish();
			f = json.getString("message");
		}
		catch (JSONException e) {
            e.printStackTrace();
		}
		return f;
	}
}
