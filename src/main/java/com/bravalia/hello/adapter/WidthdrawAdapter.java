package com.bravalia.hello.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.hello.R;
import com.bravalia.hello.model.SingleBalance;

import java.util.List;

/** The wallet's history: one row per wallet entry with its number, date, description and amount. */
public class WidthdrawAdapter extends RecyclerView.Adapter<WidthdrawAdapter.MyViewHolder> {
    private List<SingleBalance> movieItems;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count, date, description, amount;

        public MyViewHolder(View view) {
            super(view);
            count = (TextView) view.findViewById(R.id.count);
            date = (TextView) view.findViewById(R.id.date);
            description = (TextView) view.findViewById(R.id.description);
            amount = (TextView) view.findViewById(R.id.amount);
        }
    }

    public WidthdrawAdapter(Context context, Activity activity, List<SingleBalance> movieItems) {
        this.movieItems = movieItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_balance, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SingleBalance movie = movieItems.get(position);
        holder.count.setText(movie.getCount());
        holder.date.setText(movie.getDate());
        holder.description.setText(movie.getDescription());
        holder.amount.setText(movie.getAmount());
    }

    @Override
    public int getItemCount() {
        return movieItems.size();
    }
}
