/*
 * Wraps a BaseAdapter whose rows are drawn by a DrawList callback, so callers supply only the list
 * and the drawing code. setNewAdapter replaces the adapter, so getAdapter must be called again and
 * the result attached to the list view. The no-argument constructor leaves the adapter null, and
 * getAdapter and triggerChange only work after setNewAdapter.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentezo.g3wlan.client.beijing.interfaces.DrawList;

import java.util.List;

public class ListviewManager {

	private MyAdapter adapter;

	public ListviewManager() {

	}

	public ListviewManager(List resource, DrawList draw) {
		adapter = new MyAdapter(resource, draw);
	}

	public void setNewAdapter(List resource, DrawList draw) {
		adapter = new MyAdapter(resource, draw);
	}

	public BaseAdapter getAdapter() {

		return adapter;
	}

	public void triggerChange(int id) {
		// The id is ignored; any call just makes the current adapter notify its observers.
		adapter.triggerChange(id);
	}

	private class MyAdapter extends BaseAdapter {

		private DrawList draw;
		private List content;

		public MyAdapter(List resource, DrawList draw) {
			this.draw = draw;
			content = resource;
		}

		// 被调用时为刷新显示内容
		private void triggerChange(int id) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return content.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so rows are reachable only through the draw callback.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 调用回调方法显示ListView的每一个item:对convertView进行赋值
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An empty or null list makes the callback draw with a null item; getCount would still
			// throw on a null list.
			if (content != null && content.size() > 0) {
				Object object = content.get(position);
				return draw.drawList(position, object, convertView, parent);
			}
			return draw.drawList(position, null, convertView, parent);

		}

	}
}
