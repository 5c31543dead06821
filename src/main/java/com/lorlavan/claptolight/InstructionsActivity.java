/*
 * Shows the instruction pages in a ViewPager with tab dots. On opening it stores false under
 * "instructions" in the "spdata" preferences. Both the skip text and the got-it text open
 * MainActivity and finish this activity, so the instructions are left behind on the back stack.
 */
package com.lorlavan.claptolight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlavan.claptolight.adapters.ViewPagerInstructionsAdapter;
import com.google.android.material.tabs.TabLayout;

public class InstructionsActivity extends AppCompatActivity {
    ViewPager viewPager;
    PagerAdapter adapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private TextView skip;
    private TextView gotIt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        // commit writes the flag synchronously before the pages are set up.
        sharedPreferences = getSharedPreferences("spdata", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("instructions", false);
        editor.commit();
        viewPager = findViewById(R.id.view_pager_instructions);
        skip = findViewById(R.id.skip_text_view);
        gotIt = findViewById(R.id.got_it_text_view);
        TabLayout indicator = findViewById(R.id.tabDots);
        adapter = new ViewPagerInstructionsAdapter(this);
        viewPager.setAdapter(adapter);
        // The dot indicator is optional in the layout; without it the pager still works.
        if(indicator != null)
            indicator.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page index 2 (the third page) swaps skip for got-it. onPageScrolled reports the
                // leftmost visible page, so swiping back from page 2 shows skip again once
                // position becomes 1.
                if (position == 2) {
                    skip.setVisibility(View.GONE);
                    gotIt.setVisibility(View.VISIBLE);
                } else {
                    skip.setVisibility(View.VISIBLE);
                    gotIt.setVisibility(View.GONE);
                }
                // These listeners are set again on every scroll callback; each one does the same
                // thing, so setting them repeatedly only replaces identical handlers.
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InstructionsActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                gotIt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InstructionsActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
