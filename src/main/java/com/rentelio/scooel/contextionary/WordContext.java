package com.rentelio.scooel.contextionary;

/**
 * A searched context, a looked-up word (kept as the context), or a like: the context it was made
 * in and the liked word.
 */
public class WordContext {
    private String context;
    private String word;

    public WordContext(String context) {
        this.context = context;
    }

    public WordContext(String context, String word) {
        this.context = context;
        this.word = word;
    }

    public String getContext() {
        return context;
    }

    public String getWord() {
        return word;
    }
}
