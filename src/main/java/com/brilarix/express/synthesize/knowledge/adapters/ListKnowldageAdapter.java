/*
 * Binds a list of Knowledge records to rows of a list view. Every call to getView inflates a new
 * row, fills title, date, id and read-status text from the record at that position, and shows the
 * read-status image when the record's tempFlag is "1". The adapter keeps the caller's list by
 * reference.
 */
package com.brilarix.express.synthesize.knowledge.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeService;

import java.util.List;

public class ListKnowldageAdapter extends BaseAdapter {
	 /**日志名称*/
	private static final String TAG = "ListKnowldageAdapter";
	public List<Knowledge> list;
	private Context context;
	LayoutInflater inflater;
	private KnowledgeService knowledgeService;

	public ListKnowldageAdapter(List list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
    }
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so getView is never asked for a position.
		return list == null ? 0 : list.size();

	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.activity_knowledge_item, null);
		TextView title = (TextView) convertView.findViewById(R.id.tx_title);
		TextView date = (TextView) convertView.findViewById(R.id.tx_date);
		TextView isread= (TextView)convertView.findViewById(R.id.tx_isread);
		TextView id= (TextView)convertView.findViewById(R.id.tx_id);
		ImageView	image=(ImageView)convertView.findViewById(R.id.dis_isread);
		title.setText(list.get(position).title);
        date.setText(list.get(position).date);
        String idin = list.get(position).id;
        String read= list.get(position).isRead;
        
        // The DAO's two list queries set tempFlag to "1" for rows whose ISREAD is 未读. The image is
        // only ever made visible here, never hidden.
        if(list.get(position).tempFlag.equals("1")){
        	image.setVisibility(View.VISIBLE);
        	
        }
        id.setText(idin);
        isread.setText(read);
		return convertView;
	}
}
