/*
 * Lists the liked words saved by the search screen. When the view is created it reads every like
 * from DatabaseHandler once and turns each into two lines, "Context : …" and "Word : …". A
 * HistoryAdapter then shows them in a vertical list. Likes added later appear only after the view
 * is recreated.
 */
package com.rentelio.scooel.contextionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LikeHistory extends Fragment {
    RecyclerView recyclerView;
    ArrayList<ExampleBean> arrayList;
    HistoryAdapter adapter;
    public static LikeHistory newInstance() {
        return new LikeHistory();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.history, container, false);
        DatabaseHandler db = new DatabaseHandler(getActivity());
        List<WordContext> allLikes = db.getAllLikes();
        arrayList = new ArrayList<>();
        for (WordContext wordContext: allLikes) {
            arrayList.add(new ExampleBean("Context : "+wordContext.getContext()+"\nWord : "+wordContext.getWord()));
        }
        recyclerView = root.findViewById(R.id.history);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryAdapter(arrayList,getActivity(),3);
        recyclerView.setAdapter(adapter);
        return  root;
    }
}
