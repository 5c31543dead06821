/*
 * Builds the FAQ screen. A flat string array whose items alternate question, answer, question,
 * answer is turned into FAQ_Model pairs and shown in a vertical RecyclerView list. The top bar
 * shows a bold title and a back button that closes the activity.
 */
package com.lorlavan.claptolight;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.adapters.FAQ_Adapter;
import com.lorlavan.claptolight.adapters.model.FAQ_Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQ_Activity extends AppCompatActivity{

    RecyclerView mFaqList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLocaleConfig(this);
        setContentView(R.layout.activity_f_a_q_);

        mFaqList = findViewById(R.id.QsAnsList);
        setAdapter();

        String text = "<b>" + getString(R.string.faqText) + "</b>";
        TextView titleFAQ = findViewById(R.id.topBar).findViewById(R.id.topBarText);
        ImageView backButton = findViewById(R.id.topBar).findViewById(R.id.goBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FAQ_Activity.this.finish();
            }
        });
        // Html.fromHtml with a mode flag exists only from API 24 (N); older versions use the
        // one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            titleFAQ.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        }else{
            titleFAQ.setText(Html.fromHtml(text));
        }

    }

    private void setAdapter() {
        List<String> questionAnswers = Arrays.asList(getResources().getStringArray(R.array.faq_items));
        ArrayList<FAQ_Model> questionAnswerList = new ArrayList<>();
        // Walks the array two items at a time; the size-1 bound means an odd trailing item is
        // dropped. For example, 5 items give the pairs (0,1) and (2,3), and item 4 is ignored.
        for (int i = 0; i < (questionAnswers.size()-1); i+=2) {
            FAQ_Model faqModel = new FAQ_Model(questionAnswers.get(i),questionAnswers.get(i+1),false);
            questionAnswerList.add(faqModel);
        }
        FAQ_Adapter adapter = new FAQ_Adapter(this,questionAnswerList);
        mFaqList.setLayoutManager(new LinearLayoutManager(this));
        mFaqList.setAdapter(adapter);
    }


}
