/*
 * Runs the app once as a command-line program: main joins its arguments into one text, starts the
 * word server, then runs this class's single test through JUnit so that Robolectric can host
 * MainActivity. The test opens the app with that text shared into it, or plainly when the text is
 * empty, waits for search results, and then prints the field, the visible texts of every listed
 * row, and any latest dialog or toast. The process exits with 0 only when the run passed.
 */
package com.rentelio.scooel.contextionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app with Robolectric as its host: MainActivity, launched plainly or with the given
 * text shared into it, then prints what the screen shows. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) throws Exception {
        // Handed over as a system property because JUnit creates the test instance itself; no
        // arguments give an empty text and so a plain launch.
        System.setProperty("launcher.text", String.join(" ", args).trim());
        Server.start();
        Result result = new JUnitCore().run(Launcher.class);
        // Only the stack traces of failures are printed; a passing run prints nothing but the
        // screen.
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String text = System.getProperty("launcher.text");
        Intent intent = text.isEmpty() ? null
                : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Home home = (Home) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits at most 200 rounds of 50 ms, about ten seconds, and only when text was shared;
        // unlike the tests it does not fail on a timeout but prints whatever is showing.
        for (int i = 0; i < 200 && !text.isEmpty() && home.recyclerView.getAdapter() != home.adapter; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Field: " + home.editText.getText());
        RecyclerView.Adapter adapter = home.recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound here rather than read from the list, so rows below the
            // visible part are printed too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(home.recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println("Row " + (i + 1) + ":");
            print(row.itemView);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // Text views that are not visible are left out, and leaf views that are not text views
        // print nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
