/*
 * Binds each MyListData as a result row. The row shows its description with the word underlined,
 * an optional example sentence, and a meaning in which each alphabetic word is a MyClickableSpan.
 * It also has a speak button and a like toggle. The owner sets three callbacks: like, a tap on the
 * description, and a tap on a meaning word. Each must be set before the user taps, because the
 * adapter calls them directly. The like state and the clicked words live on the data item, so
 * recycled rows show their own item's state.
 */
package com.rentelio.scooel.contextionary;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
    private ArrayList<MyListData> listdata;
    private Activity activity;
    private onItemClickListner onItemClickListner;
    private onItemClickListner onItemClickListnerDis;
    private onItemClickListner onItemClickListnerWord;

    public MyListAdapter(ArrayList<MyListData> listdata, Activity activity) {
        this.listdata = listdata;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.home_items, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MyListData myListData = listdata.get(position);
        // The description must contain a colon. des[0] is the label before it and des[1] is the
        // text up to the next colon.
        final String[] des = myListData.getDescription().split(":");
        holder.textView.setText(Html.fromHtml(des[0] + ":" + "<font color=\"blue\"><u>" + des[1] + "</u></font>"));
        holder.meaning.setText(myListData.getMeaning());



        // Empty sentences are hidden with GONE, so the row takes no space for them.
        if (myListData.getSentence().length()>0) {
            holder.sentence.setText(Html.fromHtml("<b>Sentence: </b>" + myListData.getSentence().trim())
            );
            holder.sentence.setVisibility(View.VISIBLE);
        }else {
            holder.sentence.setVisibility(View.GONE);
        }
        // A tap recolours the word maroon, but only until the row is bound again, since binding
        // draws it blue. The listener gets the whole description.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] des = myListData.getDescription().split(":");
                holder.textView.setText(Html.fromHtml(des[0] + ":" + "<font color=\"maroon\"><u>" + des[1] + "</u></font>"));
                onItemClickListnerDis.onClick(myListData.getDescription());
            }
        });

        // A row's speech engine is created on its first bind. US English is applied only once init
        // reports no error.
        if (holder.textToSpeech == null) {
            holder.textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        holder.textToSpeech.setLanguage(Locale.US);
                    }
                }
            });
        }

        holder.speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toSpeak = holder.textView.getText().toString();
                // Speaks the title as displayed, label included. QUEUE_FLUSH cuts off any speech
                // still playing.
                holder.textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Make each plain word of the meaning a clickable link
        String[] meaningParts = myListData.getMeaning().split(":");
        // The meaning follows the same colon format: the part before the first colon is drawn in
        // bold and the part after it is split into words.
        String message = meaningParts[1];
        // Rows are reused, so the meaning is rebuilt from scratch on every bind rather than
        // appended to the old text.
        holder.meaning.setText("");
        String[] words = new String[0];
        for (int i = 0; i < message.length(); i++)
            words = message.split("\\s+");
        holder.meaning.setText(Html.fromHtml("<b>"+meaningParts[0]+"</b>:"));

        for (int i = 0; i < words.length; i++) {
            System.out.println("................" + words[i]);
            // Only words made purely of letters become links. A token with punctuation, such as
            // "happy,", is appended as plain text.
            if (words[i].matches("^[a-zA-Z]*$")) {
                SpannableString ss = new SpannableString(words[i]);

                // Passing the item's own list keeps the clicked colour tied to the data instead of
                // the recycled view.
                MyClickableSpan span = new MyClickableSpan(words[i],myListData.getItems(),activity);
                ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.meaning.append(ss);
                span.setOnItemClickListner(new MyClickableSpan.onItemClickListner() {
                    @Override
                    public void onClick(String item) {
                        onItemClickListnerWord.onClick(item);
                    }
                });
            } else {
                holder.meaning.append(words[i]);
            }
            holder.meaning.append( " " );
        }

        // Without LinkMovementMethod the TextView would not pass taps to its ClickableSpans.
        holder.meaning.setMovementMethod(LinkMovementMethod.getInstance());

        // The like state is kept with the item, so a reused row shows its own item's state.
        holder.imageView.setImageResource(myListData.isLiked() ? R.drawable.ic_heart : R.drawable.ic_like);
        holder.imageView.setTag(myListData.isLiked() ? "2" : "1");
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set above: "1" means not liked. Only liking calls the listener; unliking
                // just swaps the icon.
                if (holder.imageView.getTag().equals("1")) {
                    // The listener gets the description part after the first colon, untrimmed.
                    onItemClickListner.onClick(des[1]);
                    holder.imageView.setImageResource(R.drawable.ic_heart);
                    holder.imageView.setTag("2");
                    myListData.setLiked(true);
                } else {
                    holder.imageView.setImageResource(R.drawable.ic_like);
                    holder.imageView.setTag("1");
                    myListData.setLiked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public ImageView speak;
        public TextToSpeech textToSpeech;
        public TextView meaning;

        public TextView sentence;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.like);
            this.textView = itemView.findViewById(R.id.title);
            this.speak = itemView.findViewById(R.id.speak);
            this.meaning = itemView.findViewById(R.id.meaning);
            this.sentence = itemView.findViewById(R.id.sentence);
        }
    }

    public interface onItemClickListner {
        void onClick(String item);
    }

    public void setOnItemClickListner(MyListAdapter.onItemClickListner listener) {
        this.onItemClickListner = listener;
    }

    public void setOnItemClickListnerDis(MyListAdapter.onItemClickListner onItemClickListnerDis) {

        this.onItemClickListnerDis = onItemClickListnerDis;
    }

    public void setOnItemClickListnerWord(MyListAdapter.onItemClickListner onItemClickListnerWord) {
        this.onItemClickListnerWord = onItemClickListnerWord;
    }
}
