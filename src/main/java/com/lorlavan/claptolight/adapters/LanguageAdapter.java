package com.lorlavan.claptolight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.ChooseLanguageActivity;
import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.adapters.model.LanguageModel;

import java.util.ArrayList;

/**
 * Single-choice language list. mSelectedPosition is the only row shown checked.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    Context mContext;
    ArrayList<LanguageModel> mLanguageModel;
    int mSelectedPosition;

    /**
     * position is the initial selection. A value outside the list leaves every row unchecked.
     */
    public LanguageAdapter(Context context,ArrayList<LanguageModel> languageModels,int position) {
        this.mContext = context;
        this.mLanguageModel = languageModels;
        this.mSelectedPosition = position;
    }
    /*
    We first create a view holder of android item.
    We have bind the view to the custom Viewholder
    which we have created
    */

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_layout, parent, false);
        return new LanguageHolder(v);
    }

     /*
    The bindViewHolder allows us to assign different values to
    the views created in the the viewholder we just created
    */
    @Override
    public void onBindViewHolder(@NonNull final LanguageHolder holder, final int position) {
        holder.languageText.setText(mLanguageModel.get(position).getLanguage());
        holder.clapToFindText.setText(mLanguageModel.get(position).getClapToFindText());

        // Both branches set the image because holders are recycled. Otherwise a reused row could
        // keep a stale check mark.
        if (position == mSelectedPosition){
            holder.selectedView.setImageResource(R.drawable.checkbox_selected);
        }else{
            holder.selectedView.setImageResource(R.drawable.checkboc_unselected);
        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selection is updated before notifyDataSetChanged so the rebind moves the check
                // mark. The context must be a ChooseLanguageActivity, which receives the chosen
                // language key.
                mSelectedPosition = position;
                notifyDataSetChanged();
                ((ChooseLanguageActivity)mContext).onLanguageSelected(mLanguageModel.get(mSelectedPosition).getLanguageKey());

            }
        });
    }

    /*
    This method simply returns the number of items we have.
    */
    @Override
    public int getItemCount() {
        return mLanguageModel.size(); //return the size of the list
    }

    /*
    This class extends the ViewHolder and it is respponsible
    for holding the values for each item which are added to the
    recycler view.
    */
    class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView clapToFindText;
        public TextView languageText;
        ImageView selectedView;
        RelativeLayout parentLayout;

        public LanguageHolder(View view) {
            super(view);
            clapToFindText = view.findViewById(R.id.clapToFindText);
            languageText = view.findViewById(R.id.language);
            selectedView = view.findViewById(R.id.selectedView);
            parentLayout = view.findViewById(R.id.parentlayout);
        }
    }
}
