package com.lorlavan.claptolight.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavan.claptolight.MainActivity;
import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.adapters.model.Model;

/**
 * Array-backed list adapter. Each row shows a Model's getId() as a drawable resource and its
 * getValue() as text.
 */
public class CustomListViewAdapter extends ArrayAdapter<Model> {
	private Context context;	
	private Model[] modelItems = null;	
	
	public CustomListViewAdapter(Context context, Model[] resource) {
		super(context, R.layout.listview_row, resource);
		//copy all the or view objects and data 
		//to local variable
		this.context = context;
		this.modelItems = resource;		
	}		
	
	/**
	 * A new row is inflated on every call, and convertView is ignored. The context must be a
	 * MainActivity, or the cast throws ClassCastException. position must be within modelItems.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// inflate the layout for each list row
	    convertView = ((MainActivity)context).getLayoutInflater().inflate(R.layout.listview_row, parent, false);
	    
	    //Getting the fields to be filled from ImageView and TextView
	    ImageView image = (ImageView) convertView.findViewById(R.id.listview_row_image);
        TextView text = (TextView) convertView.findViewById(R.id.listview_row_text);

        //get and set image and text from the Model object
        //from list of modelitems
        image.setImageResource(modelItems[position].getId());
        text.setText(modelItems[position].getValue());

	    return convertView;
	}	
}
