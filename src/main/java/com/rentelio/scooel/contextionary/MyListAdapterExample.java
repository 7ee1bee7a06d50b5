/*
 * Shows sample or recent phrases as tappable rows. Each row's text is drawn with a leading ": ",
 * but a tap passes the bare phrase to the listener set through setOnItemClickListner. That
 * listener must be set before any row is tapped, because the click handler calls it without a
 * check. The search screen uses this list as its starting content and shows it again when the
 * input is cleared.
 */
package com.rentelio.scooel.contextionary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyListAdapterExample extends RecyclerView.Adapter<MyListAdapterExample.ViewHolder> {
    private ArrayList<ExampleBean> listdata;
    private Activity activity;

    public MyListAdapterExample(ArrayList<ExampleBean> listdata, Activity activity) {
        this.listdata = listdata;
        this.activity = activity;
    }
    private MyListAdapterExample.onItemClickListner onItemClickListner;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.example_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ExampleBean exampleBean = listdata.get(position);
        // The ": " prefix is for display only. The listener gets getExample unchanged, so the
        // search field receives the phrase without it.
        holder.textView.setText(": "+exampleBean.getExample());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListner.onClick(exampleBean.getExample());
            }
        });

    }

    @Override
    public int getItemCount() {
        return listdata.size() ;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.title);

        }
    }
    public interface onItemClickListner {
        void onClick(String item);
    }

    public void setOnItemClickListner(MyListAdapterExample.onItemClickListner listener) {
        this.onItemClickListner = listener;
    }
}
