/*
 * Supplies rows for a list of menu entries, each a label with an icon drawn to its left. The
 * constructor copies the label and icon arrays into lists, and getView pairs them by position, so
 * menuIcons needs an entry at every label index.
 */
package ordi.general.completethesong.activity.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuAdapter extends BaseAdapter {




	Context mContext;
	ArrayList<String> mGeneralList;
	ArrayList<Integer> mIconList;
	
	public MenuAdapter(Context context, String[] list, Integer[] menuIcons) {
		mContext = context;
		mGeneralList = new ArrayList<String>(Arrays.asList(list));
		mIconList = new ArrayList<Integer>(Arrays.asList(menuIcons));
	}

	@Override
	public int getCount() {
		return mGeneralList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGeneralList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused; the label is set to
		// black and the icon resource id is placed at the left of the text.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(android.R.layout.simple_list_item_1,
				parent, false);
		TextView textView = rowView.findViewById(android.R.id.text1);
		textView.setTextColor(Color.BLACK);
		textView.setText(mGeneralList.get(position));
		textView.setCompoundDrawablesWithIntrinsicBounds(mIconList
				.get(position), 0, 0, 0);
		return rowView;
	}
}
