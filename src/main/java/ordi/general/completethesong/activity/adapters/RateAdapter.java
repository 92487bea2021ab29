/*
 * Renders a rating table of Person entries, one row per person showing place, full name and score.
 * getView inflates fragment_rate_row only when no recycled view is offered, keeps its three
 * TextViews in a ViewHolderItem stored as the view's tag, and refills them on every call, whether
 * the row is new or reused.
 */
package ordi.general.completethesong.activity.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

import ordi.general.completethesong.activity.DataObject.Person;
import ordi.general.completethesong.activity.R;

public class RateAdapter extends BaseAdapter {

	private Context mContext;
	private Vector<Person> persons;

	public RateAdapter(Context context, Vector<Person> persons) {
		mContext = context;
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Person p = persons.elementAt(position);
		ViewHolderItem viewHolder;
		if (convertView == null) {
			// The context is cast to Activity to get its layout inflater, so the adapter must be
			// built with an Activity.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.fragment_rate_row, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.place = convertView
					.findViewById(R.id.place_rate);
			viewHolder.place
					.setCompoundDrawablesWithIntrinsicBounds(
							p.isOwn()?p.getImageResource():0,
							0, 0, 0);
			viewHolder.fullName = convertView
					.findViewById(R.id.full_name_rate);
			viewHolder.score = convertView
					.findViewById(R.id.score_rate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		viewHolder.place.setText(p.getmPlace());
		// Set again on every bind because a recycled row may have shown another person: only an
		// entry marked own shows its image resource, others get 0, which clears the drawable.
		viewHolder.place
				.setCompoundDrawablesWithIntrinsicBounds(
						p.isOwn()?p.getImageResource():0,
						0, 0, 0);
		viewHolder.fullName.setText(p.getmFullName());
		viewHolder.score.setText(p.getmScore());
		return convertView;
	}

	class ViewHolderItem {
		TextView place;
		TextView fullName;
		TextView score;
	}

}
