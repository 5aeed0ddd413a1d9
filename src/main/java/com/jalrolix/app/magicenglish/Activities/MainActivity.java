/*
 * Shows a screen that switches between a stories fragment and a rhymes fragment inside
 * R.id.fragment_container. onCreate starts on stories, and each tab button replaces the fragment,
 * sets the toolbar title and swaps the yellow highlight between the two buttons. Both the toolbar
 * back button and the system back key go to LearningKitsActivity. They forward the five child
 * extras from the launching intent and then finish this screen.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Fragments.RhymesFragment;
import com.jalrolix.app.magicenglish.Fragments.StoriesFragment;
import com.jalrolix.app.magicenglish.R;

public class MainActivity extends AppCompatActivity {

    private Fragment fragment;
    /**
     * Kept for the whole activity so that onCreate and both tab listeners can each begin their own
     * transaction on it.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private String videoID;
    ImageButton back;
    TextView toolbarTitle;
    private Button rhymes, stories;
    /**
     * The launching intent is stored so that onBackPressed can copy its child extras forward. It
     * is set first in onCreate, before any back handler is wired.
     */
    private Intent data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        data = getIntent();

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        stories = (Button) findViewById(R.id.stories);
        rhymes = (Button) findViewById(R.id.rhymes);

        // The selected tab is yellow and the other is white. Stories starts selected to match the
        // fragment and title set below.
        rhymes.setBackgroundColor(getResources().getColor(R.color.white));
        stories.setBackgroundColor(getResources().getColor(R.color.yellow));

        fragment = new StoriesFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
        toolbarTitle.setText("Stories");

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        stories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new transaction is built on every click, because a committed
                // FragmentTransaction cannot be committed again.
                final FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                // A new instance is made even when stories is already showing, so tapping the
                // selected tab reloads it.
                fragment = new StoriesFragment();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
                toolbarTitle.setText("Stories");
                rhymes.setBackgroundColor(getResources().getColor(R.color.white));
                stories.setBackgroundColor(getResources().getColor(R.color.yellow));
            }
        });

        rhymes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragment = new RhymesFragment();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
                rhymes.setBackgroundColor(getResources().getColor(R.color.yellow));
                stories.setBackgroundColor(getResources().getColor(R.color.white));
                toolbarTitle.setText("Rhymes");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the stack. It starts LearningKitsActivity with childID, parentID,
        // kidName, gender and schoolName taken from the launching intent, then finishes this
        // activity.
        Intent i = new Intent(MainActivity.this, LearningKitsActivity.class);
        i.putExtra("childID", data.getStringExtra("childID"));
        i.putExtra("parentID", data.getStringExtra("parentID"));
        i.putExtra("kidName", data.getStringExtra("kidName"));
        i.putExtra("gender", data.getStringExtra("gender"));
        i.putExtra("schoolName", data.getStringExtra("schoolName"));
        startActivity(i);
        finish();
    }
}
