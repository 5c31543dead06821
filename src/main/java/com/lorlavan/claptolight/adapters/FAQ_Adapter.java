package com.lorlavan.claptolight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.adapters.model.FAQ_Model;

import java.util.List;

/**
 * Expandable FAQ list. Each model's isAnsVisible flag decides whether its answer row is shown and
 * which way the arrow points.
 */
public class FAQ_Adapter extends RecyclerView.Adapter<FAQ_Adapter.FAQ_Holder> {
    Context mContext;
    List<FAQ_Model> mFAQ_Model;

    public FAQ_Adapter(Context context, List<FAQ_Model> faq_models) {
        this.mContext = context;
        this.mFAQ_Model = faq_models;
    }
    /*
    We first create a view holder of android item.
    We have bind the view to the custom Viewholder
    which we have created
    */

    @NonNull
    @Override
    public FAQ_Holder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item_layout, parent, false);
        return new FAQ_Holder(v);
    }

     /*
    The bindViewHolder allows us to assign different values to
    the views created in the the viewholder we just created
    */
    @Override
    public void onBindViewHolder(@NonNull final FAQ_Holder holder, final int position) {
        holder.qs.setText(mFAQ_Model.get(position).getQs());
        holder.ans.setText(mFAQ_Model.get(position).getAns());

        // Both branches set visibility and rotation because holders are recycled. Otherwise a
        // reused row would keep the previous item's open or closed state. The arrow is turned 180
        // degrees while open.
        if (mFAQ_Model.get(position).isAnsVisible()) {
            holder.ansParent.setVisibility(View.VISIBLE);
            holder.downIcon.setRotation(180);
        } else {
            holder.ansParent.setVisibility(View.GONE);
            holder.downIcon.setRotation(0);
        }

        holder.qsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bind-time value. Flipping the flag and calling
                // notifyDataSetChanged rebinds every row, which also refreshes the position
                // captured by each listener. The set() stores the same object back.
                FAQ_Model item = mFAQ_Model.get(position);
                item.setAnsVisible(!item.isAnsVisible());
                mFAQ_Model.set(position, item);
                notifyDataSetChanged();
            }
        });
    }

    /*
    This method simply returns the number of items we have.
    */
    @Override
    public int getItemCount() {
        return mFAQ_Model.size(); //return the size of the list
    }

    /*
    This class extends the ViewHolder and it is respponsible
    for holding the values for each item which are added to the
    recycler view.
    */
    class FAQ_Holder extends RecyclerView.ViewHolder {
        public TextView qs;
        public TextView ans;
        LinearLayout qsParent;
        LinearLayout ansParent;
        ImageView downIcon;

        public FAQ_Holder(View view) {
            super(view);
            qs = view.findViewById(R.id.qs);
            ans = view.findViewById(R.id.ans);
            qsParent = view.findViewById(R.id.qsParent);
            ansParent = view.findViewById(R.id.ansParent);
            downIcon = view.findViewById(R.id.downIcon);
        }
    }
}
