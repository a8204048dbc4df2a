/*
 * Fetches the catalog in a LoadListTask, which posts an empty form to jsonURL off the UI thread
 * and passes the raw reply, or an exception's text, to onTaskCompleted with service code 1. A
 * reply whose status is true is parsed by List.getInfo into models for CustomListAdapterShop,
 * shown in two columns, or four when the isTablet resource is true. Any other reply goes through
 * getErrorCode, which may close the activity. Swipe-to-refresh is switched off, but its listener
 * would start the same load again.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.obrodor.webmark.adapter.CustomListAdapterShop;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.List;
import com.obrodor.webmark.model.ModelJSON;
import com.obrodor.webmark.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the template catalog and shows it as a grid. The blocking progress dialog stays up
 * until the response arrives.
 */
public class ShopActivity extends AppCompatActivity {
	
	private SwipeRefreshLayout srl;
    private RecyclerView list;
	private CustomListAdapterShop adapter;
	ArrayList<ModelJSON> modelArrayList;
	private String jsonURL = "https://catalog.example/list_template.php";
	private ProgressDialog pd;
	/**
	 * Grid column count, set in onTaskCompleted: 2, or 4 where R.bool.isTablet is true.
	 */
	private int lineRV;
	public ShopActivity() {
		jsoncode = 1;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Data.setTheme(this);
        setContentView(R.layout.shop);
		srl = findViewById(R.id.swipe_container);
        list = findViewById(R.id.recycler);
		
		pd = new ProgressDialog(ShopActivity.this, Data.setThemeAlert(ShopActivity.this));
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        
		// The dialog is shown first because this only starts the request; the list and the
		// dismissal come later in onTaskCompleted.
		setLoadList(ShopActivity.this);
		
		// With the layout disabled, a pull gesture does not reach RefreshListener.
		srl.setEnabled(false);
		srl.setOnRefreshListener(new RefreshListener());
		srl.setColorSchemeResources(R.color.colorAccent);
		srl.setProgressBackgroundColor(android.R.color.white);
		
	} class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final ShopActivity activity = ShopActivity.this;

		@Override
        public void onRefresh() { 
			// Clears the swipe spinner at once, so a reload runs with neither the spinner nor the
			// progress dialog.
			activity.srl.setRefreshing(false);
			activity.setLoadList(activity);
		}
	} 
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Data.setLocale(this);
    }

	public void setLoadList(final Context context) {
        // An AsyncTask instance can execute only once, so each call builds a new one.
        new LoadListTask().execute();
	} class LoadListTask extends AsyncTask<Void, Void, String> {
		private final ShopActivity activity = ShopActivity.this;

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
				// A failure becomes its toString text, which is not a JSON object, so isSuccess
				// returns false and getErrorCode returns "No data" without finishing the activity.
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
	
	/**
	 * Runs on the UI thread. A failed status closes the dialog and shows getErrorCode's message;
	 * any other code leaves the list and the dialog untouched.
	 */
	public void onTaskCompleted(String response, int serviceCode) {
        Log.d("responsejson", response);
        switch (serviceCode) {
            case 1: 
                if (isSuccess(response)) {
                    // Each successful load replaces the model list and builds a fresh adapter over
                    // it.
                    modelArrayList = List.getInfo(response);
                    adapter = new CustomListAdapterShop(ShopActivity.this, modelArrayList);
                    list.setAdapter(adapter);
                    pd.dismiss();

                    final boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
 
                    lineRV = 2;
                    
                    if (isTablet) {
                        lineRV = 4;
                    }
                    else {
                        lineRV = 2;
                    }
                    
                    list.setLayoutManager(new GridLayoutManager(getApplicationContext(), lineRV));
                    
                }
                else {
                    // getErrorCode dismisses the dialog again and, for a JSON reply, also finishes
                    // the activity.
                    pd.dismiss();
                    Data.showMessage(ShopActivity.this, getErrorCode(response));
                }
                break;
            default:
                break;
        }            
    }

	private int jsoncode; 

   	/**
   	 * True only when the reply parses as a JSON object whose "status" reads as "true". A missing
   	 * key gives an empty string, and non-JSON text is caught, so both give false.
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
	 * For {"status":"false","message":"Busy"} this dismisses the dialog, calls finish and returns
	 * "Busy". Non-JSON text throws before those calls, so the activity stays open and "No data"
	 * comes back. A JSON object without "message" still finishes the activity but returns "No
	 * data".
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
