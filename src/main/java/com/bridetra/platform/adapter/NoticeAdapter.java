/*
 * Backs a ListView of notices, showing each item's title and content in the platform's built-in
 * two-line row layout. The caller's list is kept by reference, so the count and rows reflect later
 * changes to it.
 */
package com.bridetra.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.platform.bean.NoticeItem;

import java.util.List;

/**
 * 公告列表：每条显示标题和内容
 */
public class NoticeAdapter extends BaseAdapter {

	private Activity activity;
	private List<NoticeItem> items;

	public NoticeAdapter(Activity activity, List<NoticeItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the two-line layout, so only a null convertView is inflated.
		// Passing false leaves attaching the row to the ListView.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NoticeItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getContent());
		return convertView;
	}
}
