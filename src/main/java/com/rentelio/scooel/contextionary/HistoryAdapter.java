/*
 * Binds a list of ExampleBean texts to RecyclerView rows inflated from history_item, each row
 * showing one TextView found by R.id.title. The list is held by reference, so later changes to it
 * appear only after the adapter is notified. The line cap given to the constructor is applied on
 * every bind.
 */
package com.rentelio.scooel.contextionary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows the saved likes, each entry at most the given number of lines.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private ArrayList<ExampleBean> listdata;
    private Activity activity;
    private int lines;

    public HistoryAdapter(ArrayList<ExampleBean> listdata, Activity activity, int lines) {
        this.listdata = listdata;
        this.activity = activity;
        this.lines = lines;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.history_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Text longer than this many lines is cut off at the cap.
        holder.textView.setMaxLines(lines);
        holder.textView.setText(listdata.get(position).getExample());
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding a recycled row needs no view search.
            this.textView = itemView.findViewById(R.id.title);
        }
    }
}
