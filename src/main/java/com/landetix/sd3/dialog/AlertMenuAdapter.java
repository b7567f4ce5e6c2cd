/*
 * Turns a dialog menu into list rows. The constructor merges an optional title row, the caller's
 * items, an optional extra row and an optional cancel row into one string list. It also records
 * each row's type in a parallel int array. getView picks one of four layouts by that type, reuses
 * a passed-in view only when its holder has the same type, and fills its popup_text TextView.
 * isEnabled makes the title row unclickable.
 */
package com.landetix.sd3.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.text.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * UI用のView変換クラス
 * 
 */
class AlertMenuAdapter extends BaseAdapter {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_SPECIAL = 2;
	public static final int TYPE_CANCEL = 3;
	private List<String> items;
	/**
	 * Sized to items + 3 before any row is added, so the title, extra and cancel rows always fit.
	 * Unset entries stay 0, which is TYPE_NORMAL.
	 */
	private int[] itemTypes;
	private Context context;
	private boolean hasTitle = false;

	public AlertMenuAdapter(final Context c, final String title, final String[] items, String subItem, String cancelItem) {
		if (items == null || items.length == 0) {
			this.items = new ArrayList<String>();
		} else {
			this.items = toList(items);
		}
		this.itemTypes = new int[this.items.size() + 3];
		this.context = c;
		// ダイアログのタイトルが設定されている場合は先頭にタイトルを追加する
		if (title != null && !title.equals("")) {
			this.itemTypes[0] = AlertMenuAdapter.TYPE_TITLE;
			this.hasTitle = true;
			// Inserting at 0 shifts the caller's items down one row, and their types stay 0, so
			// only index 0 needs marking. Example: items {A,B} with title T give rows T,A,B with
			// types 1,0,0.
			this.items.add(0, title);
		}
		if (subItem != null && !subItem.equals("")) {
			// The current size is the index this row is about to take: with rows T,A,B the extra
			// row goes to index 3.
			this.itemTypes[this.items.size()] = AlertMenuAdapter.TYPE_SPECIAL;
			this.items.add(subItem);
		}
		if (cancelItem != null && !cancelItem.equals("")) {
			this.itemTypes[this.items.size()] = AlertMenuAdapter.TYPE_CANCEL;
			this.items.add(cancelItem);
		}
	}

	@Override
	public long getItemId(final int index) {
		return 0L;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public boolean isEnabled(final int position) {
		if (position == 0 && this.hasTitle) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, final View view,
			final ViewGroup parent) {
		View view2 = null;
		final String item = (String) getItem(position);
		final int type = this.itemTypes[position];
		MenuItemHolder holder;
		// A recycled view is reused only when its holder was built for the same row type, because
		// each type inflates a different layout.
		if (view == null
				|| ((MenuItemHolder) view.getTag()).type != type) {
			holder = new MenuItemHolder();
			if (type == AlertMenuAdapter.TYPE_CANCEL) {
				view2 = View.inflate(context, BaseActivity
						.getResourceId("layout.alert_dialog_menu_list_layout_cancel"),
						null);
			} else if (type == AlertMenuAdapter.TYPE_NORMAL) {
				view2 = View.inflate(context, BaseActivity
						.getResourceId("layout.alert_dialog_menu_list_layout"),
						null);
			} else if (type == AlertMenuAdapter.TYPE_TITLE) {
				view2 = View.inflate(context, BaseActivity
						.getResourceId("layout.alert_dialog_menu_list_layout_title"),
						null);
			} else if (type == AlertMenuAdapter.TYPE_SPECIAL) {
				view2 = View.inflate(context, BaseActivity
						.getResourceId("layout.alert_dialog_menu_list_layout_special"),
						null);
			}
			holder.text = (TextView) view2.findViewById(BaseActivity
					.getResourceId("id.popup_text"));
			holder.type = type;
			view2.setTag(holder);
		} else {
			view2 = view;
			holder = (MenuItemHolder) view2.getTag();
		}
		holder.text.setText(item);
		return view2;
	}

	/**
	 * Returns null for null or empty input, so the constructor checks emptiness itself. Otherwise
	 * it returns a growable ArrayList, which the constructor needs because it inserts rows into
	 * the result.
	 */
	public static List<String> toList(final String[] strings) {
		if (strings == null || strings.length == 0) {
			return null;
		}
		final List<String> tmp_list = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			tmp_list.add(strings[i]);
		}
		return tmp_list;
	}

	static class MenuItemHolder {

		TextView text;
		int type;
	}

}
