/*
 * Binds a list of SingleBalance entries that the caller supplies to list_balance rows, filling
 * each row's four text views from the entry's getters every time a row is bound.
 */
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
    /**
     * Kept by reference and never copied, so the caller must call the adapter's notify methods
     * after changing the list, or the row count and the bound rows go out of step.
     */
    private List<SingleBalance> balanceList;

    /**
     * Holds the four view lookups, which run once for each inflated row so that binding does not
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count, date, description, amount;

        public MyViewHolder(View view) {
            super(view);
            count = view.findViewById(R.id.count);
            date = view.findViewById(R.id.date);
            description = view.findViewById(R.id.description);
            amount = view.findViewById(R.id.amount);
        }
    }

    /**
     * The context and activity are accepted but not stored; only the list is used.
     */
    public WidthdrawAdapter(Context context, Activity activity, List<SingleBalance> balanceList) {
        this.balanceList = balanceList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot set to false lets RecyclerView attach the row itself, while
        // the parent's layout params still apply to it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_balance, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SingleBalance balance = balanceList.get(position);
        holder.count.setText(balance.getCount());
        holder.date.setText(balance.getDate());
        holder.description.setText(balance.getDescription());
        holder.amount.setText(balance.getAmount());
    }

    @Override
    public int getItemCount() {
        return balanceList.size();
    }
}
