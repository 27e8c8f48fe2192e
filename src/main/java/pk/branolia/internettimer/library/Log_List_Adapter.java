/*
 * An ArrayAdapter that inflates layoutId for each new row and writes start, duration and stop into
 * three TextViews, with the dates going through Constants.getFormattedDateFromTimestamp.
 */
package pk.branolia.internettimer.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pk.wiseapps.internettimer.R;

/**
 * Shows each Log_List_Item with its times formatted and its duration in minutes.
 */
public class Log_List_Adapter extends ArrayAdapter<Log_List_Item> {

	int layoutId;

	public Log_List_Adapter(Context context,int layoutId,List<Log_List_Item> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; every text is rewritten below, so a recycled row keeps
		// nothing from its earlier item.
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);

		// Duration uses integer division: "600000" ms shows "10 min" and "90000" shows "1 min",
		// dropping the remainder. A stop time of exactly "0" shows "Not finished" instead of a
		// date.
		Log_List_Item item = getItem(position);
		String format = "MMM d, hh:mm:ss a";
		((TextView)convertView.findViewById(R.id.txtStartTime)).setText(
				Constants.getFormattedDateFromTimestamp(Long.parseLong(item.startTime), format));
		((TextView)convertView.findViewById(R.id.txtDuration)).setText(
				Long.parseLong(item.duration) / 60000 + " min");
		((TextView)convertView.findViewById(R.id.txtStopTime)).setText("0".equals(item.stopTime)
				? "Not finished" : Constants.getFormattedDateFromTimestamp(Long.parseLong(item.stopTime), format));
		return convertView;
	}
}
