/*
 * A bank picker screen. onCreate shows a wait dialog and sends a SupportBankBean request with this
 * activity as its callback. handleResponse fills the shared banks list from the response, gives
 * hot banks the letter "#", sorts the list with BankComparator and refreshes BankAdapter. The
 * adapter uses the first character of each bank's display_letter as its section, so a header
 * appears above the first row of each letter, and only hot banks show a logo. Beans are created
 * and removed under the tag "BankSearchActivity".
 */
package com.baidu.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.transfer.beans.SupportBankBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.datamodel.Bank;
import com.baidu.transfer.datamodel.SupportBankResponse;
import com.baidu.transfer.utils.BankComparator;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class BankSearchActivity extends PluginBeanActivity {
	private ListView bankListView;
	private BankAdapter adapter;
	/**
	 * BankAdapter reads this list directly; each successful response refills it.
	 */
	final ArrayList banks = new ArrayList();
	private SupportBankBean supportBankBean;
	private BankComparator bankComparator;

	public void handleFailure(int beanId, int errorCode, String errorString) {
		GlobalUtils.safeDismissDialog(this.mAct, DIALOG_WAIT_S1);
		// Only a failure of the bank-list request shows its error text and closes the screen;
		// failures of other beans go to the base class.
		if (beanId == this.supportBankBean.getBeanId()) {
			GlobalUtils.toast(this.mAct, errorString);
			finish();
		} else {
			super.handleFailure(beanId, errorCode, errorString);
		}
	}

	public void handleResponse(int beanId, Object data, String message) {
		GlobalUtils.safeDismissDialog(this.mAct, DIALOG_WAIT_S1);
		if (beanId == this.supportBankBean.getBeanId()) {
			SupportBankResponse response = (SupportBankResponse) data;
			// When response.bank is null the list is not cleared, so hot banks are appended to
			// whatever it already holds.
			if (response != null && response.bank != null) {
				this.banks.clear();
				this.banks.addAll(Arrays.asList(response.bank));
			}
			if (data != null && response.bank_hot != null && response.bank_hot.length > 0) {
				for (Bank bank : response.bank_hot) {
					// The "#" letter is what makes the adapter give these banks the hot-bank
					// header and a logo.
					bank.display_letter = "#";
				}
				this.banks.addAll(Arrays.asList(response.bank_hot));
			}
			// The list is sorted even when nothing was added to it.
			Collections.sort(this.banks, this.bankComparator);
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(this.mAct, "wallet_transfer_select_bank"));
		this.bankComparator = new BankComparator();
		this.bankListView = (ListView) findViewById(ResUtils.id(this.mAct, "bank_listview"));
		initActionBar("wallet_transfer_select_bank");
		this.adapter = new BankAdapter();
		this.bankListView.setAdapter(this.adapter);
		// The dialog is dismissed in both handleResponse and handleFailure.
		GlobalUtils.safeShowDialog(this.mAct, DIALOG_WAIT_S1, "");
		// The bean is reused if it already exists; the tag passed here is the same one given to
		// removeAllBeans in onDestroy.
		if (this.supportBankBean == null) {
		    this.supportBankBean = (SupportBankBean) TransferBeanFactory.getInstance().getBean(this.mAct, 3,
		            "BankSearchActivity");
		}
		this.supportBankBean.setResponseCallback(this);
		this.supportBankBean.execBean();
	}

	public void onDestroy() {
		// Removes every bean registered under this screen's tag, including the bank request.
		BeanManager.getInstance().removeAllBeans("BankSearchActivity");
		super.onDestroy();
	}

	/**
	 * The section index is the char code of the first character of display_letter, so every bank
	 * needs a non-empty display_letter.
	 */
	class BankAdapter extends BaseAdapter implements SectionIndexer {
		private final LayoutInflater inflater = LayoutInflater.from(BankSearchActivity.this.mAct);

		private class ViewHolder {
			private LinearLayout titleLayout;
			private RelativeLayout itemLayout;
			private TextView titleView;
			private NetImageView logoView;
			private TextView nameView;

			ViewHolder() {
			}
		}

		public BankAdapter() {
		}

		public int getCount() {
			return BankSearchActivity.this.banks != null ? BankSearchActivity.this.banks.size() : 0;
		}

		/**
		 * Returns null past the end of the list instead of throwing.
		 */
		public Object getItem(int position) {
			return position < BankSearchActivity.this.banks.size() ? BankSearchActivity.this.banks
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getPositionForSection(int section) {
			int i = 0;
			while (i < getCount()) {
				// Scans the list in order for the first bank whose first letter equals the
				// section; the char widens to int, so 'A' matches 65.
				if (((Bank) BankSearchActivity.this.banks.get(i)).display_letter.charAt(0) != section) {
					i++;
				} else {
					return i;
				}
			}
			// Returns -1 when no bank has that letter.
			return -1;
		}

		public int getSectionForPosition(int position) {
			if (position < BankSearchActivity.this.banks.size()) {
				return ((Bank) BankSearchActivity.this.banks.get(position)).display_letter.charAt(0);
			}
			return 0;
		}

		/**
		 * Returns null, so the list gets no section labels.
		 */
		public Object[] getSections() {
			return null;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses the holder stored in the tag; a view without one is inflated fresh.
			if (convertView == null || convertView.getTag() == null) {
				convertView = this.inflater.inflate(ResUtils.layout(BankSearchActivity.this.mAct,
						"wallet_transfer_bank_info"), null);
				viewHolder = new ViewHolder();
				viewHolder.titleLayout = (LinearLayout) convertView.findViewById(ResUtils.id(
						BankSearchActivity.this.mAct, "bank_item_title_layout"));
				viewHolder.titleView = (TextView) convertView.findViewById(ResUtils.id(
						BankSearchActivity.this.mAct, "item_title"));
				viewHolder.logoView = (NetImageView) convertView.findViewById(ResUtils.id(
						BankSearchActivity.this.mAct, "bank_logo"));
				viewHolder.nameView = (TextView) convertView.findViewById(ResUtils.id(
						BankSearchActivity.this.mAct, "bank_name"));
				viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(ResUtils.id(
						BankSearchActivity.this.mAct, "bank_item_layout"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled row may now show a different position.
			viewHolder.itemLayout.setOnClickListener(new BankItemClickListener(this, position));
			int section = getSectionForPosition(position);
			String letter = ((Bank) BankSearchActivity.this.banks.get(position)).display_letter;
			// The header shows only on the first row of a letter. With letters [#, #, A], row 1
			// finds '#' first at row 0 and hides its header, while row 2 finds 'A' at row 2 and
			// shows "A". This assumes banks with the same letter sit next to each other.
			if (position == getPositionForSection(section)) {
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				if ("#".equals(letter)) {
					viewHolder.titleView.setText(ResUtils.getString(BankSearchActivity.this.mAct,
							"wallet_transfer_hot_bank"));
				} else {
					viewHolder.titleView.setText(letter);
				}
			} else {
				// Visibility is set in both branches because a recycled row keeps its previous
				// state.
				viewHolder.titleLayout.setVisibility(View.GONE);
			}
			// Only hot banks load a logo, from logo_url.
			if ("#".equals(letter)) {
				viewHolder.logoView.setVisibility(View.VISIBLE);
				viewHolder.logoView.setImageUrl(((Bank) BankSearchActivity.this.banks.get(position)).logo_url);
			} else {
				viewHolder.logoView.setVisibility(View.GONE);
			}
			viewHolder.nameView.setText(((Bank) BankSearchActivity.this.banks.get(position)).display_name);
			return convertView;
		}
	}
}
