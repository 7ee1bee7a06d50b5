/*
 * A screen that takes a phrase, asks a web API for words that fit it, and lists the results with
 * their meanings. The phrase can come from typing and pressing search, from tapping an example
 * row, from MainActivity.text, or from speech recorded while the round button is held. Each route
 * ends in getTextSuggestions. That method stores the phrase in DatabaseHandler and fills the
 * shared arrayList from the response. It then swaps the single RecyclerView from the example
 * adapter to a new MyListAdapter. Tapping a word in a result calls getWordMeaning, which shows a
 * dictionary dialog, and liking a result stores the pair of phrase and word.
 */
package com.rentelio.scooel.contextionary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentelio.scooel.contextionary.volleypost.VoleyJsonCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {

    /**
     * Holds the current phrase, and the like listener reads it at click time. A like is therefore
     * stored against whatever the field shows when the heart is tapped, which may differ from the
     * phrase that was searched.
     */
    EditText editText;

    /**
     * Shows either the example list or the results list, whichever adapter was set last. The clear
     * icon switches it back to the examples.
     */
    RecyclerView recyclerView;
    MyListAdapterExample myListAdapterExample;
    ImageView imageView;
    FloatingActionButton floatingActionButton;
    /**
     * One list is shared by every MyListAdapter made here. It is cleared when each search starts
     * and filled in that search's response callback.
     */
    ArrayList<MyListData> arrayList;
    /**
     * A new adapter replaces this one on every successful response.
     */
    public MyListAdapter adapter;
    DatabaseHandler db;

  ShowAds showAds;
    /**
     * Created once per view in onCreateView and released in onDestroyView.
     */
    SpeechRecognizer mSpeechRecognizer;

    public static Home newInstance() {
        return new Home();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.home, container, false);

        editText = root.findViewById(R.id.editfield);
        imageView = root.findViewById(R.id.clear);
        // Stays hidden until the text watcher sees at least one character.
        imageView.setVisibility(View.INVISIBLE);
        floatingActionButton = root.findViewById(R.id.fab);
        // Asks for the microphone as soon as the screen opens. The touch handler checks again on
        // every press, so a refusal here only delays recording.
        AskPermission();

        // At rest the button is a third of the screen width. While recording it grows to half, so
        // on a screen 1080 px wide it goes from 360 to 540.
        int scWidth = getScreenResolution(true);
        floatingActionButton.setCustomSize(scWidth);

        // Must exist before any getTextSuggestions call, including the one the MainActivity.text
        // handoff below can start.
        arrayList = new ArrayList<>();

        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The completion callback is empty, so the result of initialization is not used.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        showAds = new ShowAds(getActivity());

        // Shared by the search, the like listener and the dictionary lookup.
        db = new DatabaseHandler(getActivity());
        ArrayList<ExampleBean> exampleBeans = new ArrayList<>();

        // Show up to three recent contexts as examples
        List<WordContext> wordContexts = db.getAllContexts();
        for (WordContext wordContext : wordContexts) {
            exampleBeans.add(new ExampleBean(wordContext.getContext()));
            if (exampleBeans.size() == 3) {
                break;
            }
        }
        // With no stored history, four fixed phrases are shown instead, so the example list always
        // has rows.
        if (exampleBeans.size() == 0) {
            exampleBeans.add(new ExampleBean("I am Happy"));
            exampleBeans.add(new ExampleBean("Take a look"));
            exampleBeans.add(new ExampleBean("Good Bye Friend"));
            exampleBeans.add(new ExampleBean("I love my wife"));
        }
        myListAdapterExample = new MyListAdapterExample(exampleBeans, getActivity());
        recyclerView.setAdapter(myListAdapterExample);

        // Tapping an example fills the field and runs the same search as typed input.
        myListAdapterExample.setOnItemClickListner(new MyListAdapterExample.onItemClickListner() {
            @Override
            public void onClick(String item) {
                editText.setText(item);
                getTextSuggestions(item);
            }
        });

        // A phrase handed over by MainActivity is searched once and then cleared. Without the
        // clear, every later recreation of this view would search it again.
        if (MainActivity.text != null) {
            editText.setText(MainActivity.text);
            getTextSuggestions(MainActivity.text);
            MainActivity.text = null;
        }

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed. Any other editor action returns
                // false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    // Empty input shows a hint toast and keeps the keyboard open. No request is
                    // made.
                    if (text.length() > 0) {
                        closeKeyboard();
                        getTextSuggestions(text);
                    } else {
                        Toast.makeText(getActivity(), "Please type your context to start", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The results adapter is dropped, but arrayList keeps its rows until the next
                // search clears them.
                editText.setText("");
                editText.setHint(R.string.field_hint);
                recyclerView.setAdapter(myListAdapterExample);

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint is restored here as well, because recording replaces it with
                // "Listening..." and the release handler replaces it again.
                if (s.length() == 0) {
                    imageView.setVisibility(View.INVISIBLE);
                    editText.setHint(R.string.field_hint);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Hides the button while the list moves and shows it again once scrolling stops, so it
        // does not cover rows in motion.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                System.out.println("newState = " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    floatingActionButton.show();
                } else {
                    floatingActionButton.hide();
                }
            }
        });

        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        // Declared final because the touch listener below captures it and reuses it for every
        // recording.
        final Intent mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toLanguageTag());
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override
            public void onResults(Bundle results) {
                // The first entry is taken as the recognizer's best guess. It fills the field and
                // starts a search exactly like typed text.
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                System.out.println("all matches " + matches);
                if (matches != null) {
                    editText.setText(matches.get(0));
                    getTextSuggestions(matches.get(0));
                }
            }

            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }

            // Recognition errors are ignored, so the field keeps the hint set when the button was
            // released.
            @Override
            public void onError(int error) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginningOfSpeech() {
            }
        });


        // Press and hold the button to record speech; release to stop
        floatingActionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                System.out.println("motionEvent = " + motionEvent.getAction());
                // The handler returns true for every event, including ACTION_DOWN. That is what
                // makes the view keep delivering the matching ACTION_UP to this listener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println("hold ACTION_DOWN");
                        // Permission is checked on every press. If it is missing, this press shows
                        // either the explanation dialog or the system request, and nothing is
                        // recorded.
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.RECORD_AUDIO))
                                PopUp();
                            else
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        1);
                        } else {
                            // While listening, the button is enlarged to half the screen width and
                            // pushed past its bottom-right edge by negative margins. requestLayout
                            // applies the new size and position.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingActionButton.getLayoutParams();
                            params.setMargins(0, 0, -22, -22);
                            int scWidth = getScreenResolution(false);
                            floatingActionButton.setCustomSize(scWidth);
                            floatingActionButton.setLayoutParams(params);
                            floatingActionButton.requestLayout();
                            mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                            // The field is emptied so the recognized phrase replaces the old one
                            // when onResults fills it in.
                            editText.setText("");
                            editText.setHint("Listening...");
                            Toast.makeText(getActivity(), "Touch and hold continuously to speak", Toast.LENGTH_SHORT).show();

                        }
                        break;

                    // Release restores the resting margins and the third-width size, then stops
                    // capture. The recognizer delivers its text later through onResults.
                    case MotionEvent.ACTION_UP:
                        System.out.println("hold ACTION_UP");
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingActionButton.getLayoutParams();
                        params.setMargins(0, 0, 16, 16);
                        floatingActionButton.setLayoutParams(params);
                        int scWidth = getScreenResolution(true);
                        floatingActionButton.setCustomSize(scWidth);
                        floatingActionButton.requestLayout();
                        mSpeechRecognizer.stopListening();
                        editText.setHint("You will see input here");
                        break;
                }
                return true;
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view makes its own recognizer.
        mSpeechRecognizer.destroy();
    }

    /**
     * Below API level M, permissions are granted at install time, so nothing is asked there.
     * Otherwise this follows the same rationale-or-request choice as the touch handler.
     */
    private void AskPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.RECORD_AUDIO))
                    PopUp();
                else
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
            }
        }
    }

    /**
     * Uses the window token of this fragment's view, so it must run while the view is attached.
     */
    private void closeKeyboard() {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Shown when the system says a rationale is due. The dialog cannot be dismissed by back or
     * outside taps, and "Allow" opens this app's details page in system settings, where the user
     * can grant the microphone.
     */
    private void PopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("App needs access for microphone to record speech. Please enable it in settings");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Allow",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The phrase is saved as a context before the request is sent, so history records every search
     * even when no response arrives. The list is cleared at the same point, before the response
     * returns.
     */
    private void getTextSuggestions(String input) {
        db.addContext(new WordContext(input));
        arrayList.clear();
        API.GET(getActivity(), URL.searchText + input, new JSONObject(), new VoleyJsonCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                System.out.println("response " + response);
                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    // A fresh adapter over the shared list is built and shown for each response.
                    // Its three listeners are attached here, before any row can be tapped.
                    adapter = new MyListAdapter(arrayList, getActivity());
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListner(new MyListAdapter.onItemClickListner() {
                        @Override
                        public void onClick(String item) {
                            // The adapter passes the part of the description after its first
                            // colon. It is stored together with the current field text.
                            db.addLike(new WordContext(editText.getText().toString(), item));
                        }
                    });
                    adapter.setOnItemClickListnerDis(new MyListAdapter.onItemClickListner() {
                        @Override
                        public void onClick(String item) {
                            // The description arrives whole, and its word is the trimmed text
                            // between the first and second colons. For example, "label: joyful"
                            // gives "joyful".
                            String word = item.split(":")[1].trim();
                            getWordMeaning(word);
                        }
                    });
                    adapter.setOnItemClickListnerWord(new MyListAdapter.onItemClickListner() {
                        @Override
                        public void onClick(String item) {
                            // The clicked span has already added the word to the item's clicked
                            // list. Rebinding makes it redraw in red before the meaning dialog
                            // opens.
                            adapter.notifyDataSetChanged();
                            getWordMeaning(item);
                        }
                    });
                    // Each result needs word, relevance, meaning and at least one sentence, and
                    // only the first sentence is kept. The list of clicked words starts empty. A
                    // missing field throws, and the remaining results are skipped and no ad is
                    // shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        arrayList.add(new MyListData(jsonObject.getString("word"), jsonObject.getDouble("relevance"), jsonObject.getString("meaning"), new ArrayList<>(), jsonObject.getJSONArray("sentences").getString(0)));
                    }

                    showAds.displayAds();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The lookup text is trimmed, then its first letter is upper-cased and the rest lower-cased,
     * so " hAPPY " is requested as "Happy". The dialog title keeps the text as passed in.
     */
    public void getWordMeaning(final String text) {

        API.GET(getActivity(), URL.dictionary + text.trim().substring(0, 1).toUpperCase() + text.trim().substring(1).toLowerCase(), new JSONObject(), new VoleyJsonCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                System.out.println("response " + response);
                try {
                    // Only the first result is used. Missing or empty results throw JSONException,
                    // which leads to the toast below, and in that case the word is not stored.
                    JSONObject jsonObject = response.getJSONArray("results").getJSONObject(0);
                    db.addWord(new WordContext(text));
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(jsonObject.getString("meaning"))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // An ad is shown after the user closes the meaning dialog.
                                    showAds.displayAds();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(text);
                    alert.show();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Cant find this word. Please try with different text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns a fraction of the screen width in pixels: a third when sub3 is true, otherwise half.
     * It sizes the button.
     */
    private int getScreenResolution(boolean sub3) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        if (sub3) return width / 3;
        return width / 2;
    }
}
