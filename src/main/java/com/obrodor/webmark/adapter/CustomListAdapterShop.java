/*
 * Shows downloadable templates in a RecyclerView. Each row has a title, a remote preview image, a
 * price label and an "installed" mark whose opacity depends on whether a matching .webmark file
 * exists under WebMark/plugin on external storage. onBindViewHolder fills the row and attaches a
 * TemplateClickListener. Tapping a missing template opens AdViewActivity and passes it the
 * download URL and name through static fields. Tapping an installed one asks for confirmation,
 * then DeleteConfirmListener removes the file and fades the mark out. Binding and the click
 * handler build the file path the same way, so the two must stay in step.
 */
package com.obrodor.webmark.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obrodor.webmark.AdViewActivity;
import com.obrodor.webmark.R;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.model.ModelJSON;

import java.io.File;
import java.util.ArrayList;

public class CustomListAdapterShop extends RecyclerView.Adapter<CustomListAdapterShop.MyViewHolder> {

    /**
     * Replaced wholesale by filterList, so the positions given to onBindViewHolder index into
     * whichever list is current.
     */
    private ArrayList<ModelJSON> modelArrayList;
    private LayoutInflater inflater;
    private Context con;

    public CustomListAdapterShop(Context context, ArrayList<ModelJSON> modelArrayList) {
        inflater = LayoutInflater.from(context);
        this.modelArrayList = modelArrayList;
        con = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


        View view = inflater.inflate(R.layout.item_custom_shop, parent, false);
        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String name = modelArrayList.get(position).getName();
        // Integer.parseInt throws NumberFormatException when a model's cent is null or not a plain
        // integer, which aborts binding of that row.
        final int centI = Integer.parseInt(modelArrayList.get(position).getCent());

        holder.name.setText(name);

        setAnimation(holder.itemView, position);

        holder.item.setClipToOutline(true);

        // The preview URL is built from the template name, e.g. name "Blue" loads
        // .../Template/Image/Blue.jpg.
        Picasso.get().load("https://templates.example/Template/Image/" + name + ".jpg").into(holder.view);

        // The price label always shows the title_free string, whatever the model's cent holds.
        holder.cent.setText(con.getString(R.string.title_free));

        // Whether this file exists is the only test for "installed"; e.g. name "Blue" gives
        // <external storage>/WebMark/plugin/Blue.webmark.
        final String filePath = Environment.getExternalStorageDirectory() + "/WebMark/plugin/" + name + ".webmark";
        final File fileCheck = new File(filePath);

        // Hide the "installed" mark when the template is not downloaded, and show it again on a
        // recycled row when it is
        if (!fileCheck.isFile()) {
            holder.check.animate().alpha(0.0f).setDuration(200).start();
        } else {
            holder.check.animate().alpha(1.0f).setDuration(200).start();
        }

        holder.item.setOnClickListener(new TemplateClickListener(name, centI, holder));
    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * Slides a row in only when its position is beyond any seen before. Binding positions 0 to 5
     * animates each one, but scrolling back to 3 does not. filterList leaves lastPosition
     * unchanged, so after filtering only rows past the old maximum animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(con, R.anim.abc_slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, cent, check;
        ImageView view;
        LinearLayout item;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            cent = itemView.findViewById(R.id.cent);
            check = itemView.findViewById(R.id.check);
            view = itemView.findViewById(R.id.view);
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

    /**
     * Created on each bind with that row's name and holder, so the file check runs again at tap
     * time instead of reusing the result from binding.
     */
    class TemplateClickListener implements View.OnClickListener {
        private final String name;
        private final int centI;
        private final MyViewHolder holder;

        TemplateClickListener(String name, int centI, MyViewHolder holder) {
            this.name = name;
            this.centI = centI;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            final String filePath = Environment.getExternalStorageDirectory() + "/WebMark/plugin/" + name + ".webmark";
            final File fileCheck = new File(filePath);

            if (!fileCheck.isFile()) {

                Intent intent = new Intent(CustomListAdapterShop.this.con, AdViewActivity.class);

                CustomListAdapterShop.this.con.startActivity(intent);

                // The download URL and name reach AdViewActivity through its static fields, which
                // are set after startActivity has been called.
                AdViewActivity.urlDownload = "https://templates.example/Template/" + name + ".webmark";
                AdViewActivity.name = name;

            } else {
                AlertDialog.Builder builder;

                // The dialog theme comes from Data.setThemeAlert for this adapter's context.
                builder = new AlertDialog.Builder(CustomListAdapterShop.this.con, Data.setThemeAlert(CustomListAdapterShop.this.con));

                builder.setTitle(R.string.title_delete);
                builder.setMessage(R.string.message_delete_template);

                builder.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(fileCheck, holder));
                builder.setNegativeButton(android.R.string.no, new CancelDialogListener());
                builder.show();
            }
        }

        /**
         * Holds the file and row that were captured when the dialog opened.
         */
        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final File zipArchive;
            private final MyViewHolder holder;

            DeleteConfirmListener(File zip, MyViewHolder h) {
                zipArchive = zip;
                holder = h;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The boolean returned by delete() is not checked. The isFile test below
                    // decides success, so the toast and fade happen only once the file is really
                    // gone. Any exception is swallowed with no message.
                    zipArchive.delete();

                    if (!zipArchive.isFile()) {
                        Data.showMessage(CustomListAdapterShop.this.con, CustomListAdapterShop.this.con.getString(R.string.toast_deleted));
                        holder.check.animate().alpha(0.0f).setDuration(200).start();
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * The negative button closes the dialog without touching the file.
         */
        class CancelDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }
}
