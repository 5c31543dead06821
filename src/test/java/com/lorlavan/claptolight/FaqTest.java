/*
 * Checks the FAQ screen's expanding list. faq_items holds questions and answers in alternating
 * pairs, so the list has half as many rows, and row 1 shows items[2] as its question and items[3]
 * as its answer. Tapping a question opens its answer and turns the arrow to 180 degrees, while
 * other rows stay closed. A second tap closes it and turns the arrow back to 0.
 */
package com.lorlavan.claptolight;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void tapOpensAnswerAndTurnsArrowSecondTapCloses() {
        FAQ_Activity faq = Robolectric.buildActivity(FAQ_Activity.class).setup().get();
        RecyclerView list = faq.findViewById(R.id.QsAnsList);
        String[] items = faq.getResources().getStringArray(R.array.faq_items);
        assertEquals(items.length / 2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals(items[2], ((TextView) row.findViewById(R.id.qs)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ansParent).getVisibility());

        row.findViewById(R.id.qsParent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after idling, so the checks read whatever view the list now
        // holds at position 1.
        row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ansParent).getVisibility());
        assertEquals(items[3], ((TextView) row.findViewById(R.id.ans)).getText().toString());
        assertEquals(180f, row.findViewById(R.id.downIcon).getRotation(), 0f);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ansParent).getVisibility());

        row.findViewById(R.id.qsParent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row = list.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.ansParent).getVisibility());
        assertEquals(0f, row.findViewById(R.id.downIcon).getRotation(), 0f);
    }
}
