/*
 * Shows a two-column grid of six languages, each with a sample phrase, native name and locale
 * code, and preselects the one matching the saved locale. onLanguageSelected takes a locale code,
 * stores it and applies it through Utility. Apply sets a static flag on MainActivity and closes
 * the screen, while the back arrow only closes it.
 */
package com.lorlavan.claptolight;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.adapters.LanguageAdapter;
import com.lorlavan.claptolight.adapters.model.LanguageModel;

import java.util.ArrayList;

public class ChooseLanguageActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView                    mLanguageRecycler;
    TextView                        mApply;
    LanguageAdapter                 mAdapter;
    int                             mSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        mLanguageRecycler = findViewById(R.id.languageRecycler);
        mApply = findViewById(R.id.apply);
        mApply.setOnClickListener(this);
        // The title and back arrow both sit inside the included topBar layout, so they are looked
        // up through it.
        TextView mTitle = findViewById(R.id.topBar).findViewById(R.id.topBarText);
        ImageView mGoBack = findViewById(R.id.topBar).findViewById(R.id.goBack);
        mGoBack.setOnClickListener(this);
        // The string needs at least two space-separated words, or indexing [1] throws. Words after
        // the second are dropped, so "Pick a language" becomes "<b>Pick</b> a".
        String mTitleData = getString(R.string.choose_language_dialog_title);
        // Only the first word of the title is shown in bold
        mTitleData = "<b>" + mTitleData.split(" ")[0] + "</b> " + mTitleData.split(" ")[1];
        // The flag-taking fromHtml exists only from API 24; older versions use the one-argument
        // form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitle.setText(Html.fromHtml(mTitleData, Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTitle.setText(Html.fromHtml(mTitleData));
        }
        setAdapter();
    }

    public void setAdapter() {
        // The order here must match the indices in getLanguageIndex, since that index picks the
        // preselected cell.
        ArrayList<LanguageModel> mData = new ArrayList<>();


        // Arguments are a sample phrase with line breaks, the native language name and the locale
        // code.
        mData.add(new LanguageModel("Clap\n\n" + "to Light\n", "English","en"));

        mData.add(new LanguageModel("Aplaudir\n\n" + "a la luz\n", "Española", "es"));

        mData.add(new LanguageModel("Applau\ndissez\n" + "à la lumière\n", "Française", "fr"));

        mData.add(new LanguageModel("Bertepuk\ntangan\n" + "untuk menyalakan\n", "Indonesia", "in"));

        mData.add(new LanguageModel("ताली\n\n" + "से रोशनी\n", "हिन्दी", "hi"));

        mData.add(new LanguageModel("Bata\npalmas\n" + "para a luz\n", "Português", "pt"));

        // The third argument is the saved locale's position in this list.
        mAdapter = new LanguageAdapter(ChooseLanguageActivity.this, mData, getLanguageIndex());
        mLanguageRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        mLanguageRecycler.setAdapter(mAdapter);
    }

    int getLanguageIndex() {
        // Maps the saved code to its list position. Any unlisted code falls back to 0, the English
        // entry.
        switch(Utility.getLocale(this)) {
            case "en":
                return 0;
            case "es":
                return 1;
            case "fr":
                return 2;
            case "in":
                return 3;
            case "hi":
                return 4;
            case "pt":
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Takes one of the codes listed in setAdapter. The code is stored with setLocale before
     * setLocaleConfig is called.
     */
    public void onLanguageSelected(String language) {
        Utility.setLocale(this, language);
        Utility.setLocaleConfig(this);
    }
    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through and do nothing.
        switch (view.getId()) {
            case R.id.apply:
                // Apply sets the flag for MainActivity and closes this screen; the language change
                // is made in onLanguageSelected.
                MainActivity.mChooseLanguage = true;
                finish();
                break;
            case R.id.goBack:
                finish();
                break;
        }
    }
}
