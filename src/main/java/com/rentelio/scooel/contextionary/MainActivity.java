package com.rentelio.scooel.contextionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Shows Home, or the likes screen, above a bottom navigation. Plain text shared from another app
 * is handed to Home through {@link #text}.
 */
public class MainActivity extends AppCompatActivity {

    // Home searches this once when it opens, then clears it.
    public static String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                show(item.getItemId() == R.id.navigation_likes ? LikeHistory.newInstance() : Home.newInstance());
                return true;
            }
        });
        // A recreated activity keeps its fragments and does not take the shared text again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
                text = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
            show(Home.newInstance());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
