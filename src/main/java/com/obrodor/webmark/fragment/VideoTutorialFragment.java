/*
 * Loads a list of video tutorials from a web service and shows it in a RecyclerView, with a
 * placeholder layout visible until then. onCreateView starts JsonLoadTask, which POSTs an empty
 * form on a background thread and hands the reply to onTaskCompleted on the main thread. There the
 * reply is accepted only when isSuccess finds status "true"; ListVideoTutorial then turns it into
 * models for the adapter, and the list replaces the placeholder. Any other reply, including the
 * text of a failed request, leaves the placeholder showing.
 */
package com.obrodor.webmark.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrodor.webmark.R;
import com.obrodor.webmark.adapter.CustomListAdapterVideoTutorial;
import com.obrodor.webmark.data.ListVideoTutorial;
import com.obrodor.webmark.model.ModelJSON;
import com.obrodor.webmark.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTutorialFragment extends Fragment {

    private CustomListAdapterVideoTutorial adapter;
    ArrayList<ModelJSON> modelArrayList;
    private RecyclerView list;
    private String jsonURL = "https://tutorials.example/list_video_tutorial.php";
    /**
     * Set to 1 by the constructor, the same service code the task passes to onTaskCompleted
     * directly.
     */
    private int jsoncode;
    private LinearLayout lin;

    public VideoTutorialFragment() {
        jsoncode = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_tutorial, container, false);

        lin = rootView.findViewById(R.id.lin);
        list = rootView.findViewById(R.id.recycler);
        // The list stays hidden and the placeholder shown until a successful reply arrives in
        // onTaskCompleted.
        list.setVisibility(View.GONE);
        lin.setVisibility(View.VISIBLE);

        setLoadList(getActivity());

        return rootView;
    }

    public void setLoadList(Context context) {

        // A new task is made per call because an AsyncTask instance can be executed only once.
        JsonLoadTask task = new JsonLoadTask();
        task.execute();

    }

    class JsonLoadTask extends AsyncTask<Void, Void, String> {

        protected String doInBackground(Void... params) {

            // Empty map: the request is a POST with no form fields.
            HashMap<String, String> postData = new HashMap<String, String>();

            String result;

            try {
                result = new HttpRequest(jsonURL)
                        .prepare(HttpRequest.Method.POST)
                        .withData(postData)
                        .sendAndReadString();
            } catch (Exception e) {
                // On failure, the exception's text is returned as the response text; it is not a
                // success reply, so the list stays hidden.
                result = e.toString();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("newwwss", result);
            // Runs on the main thread, so onTaskCompleted may change the views.
            onTaskCompleted(result, 1);
        }
    }

    public void onTaskCompleted(String response, int serviceCode) {
        Log.d("responsejson", response);
        // Only code 1 is handled; any other code does nothing.
        switch (serviceCode) {
            case 1:
                if (isSuccess(response)) {
                    modelArrayList = ListVideoTutorial.getInfo(response);
                    adapter = new CustomListAdapterVideoTutorial(getActivity(), modelArrayList);
                    list.setAdapter(adapter);
                    // The vertical, non-reversed layout manager is attached along with the adapter
                    // before the list is made visible.
                    list.setLayoutManager(new LinearLayoutManager(getActivity(),
                            LinearLayoutManager.VERTICAL, false));
                    list.setVisibility(View.VISIBLE);
                    lin.setVisibility(View.GONE);
                }
                break;
        }
    }

    /*
 * Check Status for JSON is true or false
 * */
    public boolean isSuccess(String response) {
        boolean status = false;
        try {
            // Text that is not a JSON object, such as an exception message, throws here, and
            // status stays false.
            JSONObject object = new JSONObject(response);
            // optString gives "" for a missing key and turns a JSON boolean into text, so
            // {"status":true} and {"status":"true"} both pass, while {"status":"false"} or no
            // status fails.
            String eventStatus = object.optString("status");
            status = eventStatus.equals("true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public String getErrorCode(String response) {
        // Returned when the reply is not a JSON object or has no "message" key; otherwise the
        // message text replaces it.
        String message = "No data";
        try {
            JSONObject object = new JSONObject(response);
            message = object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

}
