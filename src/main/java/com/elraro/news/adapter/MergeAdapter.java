package com.elraro.news.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of several adapters shown one after another. A change in any part is passed on
 * as a change of the whole. The view type count is read when the list gets this adapter, so
 * parts added later need setAdapter again.
 */
public class MergeAdapter extends BaseAdapter {
	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	public void removeAll() {
		for (ListAdapter piece : pieces) {
			piece.unregisterDataSetObserver(observer);
		}
		pieces.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	/** The part holding the given position; position is made relative to it in at[0]. */
	private ListAdapter pieceAt(int[] at) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (at[0] < size) {
				return piece;
			}
			at[0] -= size;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public Object getItem(int position) {
		int[] at = {position};
		return pieceAt(at).getItem(at[0]);
	}

	@Override
	public long getItemId(int position) {
		int[] at = {position};
		return pieceAt(at).getItemId(at[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = {position};
		return pieceAt(at).getView(at[0], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int total = 0;
		for (ListAdapter piece : pieces) {
			total += piece.getViewTypeCount();
		}
		return Math.max(total, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int offset = 0;
		int at = position;
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (at < size) {
				int type = piece.getItemViewType(at);
				return type < 0 ? type : offset + type;
			}
			at -= size;
			offset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		for (ListAdapter piece : pieces) {
			if (!piece.areAllItemsEnabled()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] at = {position};
		return pieceAt(at).isEnabled(at[0]);
	}
}
