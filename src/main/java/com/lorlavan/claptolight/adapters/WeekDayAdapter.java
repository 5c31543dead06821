package com.lorlavan.claptolight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.PauseDetectionActivity;
import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.Utility;

import java.util.List;

/**
 * One switch row per weekday. mWeekDayEnum[i] == 1 marks day i on, and the array must be at least
 * as long as mWeekDay.
 */
public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.WeekDayHolder> {
    Context mContext;
    List<String> mWeekDay;
    int[] mWeekDayEnum;

    public WeekDayAdapter(Context context, List<String> mWeekDay,int[] mWeekDayEnum) {
        this.mContext = context;
        this.mWeekDay = mWeekDay;
        this.mWeekDayEnum = mWeekDayEnum;
    }
    /*
    We first create a view holder of android item.
    We have bind the view to the custom Viewholder
    which we have created
    */

    @NonNull
    @Override
    public WeekDayHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_day_layout_file, parent, false);
        return new WeekDayHolder(v);
    }

     /*
    The bindViewHolder allows us to assign different values to
    the views created in the the viewholder we just created
    */
    @Override
    public void onBindViewHolder(@NonNull final WeekDayHolder holder, int position) {
        holder.weekDay.setText(mWeekDay.get(position));
        holder.switchButton.setThumbTintList(Utility.switchThumbColor(mContext));
        // The divider is hidden on the last row only and shown on every other row, since holders
        // are recycled.
        if (position == mWeekDay.size()-1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        // Any value other than 1 shows the switch off. The listener of the row's previous day is
        // dropped first, so setting the state reports no toggle.
        holder.switchButton.setOnCheckedChangeListener(null);
        if (mWeekDayEnum[position] == 1){
            holder.switchButton.setChecked(true);
        }else{
            holder.switchButton.setChecked(false);
        }

        // The listener reports the bind-time index and the new state. The context must be a
        // PauseDetectionActivity, or the cast throws ClassCastException on the first toggle.
        final int finalPosition = position;
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((PauseDetectionActivity)mContext).onWeekDayCheckedPosition(finalPosition,b);
            }
        });
    }

    /*
    This method simply returns the number of items we have.
    */
    @Override
    public int getItemCount() {
        return mWeekDay.size(); //return the size of the list
    }

    /*
    This class extends the ViewHolder and it is respponsible
    for holding the values for each item which are added to the
    recycler view.
    */
    class WeekDayHolder extends RecyclerView.ViewHolder {
        public TextView weekDay;
        SwitchCompat switchButton;
        View divider;
        ImageView downIcon;

        public WeekDayHolder(View view) {
            super(view);
            weekDay = view.findViewById(R.id.weekDay);
            switchButton = view.findViewById(R.id.switchButton);
            divider = view.findViewById(R.id.divider);
        }
    }
}
