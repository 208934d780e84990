/*
 * Shows a list of ContactNew groups, each row a title plus one chip per contact in that group,
 * using the list_explore_big row layout. RecyclerView calls onCreateViewHolder to inflate rows and
 * onBindViewHolder to fill them, and the binder hands every row to configureViewHolderBreaking.
 * The adapter reads the list it was given by position on each bind, and the chips carry text only,
 * with no click handlers.
 */
package com.bravalia.hello.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bravalia.hello.R;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.ContactNew;

import java.util.List;

public class ContactsAdapterSheet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactNew> movieItems;
    private Activity activity;
    private boolean lockActive = false;
    private Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ChipGroup tag_container;
        public ImageView tag_image;
        public LinearLayout listBG;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            tag_image = view.findViewById(R.id.tag_image);
            listBG = view.findViewById(R.id.listBG);
            tag_container = view.findViewById(R.id.tag_container);
        }
    }

    public ContactsAdapterSheet(List<ContactNew> movieItems, Context context) {
        this.context = context;
        this.movieItems = movieItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType returns 5 for every position, so rows go through the else branch; both
        // branches inflate the same layout and build the same holder type.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_explore_big, parent, false);
            holder = new  MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_explore_big, parent, false);
            holder = new  MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view type falls to the default case, so each row is bound the same way; the cast
        // holds because onCreateViewHolder only ever creates MyViewHolder.
        switch (holder.getItemViewType()) {
            default:
                configureViewHolderBreaking((MyViewHolder) holder, position);
        }
    }

    private void configureViewHolderBreaking(MyViewHolder holder, int position) {
        final ContactNew cn = movieItems.get(position);

        holder.title.setText(cn.gettext());
        // Holders are recycled, so chips from the group bound earlier are cleared before this
        // group's chips are added; without this, chips would pile up as the list scrolls.
        holder.tag_container.removeAllViews();
        for(int j=0;j<cn.getContacts().size();j++) {
            // The root of chipe_alone must be a Chip for the cast below. It is inflated against
            // tag_container for its layout params but only attached by addView. A group with three
            // contacts yields three chips in list order.
            final View view = LayoutInflater.from(context).inflate(R.layout.chipe_alone, holder.tag_container, false);
            Chip chip = (Chip)view;
            chip.setText(cn.getContacts().get(j).gettext());
            holder.tag_container.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return movieItems.size();
    }

    private void refreshList() {
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 5;
    }

    public void refeshCounter() {
    }
}
