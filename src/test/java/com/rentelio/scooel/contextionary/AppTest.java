/*
 * Drives the whole app under Robolectric against the word server that Server.start launches,
 * checking screens, saved rows, toasts and dialogs. Each test builds MainActivity through open(),
 * reaches Home's public views directly, and acts on them as a user would. Server answers come back
 * on a network thread, so waitFor alternates real sleeps with advancing the paused main looper
 * until the answer has been delivered. A DatabaseHandler on the test application lets tests seed
 * rows before opening the app and read the saved rows afterwards.
 */
package com.rentelio.scooel.contextionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Set by open(); home() asks whichever activity it currently holds, which after recreate() is
     * the new one.
     */
    private ActivityController<MainActivity> controller;
    private DatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        // Starts the server process only on the first call; later calls return at once because the
        // server property is then set.
        Server.start();
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    private Home open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // Home is attached when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return home();
    }

    private Home home() {
        return (Home) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Polls at most 200 times at 25 ms, about five seconds: the real sleep lets Volley's network
     * thread progress, and idling the main looper runs any callback it delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // Fails the test when the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
        // Lets work posted by the delivered callback settle before the test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the server's answer to a search is listed. */
    private static void waitForResults(Home home) throws InterruptedException {
        // Holds once the list shows the adapter kept in Home's adapter field; before any answer
        // the list shows the examples adapter instead.
        waitFor(() -> home.adapter != null && home.recyclerView.getAdapter() == home.adapter);
    }

    private Home search(String text) throws InterruptedException {
        Home home = open(null);
        home.editText.setText(text);
        // Fires the keyboard's search action directly, as the input method would on its search
        // key.
        home.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForResults(home);
        return home;
    }

    private static MyListAdapter.ViewHolder row(Home home, int position) {
        // RecyclerView returns null for a position that is not laid out, so this only serves rows
        // near the top.
        return (MyListAdapter.ViewHolder) home.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    private static List<String> contexts(DatabaseHandler db) {
        List<String> contexts = new ArrayList<>();
        for (WordContext wordContext : db.getAllContexts()) {
            contexts.add(wordContext.getContext());
        }
        return contexts;
    }

    private static void touch(View view, int action) {
        // A single pointer at (10, 10) with no meta state, dispatched straight to the view without
        // going through the input pipeline.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void opensOnHomeWithTheFourFixedExamples() {
        Home home = open(null);
        assertEquals(4, home.recyclerView.getAdapter().getItemCount());
        // Example rows read ": " followed by the context text.
        assertEquals(": I am Happy", text(home.recyclerView, 0));
        assertEquals(View.VISIBLE, home.floatingActionButton.getVisibility());
    }

    @Test
    public void savedContextsReplaceTheExamplesThreeNewestOnce() {
        // Five inserts with b twice: grouping leaves four contexts, b newest by its id 5, then d,
        // c, a; Home lists only the first three.
        for (String context : new String[] {"a", "b", "c", "d", "b"}) {
            db.addContext(new WordContext(context));
        }
        Home home = open(null);
        assertEquals(3, home.recyclerView.getAdapter().getItemCount());
        assertEquals(": b", text(home.recyclerView, 0));
        assertEquals(": d", text(home.recyclerView, 1));
        assertEquals(": c", text(home.recyclerView, 2));
    }

    @Test
    public void searchKeySavesTheContextAndListsItsWords() throws Exception {
        Home home = open(null);
        // With an empty field the search key only shows a toast, and the examples stay listed.
        home.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please type your context to start", ShadowToast.getTextOfLatestToast());
        assertTrue(home.recyclerView.getAdapter() instanceof MyListAdapterExample);

        home = search("I am happy");
        // One saved context, and 20 rows, which is the server's MAX_RESULTS cap that this phrase
        // reaches.
        assertEquals(List.of("I am happy"), contexts(db));
        assertEquals(20, home.adapter.getItemCount());
        assertEquals("Word: one", row(home, 0).textView.getText().toString());
        assertTrue(row(home, 0).meaning.getText().toString().startsWith("Meaning: the smallest whole number"));
        assertTrue(row(home, 0).sentence.getText().toString().startsWith("Sentence: he has the one"));
    }

    @Test
    public void contextWordNetDoesNotKnowListsNothing() throws Exception {
        // For words WordNet lacks the server answers with an empty results array, so an adapter is
        // still set, holding no rows.
        assertEquals(0, search("xyzzy plugh").adapter.getItemCount());
    }

    @Test
    public void tappingAnExampleSearchesIt() throws Exception {
        Home home = open(null);
        // Tapping a fixed example puts its text in the field and searches it, just as the search
        // key does.
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForResults(home);
        assertEquals("I am Happy", home.editText.getText().toString());
        assertEquals("Word: one", row(home, 0).textView.getText().toString());
    }

    @Test
    public void clearEmptiesTheFieldAndBringsTheExamplesBack() throws Exception {
        Home home = search("happy");
        // The clear icon shows only while the field holds text.
        assertEquals(View.VISIBLE, home.imageView.getVisibility());
        home.imageView.performClick();
        assertEquals("", home.editText.getText().toString());
        assertEquals(View.INVISIBLE, home.imageView.getVisibility());
        assertTrue(home.recyclerView.getAdapter() instanceof MyListAdapterExample);
    }

    @Test
    public void likeSavesTheContextAndWordOnceAndSwapsTheIcon() throws Exception {
        Home home = search("happy");
        MyListAdapter.ViewHolder row = row(home, 0);
        // Two taps move the tag from 1 to 2 and back, yet only one like row is saved: the second
        // tap adds no row.
        row.imageView.performClick();
        assertEquals("2", row.imageView.getTag());
        row.imageView.performClick();
        assertEquals("1", row.imageView.getTag());
        assertEquals(1, db.getAllLikes().size());
        assertEquals("happy", db.getAllLikes().get(0).getContext());
        // Trimmed because the stored word may carry surrounding spaces.
        assertEquals("blessed", db.getAllLikes().get(0).getWord().trim());
    }

    @Test
    public void aReusedRowShowsItsOwnItemsSentenceAndLikeAndKeepsItsSpeechEngine() {
        // Two rows with different sentences and like states, bound one after the other to the same
        // holder, the way RecyclerView recycles a row.
        ArrayList<MyListData> items = new ArrayList<>(List.of(new MyListData("glad", 1, "happy", new ArrayList<>(), ""),
                new MyListData("fortunate", 1, "lucky", new ArrayList<>(), "a fortunate man")));
        MyListAdapter adapter = new MyListAdapter(items, open(null).getActivity());
        adapter.setOnItemClickListner(item -> { });
        MyListAdapter.ViewHolder row = adapter.onCreateViewHolder(home().recyclerView, 0);
        adapter.onBindViewHolder(row, 0);
        TextToSpeech engine = row.textToSpeech;
        // Likes row 0 through the holder; after rebinding to row 1 the tag must read 1, and
        // binding row 0 again must give 2 back, so the like state travels with MyListData rather
        // than staying in the view.
        row.imageView.performClick();
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.sentence.getVisibility());
        assertEquals("1", row.imageView.getTag());
        // The holder keeps one TextToSpeech across binds instead of making one per bind.
        assertSame(engine, row.textToSpeech);
        adapter.onBindViewHolder(row, 0);
        assertEquals("2", row.imageView.getTag());
    }

    @Test
    public void likesScreenListsEachLike() {
        // Seeded before opening, so the likes screen finds it the first time it is shown.
        db.addLike(new WordContext("I am happy", "glad"));
        open(null);
        // The recognizer Home created; leaving Home must destroy it, and coming back must create a
        // new one that is still live.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        BottomNavigationView navigation = controller.get().findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_likes);
        // Fragment transactions commit asynchronously, so the looper is idled before the new
        // screen's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(recognizer).isDestroyed());
        RecyclerView history = controller.get().findViewById(R.id.history);
        // A like is shown on two lines, its context and then its word.
        assertEquals("Context : I am happy\nWord : glad", text(history, 0));
        navigation.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(": I am Happy", text(home().recyclerView, 0));
        assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void tappingATitleShowsItsMeaningAndSavesTheWord() throws Exception {
        Home home = search("happy");
        row(home, 0).textView.performClick();
        // The meaning is fetched over the network, so the dialog is waited for rather than
        // expected at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("blessed", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("highly favored or fortunate"));
        // The tapped word is saved exactly once in the words table.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "words", "word = 'blessed'"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The server answers {} for an unknown word, which gives a toast instead of a dialog.
        home.getWordMeaning("xyzzy");
        waitFor(() -> "Cant find this word. Please try with different text".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingAWordOfAMeaningTurnsItRedAndShowsItsMeaning() throws Exception {
        Home home = search("happy");
        Spanned meaning = (Spanned) row(home, 0).meaning.getText();
        // Words of a meaning are MyClickableSpan spans; the first one here carries characterized.
        MyClickableSpan span = meaning.getSpans(0, meaning.length(), MyClickableSpan.class)[0];
        assertEquals("characterized", span.word);
        span.onClick(row(home, 0).meaning);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("characterized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Read again after the click; updateDrawState on a fresh paint exposes the color the
        // tapped span now draws with.
        meaning = (Spanned) row(home, 0).meaning.getText();
        TextPaint paint = new TextPaint();
        meaning.getSpans(0, meaning.length(), MyClickableSpan.class)[0].updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
    }

    @Test
    public void speakerSpeaksTheTitle() throws Exception {
        MyListAdapter.ViewHolder row = row(search("happy"), 0);
        row.speak.performClick();
        // The speaker reads the title as displayed, label included.
        assertEquals("Word: blessed", shadowOf(row.textToSpeech).getLastSpokenText());
    }

    @Test
    public void holdingTheMicrophoneRecognizesSpeechAndSearchesIt() throws Exception {
        // With the permission granted, pressing the button starts listening at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Home home = open(null);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        touch(home.floatingActionButton, MotionEvent.ACTION_DOWN);
        // The button grows to half the screen width while held and drops back to a third when
        // released.
        assertEquals(width / 2, home.floatingActionButton.getCustomSize());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("Listening...", home.editText.getHint().toString());
        touch(home.floatingActionButton, MotionEvent.ACTION_UP);
        assertEquals(width / 3, home.floatingActionButton.getCustomSize());

        Bundle results = new Bundle();
        // Two candidates are delivered; the first, happy, is the one put in the field and
        // searched.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("happy", "hippy")));
        shadowOf(recognizer).triggerOnResults(results);
        waitForResults(home);
        assertEquals("happy", home.editText.getText().toString());
        assertEquals("Word: blessed", row(home, 0).textView.getText().toString());
    }

    @Test
    public void pressingTheMicrophoneWithoutPermissionAsksForIt() {
        Home home = open(null);
        // Without the permission a press only requests it, so the button keeps its size.
        int size = home.floatingActionButton.getCustomSize();
        touch(home.floatingActionButton, MotionEvent.ACTION_DOWN);
        assertEquals(size, home.floatingActionButton.getCustomSize());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        // Once the system says a rationale should be shown, the next press shows an explaining
        // dialog instead.
        shadowOf(controller.get().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        touch(home.floatingActionButton, MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("App needs access for microphone"));
    }

    @Test
    public void sharedTextIsSearchedOnce() throws Exception {
        // Shared plain text is searched as the app opens, with no key press.
        Home home = open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "happy"));
        waitForResults(home);
        assertEquals("Word: blessed", row(home, 0).textView.getText().toString());
        // After recreation the shared text is not searched again: the list shows the saved context
        // as an example, and the contexts table still holds one row.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(": happy", text(home().recyclerView, 0));
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "contexts"));
    }

    @Test
    public void scrollingHidesTheMicrophoneAndIdleShowsIt() {
        Home home = open(null);
        // Scrolling by 50 pixels hides the microphone button; two seconds of looper time with no
        // scrolling bring it back.
        home.recyclerView.smoothScrollBy(0, 50);
        assertFalse(home.floatingActionButton.isOrWillBeShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(home.floatingActionButton.isOrWillBeShown());
    }
}
