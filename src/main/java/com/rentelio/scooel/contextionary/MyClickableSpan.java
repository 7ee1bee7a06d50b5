/*
 * A link over one word of a meaning that remembers whether it was clicked. The clicked-word list
 * comes from the caller and is shared with the list item, so every span for the same word on that
 * row turns red after a click. That state survives rebinding. The listener must be set before the
 * span can receive a click.
 */
package com.rentelio.scooel.contextionary;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;

class MyClickableSpan extends ClickableSpan {
    String word;
    ArrayList<String> clickedWords;
    Activity activity;
    private MyClickableSpan.onItemClickListner onItemClickListner;
    public MyClickableSpan(String word, ArrayList<String> items, Activity activity) {
        this.word = word;
        clickedWords = items;
        this.activity = activity;
    }

    public interface onItemClickListner {
        void onClick(String item);
    }

    @Override
    public void onClick(View widget) {
        // The word is added before the listener runs, so any redraw or rebind the listener causes
        // already shows it as clicked. Repeat clicks add the word again, which leaves the colour
        // unchanged.
        clickedWords.add(word);
        onItemClickListner.onClick(word);
    }

    public void setOnItemClickListner(MyClickableSpan.onItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    // Words already clicked are drawn red, others blue
    @Override
    public void updateDrawState(TextPaint ds) {
        if (clickedWords.contains(word)) {
            ds.setColor(Color.RED);
        } else {
            ds.setColor(Color.BLUE);
        }
        ds.setUnderlineText(true);

    }
}
