// Stand-in for the discrete-seekbar library's DiscreteSeekBar (not served by any registry):
// a SeekBar whose every progress change passes through the NumericTransformer.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    private NumericTransformer numericTransformer;
    private OnSeekBarChangeListener changeListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                if (changeListener != null)
                    changeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (changeListener != null)
                    changeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (changeListener != null)
                    changeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        numericTransformer = transformer;
        showValue(getProgress());
    }

    /**
     * This stub only writes the transformed value into the content description, unlike the
     * library, which shows it in a floating indicator bubble above the thumb.
     */
    private void showValue(int progress) {
        if (numericTransformer != null)
            setContentDescription(String.valueOf(numericTransformer.transform(progress)));
    }
}
