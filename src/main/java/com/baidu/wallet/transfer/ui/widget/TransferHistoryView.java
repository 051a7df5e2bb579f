/*
 * A RelativeLayout that shows a payee history list and switches between loading, empty and retry
 * states, which are drawn as ListView header views. The constructor inflates the layout, finds the
 * ListView and builds the adapter; initHeader then stacks an optional head, the title, the loading
 * view and the empty page, and only after that attaches the adapter. setHistoryData, setEmpty,
 * setRedo and showLoadding use views that initHeader creates, so initHeader has to run first. The
 * inner HistoryAdapter reads the outer historyData list directly. Row clicks go to the
 * ItemClickListener passed in with the data, and the retry views call the RedoListener.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.transfer.utils.AccountFormatter;
import com.baidu.wallet.transfer.datamodel.Payee;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史转账页面里的列表
 * 
 */
public class TransferHistoryView extends RelativeLayout {

    /**
     * 列表控件
     */
    ListView listView;
    /**
     * 列表中的一项被点击的时底回调
     *  
     *
     */
    public interface ItemClickListener {
        /**
         * item点击时调用
         * @param pay 被点击的item的数据
         */
        public void onItemClick(Payee pay);
    }

    /**
     * Called from the retry button or the small empty row once setRedo has put the view into its
     * failure state.
     */
    public interface RedoListener {
        /**
         * 当历史转账失败时的回调，
         */
        public void onRedo();
    }

    /**
     * Set by setHistoryData; until then row clicks are ignored.
     */
    ItemClickListener itemClickListener;

    RedoListener redoListener;

    /**
     * 空的历史转账界面的整体容器
     */
    View emptyListView;

    /**
     * 配图
     */
    private ImageView emptyImage;
    /**
     * 出错提示信息，用于提示历史转账请求出错，或查询为空
     */
    private TextView errorTip;
    /**
     * 重试按钮，历史转账请求失败时显示
     */
    private Button doButton;
    
    /**
     * 带图标的小空页面的整体容器
     */
    View smallEmptyLayout;
    /**
     * 带图标的小空页面的文本框
     */
    private TextView smallEmptyText;

    /**
     * Lives in the loading header built by initHeader and is null before that call.
     */
    private ProgressBar loadingProgress;
    /** 
     * 记录要显示的历史转账记录列表数据
     */
    private ArrayList historyData = new ArrayList();
    /**
     * Holds the title header, not the optional head passed to initHeader; the default empty style
     * hides this view.
     */
    private View headerView;
    
    /**
     * 记录当前是不是使用小空页面的风格
     */
    private boolean emptyStyle = false;
    private HistoryAdapter adapter;
    private LayoutInflater inflater;

    /**
     * 初始化布局中的listview以及adapter
     * @param context 上下文
     * @param attrs 属性集合
     */
    public TransferHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListView();
        initAdapter();
    }

    /**
     * 初始化listview视图以及外包容器
     */
    private void initListView() {
        // Kept in a field because the header builders and HistoryAdapter.getView also inflate with
        // it.
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, which makes this RelativeLayout the parent, so the ListView can
        // then be found with findViewById on this view.
        inflater.inflate(ResUtils.layout(getContext(),
                "wallet_transfer_history_layout"), this, true);
        listView = (ListView) findViewById(ResUtils.id(getContext(), "container"));
    }
    /**
     * 将视图包一层容器后加入列表头部
     * @param headerView 要在列表头部加入的视图，通常是头信息
     */
    private void addHeaderView(View headerView) {
        // Each header is wrapped in a fresh RelativeLayout sized MATCH_PARENT by WRAP_CONTENT, so
        // views inflated without a parent get layout params before they enter the list.
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.addView(headerView, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(layout);
    }
    /**
     * 在headerview中用textview来显示标题
     */
    private void addTitleHeader(String title) {
        // headerView is overwritten on each call, so setEmpty hides only the most recent title
        // header.
        headerView=inflater.inflate(ResUtils.layout(getContext(),
                "wallet_transfer_history_title_header"), null);
        TextView tv = (TextView) headerView.findViewById(ResUtils.id(
                getContext(), "trans_tip"));
        tv.setText(title);
        addHeaderView(headerView);
    }

    /**
     * 初始化历史转账数据视图的adapter
     */
    private void initAdapter() {
        adapter = new HistoryAdapter(getContext());
        // item的点击事件，交易记录中的某一条被点击时响应这个方法
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions include header rows, so getItemAtPosition is used instead of indexing
                // historyData; headers are added without a data object and fail the instanceof
                // test, so only payee rows reach the listener.
                Object item = parent.getItemAtPosition(position);
                if (itemClickListener != null && item instanceof Payee) {
                    itemClickListener.onItemClick((Payee) item);
                }
            }
        });
    }

    /**
     * 初始化空历史转账界面
     */
	private void initEmptyView() {
		// 加载空页面布局
		View emptyPage = inflater.inflate(ResUtils.layout(getContext(),
				"wallet_transfer_empty_layout"), null);
		// 空页面主容器
		emptyListView = emptyPage
				.findViewById(ResUtils.id(getContext(), "bd_wallet_empty_list"));
		// 空页面的配图图标
		emptyImage = (ImageView) emptyPage.findViewById(ResUtils.id(getContext(),
				"bd_wallet_empty_img"));
		// 用于提示历史转账请求出错
		errorTip = (TextView) emptyPage.findViewById(ResUtils.id(getContext(),
				"bd_wallet_error_tip"));
		// 重试按钮，历史转账请求失败时显示
		doButton = (Button) emptyPage.findViewById(ResUtils.id(getContext(),
				"bd_wallet_do"));
		// The small empty row lives in the same inflated page as the full empty view; emptyStyle
		// decides which of the two setEmpty and setRedo reveal.
		smallEmptyLayout = emptyPage.findViewById(ResUtils.id(getContext(),
				"small_empty_layout"));
		smallEmptyText = (TextView) emptyPage.findViewById(ResUtils.id(
				getContext(), "small_empty_tv"));
		addHeaderView(emptyPage);
	}

    /**
     * 在提前添加进headerview中的加载视图
     */
    private void initLoadingView() {
        View loadingPage = inflater.inflate(ResUtils.layout(getContext(),
                "wallet_transfer_loadding_layout"), null);
        loadingProgress = (ProgressBar) loadingPage.findViewById(ResUtils.id(
                getContext(), "loading_progress"));
        addHeaderView(loadingPage);
    }

    /**
     * 返回历史转账数据
     * @return 返回的是一个装着Payee对象的列表
     */
    public List getHistoryData(){
    	// Returns the backing list itself, not a copy, so changes made through it appear after the
    	// next notifyDataSetChanged.
    	return historyData;
    }
    /**
     * 顺序往头部加入视图：头，标题，加载视图，空页面视图
     * @param head 额外的头视图，可为空
     * @param adTitle 标题文字
     */

    public void initHeader(View head, String adTitle) {
        // Order matters: the extra head sits above the title, followed by the loading spinner and
        // then the empty page.
        if (head != null) {
            addHeaderView(head);
        }
        addTitleHeader(adTitle);
        initLoadingView();
        initEmptyView();
        // The adapter is attached only after all headers are added, so the ListView starts with
        // them in place.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * 检查是否是空列表
     * @return 如果没有加入过数据就是空
     */
    public boolean isEmpty(){
        // Reflects only rows supplied by setHistoryData; header views do not count.
        return historyData.isEmpty();
    }
    /**
     * 当没有历史转账数据时。相应的显示空列表界面
     */
    public void setEmpty() {
        // The small style leaves the title visible and only reveals the icon-and-text row.
        if (emptyStyle) { // 设置当前使用小空页面的风格
            smallEmptyLayout.setVisibility(View.VISIBLE);
            smallEmptyText.setText(ResUtils.getString(getContext(),
                    "wallet_transfer_no_history"));
            smallEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils
                    .getDrawable(getContext(), "wallet_transfer_icon_empty"),
                    null, null, null);
        } else { // 默认的风格
            // The default style hides the title header and reuses the error page, with its retry
            // button hidden, to show the no-history text.
            headerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
            doButton.setVisibility(View.GONE);
            errorTip.setText(ResUtils.getString(getContext(),
                    "wallet_transfer_no_history"));
        }
    }
    /**
     * 设置模板样式
     * @param style 是否为小空页面模板
     */
    public void setEmptyStyle(boolean style) {
        this.emptyStyle = style;
    }

    public void setHistoryData(List list, ItemClickListener listener) {
        // Copies the items into this view's own list, so later changes to the caller's list are
        // not seen.
        historyData.clear();
        historyData.addAll(list);
        this.itemClickListener = listener;
        // Hides the full empty page in case an earlier setEmpty or setRedo revealed it.
        emptyListView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is stored in a field because both click handlers read the field at click time
     * instead of capturing this argument.
     */
    public void setRedo(RedoListener listener) {
        this.redoListener = listener;

        if (emptyStyle) {// 设置当前使用小空页面的风格
            smallEmptyLayout.setVisibility(View.VISIBLE);
            smallEmptyText.setText(ResUtils.getString(getContext(),
                    "wallet_transfer_redo"));
            smallEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(getContext(),
                    "wallet_transfer_icon_info"), null, null, null);
            // In the small style the whole row acts as the retry target, since that layout has no
            // button.
            smallEmptyLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                  if (redoListener != null) {
	                        redoListener.onRedo();
	                   }
				}
			});
        } else { // 默认的风格
            // Uses the same page as setEmpty, but with the retry button shown and the failure
            // text.
            emptyListView.setVisibility(View.VISIBLE);
            doButton.setVisibility(View.VISIBLE);
            errorTip.setText(ResUtils.getString(getContext(),
                    "wallet_transfer_failed"));
            doButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (redoListener != null) {
                        redoListener.onRedo();
                    }
                }
            });
        }
    }

    public void showLoadding(boolean show) {
        if (show)
            loadingProgress.setVisibility(View.VISIBLE);
        else
            loadingProgress.setVisibility(View.GONE);
    }

    /**
     * 历史转账业务的listview的adapter
     *  
     *
     */
    public class HistoryAdapter extends BaseAdapter {
        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        private class ViewHolder {
            View divider;
            NetImageView icon;
            TextView name;
            TextView account;
        }

        @Override
        public int getCount() {
            // Counts only data rows; the ListView adds the header rows on top of this count.
            return historyData.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            if (position < historyData.size())
                return historyData.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder tag, so the findViewById lookups run
            // only when a row is first inflated.
            if (convertView == null) {
                // The parent is passed so the row gets layout params, but the row is not attached
                // because the ListView attaches rows itself.
                convertView = TransferHistoryView.this.inflater.inflate(
                        ResUtils.layout(context,
                                "wallet_transfer_list_item"), parent,
                        false);
                holder = new ViewHolder();
                holder.divider = convertView.findViewById(ResUtils.id(context,
                        "divider"));
                holder.icon = (NetImageView) convertView.findViewById(ResUtils
                        .id(context, "icon"));
                holder.name = (TextView) convertView.findViewById(ResUtils.id(
                        context, "name"));
                holder.account = (TextView) convertView.findViewById(ResUtils
                        .id(context, "account"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Payee account = (Payee) historyData.get(position);
            holder.name.setText(AccountFormatter.getDisplayName(context, account));
            // Only types "1" and "10" set the account line: bank rows join the bank name and card
            // number, and wallet rows show just the number.
            if ("1".equals(account.recv_type)) { // 银行卡
                holder.account.setText(account.recv_bank_name + " "
                        + account.recv_card_num);
            } else if ("10".equals(account.recv_type)) { // 钱包账号
                holder.account.setText(account.recv_card_num);
            }
            bindIcon(holder, account);

            return convertView;
        }

        private void bindIcon(ViewHolder holder, Payee pay) {
            // Drops any remote image left on a recycled row before the new one is requested.
            holder.icon.releaseRemoteDrawable();
            if ("1".equals(pay.recv_type)) {
                // The local placeholder shows until setImageUrl loads the bank logo.
                holder.icon.setImageResource(ResUtils.drawable(getContext(),
                        "wallet_base_icon_bank_default"));
                holder.icon.setImageUrl(pay.bank_code_url);
                int padding = (int) ResUtils.getDimension(getContext(),
                        "bd_wallet_transfer_history_bank_padding");
                holder.icon.setPadding(padding, padding, padding, padding);
                holder.icon
                        .setBackgroundResource(ResUtils.drawable(getContext(),
                                "wallet_transfer_hisotry_icon_frame"));
            } else if ("10".equals(pay.recv_type)) {
                holder.icon.setImageResource(ResUtils.drawable(getContext(),
                        "wallet_transfer_account_icon"));
                holder.icon.setImageUrl(pay.portrait_sign);
                // Padding and background are reset because a recycled row may still carry the
                // bank-card frame and padding.
                holder.icon.setPadding(0, 0, 0, 0);
                holder.icon.setBackgroundColor(0x0);
            }
        }

    }
}
