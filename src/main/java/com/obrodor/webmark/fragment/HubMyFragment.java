/*
 * Lists the entries of the WebMark/projects folder on external storage in a list, or shows an
 * empty-state layout when there are none. onCreateView stores the views in static fields that the
 * static setLoadList reads, so the list can be reloaded from outside the fragment, but only after
 * a view has been created. Pulling to refresh reloads the same folder.
 */
package com.obrodor.webmark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrodor.webmark.R;
import com.obrodor.webmark.adapter.CustomListAdapter;

import java.io.File;

public class HubMyFragment extends Fragment {

    /**
     * Static so that setLoadList, which has no instance, can reach the views of the most recently
     * created fragment view.
     */
    private static SwipeRefreshLayout srl;
    private static ListView list;
    private static LinearLayout lin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.hub_my_fragment, container, false);

        srl = rootView.findViewById(R.id.swipe_container);
        list = rootView.findViewById(R.id.list);
        lin = rootView.findViewById(R.id.lin_no_projects);

        list.setDivider(null);
        list.setDividerHeight(0);

        srl.setOnRefreshListener(new RefreshListener());

        // Set the color scheme of the SwipeRefreshLayout
        srl.setColorSchemeResources(R.color.colorAccent);
        srl.setProgressBackgroundColor(android.R.color.white);

        return rootView;
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The spinner is stopped at once because the reload below runs synchronously on the
            // main thread.
            srl.setRefreshing(false);
            setLoadList(getActivity());
        }
    }

    public static void setLoadList(Context context) {
        try {
            // If the folder is missing or unreadable, listFiles returns null, reading its length
            // throws, and the catch leaves the views as they were.
            String path = Environment.getExternalStorageDirectory() + "/WebMark/projects";
            File f = new File(path);
            File file[] = f.listFiles();
            String[] values = new String[file.length];
            for (int i=0; i < values.length; i++) {
                values[i] = file[i].getName();
            }
            CustomListAdapter adapter = new CustomListAdapter(context, values);
            list.setAdapter(adapter);

            // For an empty folder (zero files), the empty-state layout is shown and the swipe
            // container is hidden; any other count reverses both.
            if (adapter.getCount() == 0) {
                lin.setVisibility(View.VISIBLE);
                srl.setVisibility(View.GONE);
            } else {
                lin.setVisibility(View.GONE);
                srl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

}
