package com.rentelio.scooel.contextionary;

import java.util.ArrayList;

/**
 * One search result. Description and meaning read "label:text", as the adapter splits them on the
 * colon. Items collects the words of the meaning that were clicked, and liked is the row's like state.
 */
public class MyListData {
    private String word;
    private double relevance;
    private String meaning;
    private ArrayList<String> items;
    private String sentence;
    private boolean liked;

    public MyListData(String word, double relevance, String meaning, ArrayList<String> items, String sentence) {
        this.word = word;
        this.relevance = relevance;
        this.meaning = meaning;
        this.items = items;
        this.sentence = sentence;
    }

    public String getDescription() {
        return "Word: " + word;
    }

    public String getMeaning() {
        return "Meaning: " + meaning;
    }

    public String getSentence() {
        return sentence;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
