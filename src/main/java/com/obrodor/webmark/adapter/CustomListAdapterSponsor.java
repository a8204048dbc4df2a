/*
 * Lists sponsor entries as rows showing the name, comment and cent text taken straight from each
 * ModelJSON. Tapping a row opens that entry's URL with an ACTION_VIEW intent. onBindViewHolder
 * copies the fields into the holder's views and attaches a SponsorClickListener that carries the
 * row's URL. filterList swaps the backing list and rebinds everything.
 */
package com.obrodor.webmark.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrodor.webmark.R;
import com.obrodor.webmark.model.ModelJSON;

import java.util.ArrayList;

public class CustomListAdapterSponsor extends RecyclerView.Adapter<CustomListAdapterSponsor.MyViewHolder> {

    private ArrayList<ModelJSON> modelArrayList;
    private LayoutInflater inflater;
    private Context con;

    public CustomListAdapterSponsor(Context context, ArrayList<ModelJSON> modelArrayList) {
        inflater = LayoutInflater.from(context);
        this.modelArrayList = modelArrayList;
        con = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = inflater.inflate(R.layout.item_custom_sponsor, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // All four fields come from the model at this position. cent is shown as the raw string,
        // with no parsing or formatting.
        final String name = modelArrayList.get(position).getName();
        final String URL = modelArrayList.get(position).getURL();
        final String comment = modelArrayList.get(position).getComment();
        final String cent = modelArrayList.get(position).getCent();

        holder.name.setText(name);
        holder.comment.setText(comment);
        holder.cent.setText(cent);

        // A new listener on every bind captures this row's URL, so a recycled holder opens the URL
        // of whatever row it now shows.
        holder.item.setOnClickListener(new SponsorClickListener(URL));
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, comment, cent;
        LinearLayout item;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            comment = itemView.findViewById(R.id.comment);
            cent = itemView.findViewById(R.id.cent);
            item = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Replaces the list reference with the caller's list, not a copy, and redraws every row.
     */
    public void filterList(ArrayList<ModelJSON> filterlist) {
        modelArrayList = filterlist;
        notifyDataSetChanged();
    }

    class SponsorClickListener implements View.OnClickListener {
        private final String url;

        SponsorClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Uri.parse does not validate the string. If no installed app handles the resulting
            // ACTION_VIEW intent, startActivity throws ActivityNotFoundException, and nothing here
            // catches it.
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            CustomListAdapterSponsor.this.con.startActivity(i);
        }
    }
}
