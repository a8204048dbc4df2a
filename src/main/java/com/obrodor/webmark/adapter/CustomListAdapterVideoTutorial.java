/*
 * Lists video tutorials as rows with a title and a remote thumbnail. Tapping a row sends its URL
 * in an ACTION_VIEW intent, so whichever app handles the link opens it. onBindViewHolder loads the
 * thumbnail with Picasso from the model's img address and attaches a VideoClickListener for the
 * row's URL. filterList replaces the list and redraws all rows.
 */
package com.obrodor.webmark.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obrodor.webmark.R;
import com.obrodor.webmark.model.ModelJSON;

import java.util.ArrayList;

public class CustomListAdapterVideoTutorial extends RecyclerView.Adapter<CustomListAdapterVideoTutorial.MyViewHolder> {

    private ArrayList<ModelJSON> modelArrayList;
    private LayoutInflater inflater;
    private Context con;

    public CustomListAdapterVideoTutorial(Context context, ArrayList<ModelJSON> modelArrayList) {
        inflater = LayoutInflater.from(context);
        this.modelArrayList = modelArrayList;
        con = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = inflater.inflate(R.layout.item_custom_video_tutorial, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String name = modelArrayList.get(position).getName();
        final String URL = modelArrayList.get(position).getURL();
        final String img = modelArrayList.get(position).getImg();

        holder.name.setText(name);

        // Picasso fetches img asynchronously and sets it on the holder's ImageView once it has
        // loaded, so the title can appear before the image.
        Picasso.get().load(img).into(holder.image);

        // The listener is replaced on every bind, so a reused holder always opens the URL of the
        // row it currently shows.
        holder.item.setOnClickListener(new VideoClickListener(URL));
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        LinearLayout item;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            item = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void filterList(ArrayList<ModelJSON> filterlist) {
        modelArrayList = filterlist;
        notifyDataSetChanged();
    }

    class VideoClickListener implements View.OnClickListener {
        private final String url;

        VideoClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Uri.parse does not validate the string. If no installed app can handle the
            // ACTION_VIEW intent, startActivity throws ActivityNotFoundException, and nothing here
            // catches it.
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            CustomListAdapterVideoTutorial.this.con.startActivity(i);
        }
    }
}
