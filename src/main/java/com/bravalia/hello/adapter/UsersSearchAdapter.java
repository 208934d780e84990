/*
 * Lists SingleUser rows with text, list number and round picture from list_users. A tap on the row
 * background is routed by the isMention flag given at construction. With "true", the tap hands the
 * id and text back to the hosting MentionActivity. With any other value, it opens Profile,
 * skipping users without an id.
 */
package com.bravalia.hello.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravalia.hello.Category;
import com.bravalia.hello.MentionActivity;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.fragment.UsersSearchFragment;
import com.bravalia.hello.model.SingleUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UsersSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    private Activity activity;
    private UsersSearchFragment fragment;
    private List<SingleUser> movieItems;
    /**
     * Compared with equals("true"), so any other text means profile mode. A null passed to the
     * constructor makes every tap throw.
     */
    private String isMention = "false";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,user_list_number;
        CircleImageView profile_image;
        LinearLayout listBG;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            listBG = view.findViewById(R.id.listBG);
            user_list_number = view.findViewById(R.id.user_list_number);
            profile_image = view.findViewById(R.id.profile_image);
        }
    }




    /**
     * context must be a MentionActivity whenever isMention is "true", because OpenProfile casts
     * it.
     */
    public UsersSearchAdapter(Context context, Activity activity, List<SingleUser> movieItems, UsersSearchFragment fragment,String isMention) {
        this.context = context;
        this.activity = activity;
        this.movieItems = movieItems;
        this.fragment = fragment;
        this.isMention = isMention;
    }

    @Override
    public int getItemViewType(int position)
    {
        return  5;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_users, parent, false);
        return new MyViewHolder(v);
    }




    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // Every holder comes from onCreateViewHolder, which makes only MyViewHolder, so the
            // cast holds.
            configureViewHolderBreaking((MyViewHolder) holder,position);
    }

    private void configureViewHolderBreaking(MyViewHolder listcustomViewHolder, int position) {
        final SingleUser movie = movieItems.get(position);
        listcustomViewHolder.title.setText(movie.gettext());
        listcustomViewHolder.user_list_number.setText(movie.getUser_list_number());
        // The image URL must not be null, since Uri.parse is called on it before Glide loads the
        // picture.
        Glide.with(context)
                .load(Uri.parse(movie.getImageUrl()))
                .into(listcustomViewHolder.profile_image);

        // Re-registered on each bind, so the captured movie always matches the row now showing.
        listcustomViewHolder.listBG.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenProfile(movie.getid(),movie.gettext());
                    }
                });

    }

    @Override
    public int getItemCount() {
        return movieItems.size();
    }
    public void OpenProfile(String id,String name){
        // Mention mode returns the pick to the activity even when the id is null; only the profile
        // branch checks for null.
        if(isMention.equals("true")){
            ((MentionActivity)context).selectedUser (id,name);
        }else{

            // A null id leaves the tap with no effect.
            if(id == null){

            }else{
                Intent intent = new Intent(context, Profile.class);
                Bundle b = new Bundle();
                b.putString("id",id);
                b.putString("name",name);
                intent.putExtras(b);
                context.startActivity(intent);
            }

        }



    }


    /**
     * Starts Category with "id" and "name" extras.
     */
    public void OpenHash(String id,String name){
        Intent intent = new Intent(context, Category.class);
        Bundle b = new Bundle();
        b.putString("id",id);
        b.putString("name",name);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    /**
     * Reports the position as the id, so ids shift when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
