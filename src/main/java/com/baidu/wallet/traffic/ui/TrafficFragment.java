/*
 * Runs a mobile-data top-up screen as a dialog fragment. The user types or picks a phone number,
 * the screen asks the traffic service for that number's data packages ("faces"), shows them as
 * priced tiles in a flow layout, and sends an order for the chosen tile. onCreateView wires every
 * view and starts a face query for the logged-in account's own number. Service callbacks are moved
 * onto the UI thread, and handleSuccessResult and handleFailureResult then branch on the request
 * id. Most methods share faceResponse, faceList, selectedIndex and phoneBuilder, and each returns
 * early while mAct is null.
 */
package com.baidu.wallet.traffic.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.CustomAutoTextView;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.permission.PermissionManager;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.traffic.TrafficChargeActivity;
import com.baidu.wallet.fastpay.beans.TrafficBeanFactory;
import com.baidu.wallet.fastpay.beans.TrafficFaceBean;
import com.baidu.wallet.traffic.beans.sdk.BaiduTraffic;
import com.baidu.wallet.fastpay.datamodel.GetTrafficFaceResponse;
import com.baidu.wallet.fastpay.datamodel.GetTrafficOrderResponse;
import com.baidu.wallet.fastpay.datamodel.TrafficFaceModel;
import com.baidu.wallet.traffic.storage.HistoryStorage;
import com.baidu.wallet.traffic.widgets.InnerListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements four roles. It is the click handler for its own buttons, the listener for contact and
 * payphone lookups, the callback registered with TrafficChargeActivity while its view exists, and
 * the listener for traffic-service results.
 */
public class TrafficFragment extends DialogFragment
implements View.OnClickListener, PhoneContactsMananger.LoadAddressInfoListener,
        TrafficChargeActivity.ActivityCallback, BaiduTraffic.TrafficListener{

    /**
     * A constant null, returned when an adapter has no item for a position.
     */
    private static final String nullString = null;

    /**
     * Shows correction suggestions or recent numbers under the phone field. Each row has a number
     * and a name, and one digit may be coloured.
     */
    private  class FixPhoneAdapter extends BaseAdapter{

        /**
         * getView casts every item to ContractInfo, so callers must pass ContractInfo lists.
         * onFixPhoneList and displayHistoryList (through getContactInfos) do so.
         */
        private List fixPhones = new ArrayList<String>();

        private final LayoutInflater inflater;

        public FixPhoneAdapter() {
            // Needs mAct to be set, so the adapter can only be built once the fragment is
            // attached, as onCreateView does.
            inflater = LayoutInflater.from(mAct);
        }

        public String getFixPhone(int position){
            return nullString;
        }

        public void setFixPhones(List phones){
            // A null list is replaced with an empty one, so getCount and getView never have to
            // handle null.
            fixPhones = phones != null ? phones:new ArrayList<String>();
        }

        @Override
        public int getCount() {
            // Reports zero rows while the fragment is detached, so the list inflates nothing then.
            return mAct == null ? 0:fixPhones.size();
        }

        @Override
        public Object getItem(int position) {
            return getFixPhone(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;

            // Standard view-holder reuse: a recycled row already carries its ViewHolder in its
            // tag, so the findViewById lookups run only once per inflated row.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(ResUtils.layout(mAct, "wallet_base_fix_item"), null);
                viewHolder.phoneView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_phone_fix"));
                viewHolder.nameView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_name_fix"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            // Guards against a position beyond the current list, which can happen if the list was
            // swapped before the view refreshed.
            if(position < fixPhones.size()){
                SpannableString phone = new SpannableString(((ContractInfo)fixPhones.get(position)).getMobile());
                // highlight the digit that is probably mistyped
                if(((ContractInfo)fixPhones.get(position)).getErrordigit() != -1){
                    // The span covers exactly one character, from errordigit to errordigit + 1.
                    // For example, errordigit 3 colours the fourth character of the number, and -1
                    // means nothing is coloured.
                    phone.setSpan(new ForegroundColorSpan(ResUtils.getColor(
                                    mAct, "bd_wallet_fp_fix_character")),
                            ((ContractInfo)fixPhones.get(position)).getErrordigit(),
                            ((ContractInfo)fixPhones.get(position)).getErrordigit() + 1,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                viewHolder.phoneView.setText(phone);
                viewHolder.nameView.setText(((ContractInfo)fixPhones.get(position)).getName());
            }

            return view;
        }

    }

    /**
     * Backs the phone field's drop-down. It reads the fragment's filteredNumbers and
     * filteredNames, which the HistoryFilter is expected to fill.
     */
    class HistoryAdapter extends BaseAdapter implements Filterable{

        private final LayoutInflater inflater;

        private Filter phoneFilter;

        public HistoryAdapter() {
            inflater = LayoutInflater.from(mAct);
            // The adapter allocates the fragment's filtered lists itself, so they exist as soon as
            // onCreateView builds the adapter and before any filtering runs.
            filteredNumbers = new ArrayList<String>();
            filteredNames = new ArrayList<String>();
        }

        public String getHistoryNumber(int position){
            String mobile = nullString;
            // Returns null for a position past the filtered list, and getView then shows null as
            // the number text.
            if(position < filteredNumbers.size()){
                mobile = (String)filteredNumbers.get(position);
            }
            return mobile;
        }

        @Override
        public int getCount() {
            return mAct == null ? 0:filteredNumbers.size();
        }

        @Override
        public Filter getFilter() {
            // The filter is created on first request and reused after that, so every filtering
            // pass goes through the same instance.
            if(phoneFilter == null)
                phoneFilter = new HistoryFilter(this);
            return phoneFilter;
        }

        @Override
        public Object getItem(int position) {
            return getHistoryNumber(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(ResUtils.layout(mAct, "wallet_base_history_item"), null);
                viewHolder.phoneView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_phone"));
                viewHolder.nameView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_name"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            String historyphone = getHistoryNumber(position);
                viewHolder.phoneView.setText(historyphone);

            // The name is set only when a name exists at the same index. Numbers and names are
            // paired by position.
            if(position < filteredNames.size())
                viewHolder.nameView.setText((String)filteredNames.get(position));

            return view;
        }
    }

    /**
     * Saved numbers loaded from HistoryStorage in onCreateView. Index 0 is the most recent,
     * because submitOrder inserts new numbers at the front.
     */
    ArrayList historyNumbers;

    ArrayList filteredNumbers;

    /**
     * Contact names handed over by onLoadContractsComplited once the contacts manager finishes
     * loading.
     */
    ArrayList contractNames;

    ArrayList filteredNames;

    /**
     * Numbers read from the picked contact in onActivityResult. Dialog 16 shows them when there
     * are more than two entries.
     */
    ArrayList selectedContacts;

    CustomAutoTextView phoneEdit;

    HistoryAdapter historyAdapter;

    RelativeLayout mobileLayout;

    private ScrollView scrollView;

    private LinearLayout fixPhoneLayout;

    private View promotionView;

    TextView operatorView;

    TextView hostView;

    ImageView contactsButton;

    FlowLayout faceLayout;

    private ImageView faceNoImage;

    private TextView faceNoMsg;

    private RelativeLayout displayLayout;

    Button chargeButton;

    /**
     * The faces currently shown. selectedIndex points into this list, and it is saved and restored
     * under "mTrafficList".
     */
    private ArrayList faceList;

    private View fixPhoneLine;

    private TextView fixPhoneSelect;

    TextView fixPhoneMsg;

    private InnerListView fixPhoneList;

    private FixPhoneAdapter fixPhoneAdapter;

    /**
     * The number currently entered. submitOrder orders with it (spaces removed), a 49410 success
     * looks up its payphone info, and onFixPhoneList only accepts suggestions for this exact
     * number.
     */
    StringBuilder phoneBuilder;

    /**
     * Last face response. It supplies province and provider for the tips and the order, and it is
     * saved so a recreated fragment can redraw without a new request.
     */
    GetTrafficFaceResponse faceResponse;

    private TrafficFaceBean faceBean;

    static final String TAG = TrafficFragment.class.getSimpleName();

    /**
     * Becomes true after the first onCreateView and is saved under "hasCreate".
     */
    private boolean created;

    /**
     * Labels for the greyed placeholder tiles drawn by showDisabledFaces, one tile per entry.
     */
    private String[] denominations;

    private  BdActionBar actionBar;

    /**
     * Index into faceList of the chosen face. -1 means nothing is selected, and submitOrder then
     * builds no order.
     */
    int selectedIndex;

    /**
     * The account's own number from the 49411 response. onLoadFastPayPhoneInfo compares lookups
     * against it to show the "bound" label.
     */
    String mobile;

    String formattedMobile;

    /**
     * When true the contacts button acts as a clear button. pickContact checks it, and onClick
     * sets it while the field holds non-digit text.
     */
    boolean showDelete;

    /**
     * Set by clearPhoneInput, and cleared by showWrongNumber and by a 49410 success.
     */
    boolean waitingPhoneInfo;

    class ViewHolder{
        private TextView nameView;
        TextView phoneView;

        private ViewHolder() {
        }
    }

    // request ids: 49411 loads the faces for the bound mobile, 49410 for an entered number, 2 places the order
    void handleFailureResult(int requestId, int subId, BaiduTraffic.TrafficError bdtrafficError){

        if(mAct == null){
            return;
        }

        // The account's number could not be loaded. The field falls back to the newest history
        // number, cut to 13 characters, or, with no history, gets left padding and the keyboard.
        if(requestId == 49411){
        	GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S1);
            if(!historyNumbers.isEmpty()){
                String historyNumber = (String)historyNumbers.get(0);
                if(historyNumber.length() > 13){
                    phoneEdit.setText(historyNumber.substring(0, 13));
                }else
                    phoneEdit.setText(historyNumber);
            }
            else{
                phoneEdit.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
                GlobalUtils.showInputMethod(mAct, phoneEdit);
            }
            setHintText(ResUtils.getString(mAct, "wallet_traffic_mobile_hint"));
            // A null promotion makes showPromotion show the default promotion text.
            showPromotion(null);
        }else if(requestId == 49410){
        	GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S1);
            // Every 49410 failure shows the service message in red on the operator line, clears
            // the host line and calls showFaceList(null, ""). That swaps the tiles back to
            // placeholders and disables the charge button.
            if(bdtrafficError.errorCode == -4){
                String tipMsg = buildTipMsg(bdtrafficError.errorMsg);
                updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tipMsg);
                updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                showFaceList(null, "");
            }else if(19030 == bdtrafficError.errorCode){
                // With true, showWrongNumber only resets padding and clears waitingPhoneInfo. The
                // red tip comes from the next lines, not from its own wrong-number text.
                showWrongNumber(true);
                String tipMsg = buildTipMsg(bdtrafficError.errorMsg);
                updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tipMsg);
                updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                showFaceList(null, "");
            }
            else{
                String tipMsg = buildTipMsg(bdtrafficError.errorMsg);
                updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tipMsg);
                updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                showFaceList(null, "");
            }
        }else if(requestId == 2){
        	// A failed order only closes the order wait dialog and toasts the service message,
        	// leaving the screen as it was.
        	GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            GlobalUtils.toast(mAct, bdtrafficError.errorMsg);
        }
    }

    void handleSuccessResult(int requestId, int subId,Object responseObject){
        if(mAct == null){
            return;
        }
        LogUtil.d(TAG, "handleSuccess. request id = " + requestId + ", sub id = " + subId + ", response = " + responseObject);
        if(requestId == 49411){
        	GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S1);
            if (responseObject != null && (responseObject instanceof GetTrafficFaceResponse)){
                // Kept so that submitOrder and showFaceList can read province and provider later,
                // and so it can be saved.
                faceResponse = (GetTrafficFaceResponse)responseObject;
                mobile = faceResponse.getMobile();
                formattedMobile = (TextUtils.isEmpty(mobile) ? "":mobile);
                showPromotion(faceResponse.contentDto);
                setHintText(TextUtils.isEmpty(faceResponse.showMsg) ? ResUtils.getString(mAct, "wallet_traffic_mobile_hint"):faceResponse.showMsg);
                // Faces and the host tip are shown only when the response holds a number. With an
                // empty mobile the tiles stay as they were.
                if(!TextUtils.isEmpty(mobile)){
                    // For example, province "A" and provider "B" give the host tip "(AB)".
                    String tipMsg = buildTipMsg(new String[] { "(", faceResponse.getProvince() + faceResponse.getProvider(), ")" });
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), tipMsg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    String number = StringUtils.formatPhoneNumber(mobile);
                    // The payphone lookup reports back through onLoadFastPayPhoneInfo, which then
                    // writes the operator line.
                    if(!TextUtils.isEmpty(number))
                    	PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(number);
                    showFaceList(faceResponse.getTrafficFaceList(), faceResponse.defaultDmt);
                }
                // Setting the text here fires the field's text watcher. The 13-character cut
                // matches the one used for history entries.
                if(!TextUtils.isEmpty(mobile)){
                    if(mobile.length() > 13){
                        phoneEdit.setText(mobile.substring(0, 13));
                    }else
                        phoneEdit.setText(mobile);
                }else{
                    // With no bound number, the newest history entry is shown. A null entry or an
                    // empty history gets the padding and keyboard instead.
                    if(!historyNumbers.isEmpty())
                    {
                        String historyNumber = (String)historyNumbers.get(0);
                        if(null != historyNumber){
                            if(historyNumber.length() > 13){
                                phoneEdit.setText(historyNumber.substring(0, 13));
                            }else
                                phoneEdit.setText(historyNumber);
                        }else{
                            phoneEdit.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
                            GlobalUtils.showInputMethod(mAct, phoneEdit);
                        }
                    }
                    else{
                        phoneEdit.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
                        GlobalUtils.showInputMethod(mAct, phoneEdit);
                    }
                }
            }
        }else if(requestId == 49410){
        	GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S1);
            if(responseObject != null && (responseObject instanceof GetTrafficFaceResponse)){
                // Replaces the earlier response, so a later order uses this number's province and
                // provider.
                faceResponse = (GetTrafficFaceResponse)responseObject;
                String mobileStr = "";
                // The host tip is built only when province or provider is non-empty. Otherwise it
                // is cleared to "".
                if(TextUtils.isEmpty(faceResponse.getProvider()) && TextUtils.isEmpty(faceResponse.getProvince()))
                    ;
                else
                    mobileStr = buildTipMsg(new String[] { "(", faceResponse.getProvince() + faceResponse.getProvider(), ")" });
                updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), mobileStr);
                updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                // The lookup uses phoneBuilder rather than a number from the response, so the
                // answer matches what the user typed.
                PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(phoneBuilder.toString());
                showFaceList(faceResponse.getTrafficFaceList(), faceResponse.defaultDmt);
                waitingPhoneInfo = false;
            }
        }else if(requestId == 2){
        	GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            // Order placement reports in two steps: subId 0 with an order response is only logged,
            // and subId 1 carries the payment state.
            if(subId == 0 && responseObject != null && (responseObject instanceof GetTrafficOrderResponse))
                LogUtil.d(TAG, "\u83B7\u53D6\u8BA2\u5355\u6210\u529F");
            if(subId == 1 && responseObject != null && (responseObject instanceof BaiduTraffic.PayStateModle)){
                // A statecode of 1 shows the ebpay_paying_2 toast. Every subId 1 pay-state
                // response then closes the fragment.
                if(((BaiduTraffic.PayStateModle)responseObject).statecode == 1){
                    GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_paying_2"));
                }
                super.finish();
            }
        }
    }

    private void pickContact(View view){
        if(mAct == null){
            return;
        }
        // In delete mode the button clears the number and the operator tip and reopens the
        // keyboard, instead of opening contacts.
        if(showDelete){
            phoneEdit.setText("");
            operatorView.setText("");
            GlobalUtils.showInputMethod(mAct, phoneEdit);
        }else{
            // Without contacts permission it asks for it with request code 1, shows a hint and
            // stops. The user has to tap again after granting it.
            if(!PermissionManager.checkCallingPermission(mAct, "android.permission.READ_CONTACTS")){
                PermissionManager.checkCallingOrSelfPermission(mAct.getActivity(),new String[]{"android.permission.READ_CONTACTS"} , 1);
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_permission_tips_read_contact"));
                return;
            }

                Intent intent = new Intent();
                intent.setAction("android.intent.action.PICK");
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // Request code 240 is the one onActivityResult checks to read the picked contact.
                mAct.startActivityForResult(intent, 240);
        }
    }

    private void showPromotion(final GetTrafficFaceResponse.ContentDto promotionRes){
        if(mAct == null){
            return;
        }
        // Three layouts: a big banner image when imgUrl is set; the default promotion text when
        // neither small image nor content is set; otherwise the small image and/or content text.
        if(promotionRes != null && promotionView != null){
            if(!TextUtils.isEmpty(promotionRes.imgUrl)){
                final NetImageView promotionbigImage = (NetImageView)promotionView.findViewById(ResUtils.id(mAct, "wallet_charge_promotion_big_image"));
                promotionbigImage.setImageUrl(promotionRes.imgUrl);
                promotionbigImage.setVisibility(View.VISIBLE);
                if(promotionRes.url != null){
                	// Only a non-null url makes the banner clickable. The close icon is always
                	// wired.
                	promotionbigImage.setOnClickListener(
                           new PromotionImageClickListener(this,promotionRes));
                }
                ImageView delImage = (ImageView)promotionView.findViewById(ResUtils.id(mAct, "wallet_charge_promotion_image_del"));
                delImage.setVisibility(View.VISIBLE);
                delImage.setOnClickListener(
                        new PromotionCloseClickListener(this,delImage,promotionbigImage));
                android.widget.RelativeLayout.LayoutParams relParams = (android.widget.RelativeLayout.LayoutParams)mobileLayout.getLayoutParams();
                // The phone block sits 20 dp below a banner, and 15 dp below the small-image or
                // text variant further down.
                if(mAct != null)
                	relParams.setMargins(0, DisplayUtils.dip2px(mAct, 20.0F), 0, 0);
                mobileLayout.setLayoutParams(relParams);
            }else
            if(TextUtils.isEmpty(promotionRes.smallImgUrl) && TextUtils.isEmpty(promotionRes.content)){
                TextView promotionTxt = (TextView)promotionView.findViewById(ResUtils.id(mAct, "wallet_promotion_txt"));
                promotionTxt.setText(ResUtils.getString(mAct, "wallet_traffic_promotion"));
                promotionTxt.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)promotionTxt.getLayoutParams();
                layoutParams.setMargins(DisplayUtils.dip2px(mAct, 15.0F), DisplayUtils.dip2px(mAct, 15.0F), 0, 0);
            }else{
                if(!TextUtils.isEmpty(promotionRes.smallImgUrl)){
                    NetImageView promotionImage = (NetImageView)promotionView.findViewById(ResUtils.id(mAct, "wallet_charge_promotion_img"));
                    promotionImage.setImageUrl(promotionRes.smallImgUrl);
                    promotionImage.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(promotionRes.content)){
                    TextView promotionTxt = (TextView)promotionView.findViewById(ResUtils.id(mAct, "wallet_promotion_txt"));
                    // This branch runs only for non-empty content, so the fallbacks in these two
                    // ternaries are never picked here.
                    promotionTxt.setText(TextUtils.isEmpty(promotionRes.content) ? ResUtils.getString(mAct, "wallet_promotion_desc"):promotionRes.content);
                    promotionTxt.setVisibility(View.VISIBLE);
                    promotionTxt.setTextColor(TextUtils.isEmpty(promotionRes.content) ? ResUtils.getColor(mAct, "ebpay_text_normal"):ResUtils.getColor(mAct, "ebpay_red"));
                    RelativeLayout.LayoutParams promotionTxtParams = (RelativeLayout.LayoutParams)promotionTxt.getLayoutParams();
                    // The text starts 15 dp from the left when there is no small image, and 5 dp
                    // when it follows the small image.
                    promotionTxtParams.setMargins(TextUtils.isEmpty(promotionRes.smallImgUrl) ? DisplayUtils.dip2px(mAct, 15.0F) : DisplayUtils.dip2px(mAct, 5F), DisplayUtils.dip2px(mAct, 15.0F), 0, 0);
                    if(promotionRes.url != null)
                        promotionTxt.setOnClickListener(
                                new PromotionTextClickListener(this,promotionRes));
                }
                android.widget.RelativeLayout.LayoutParams mobileParams = (android.widget.RelativeLayout.LayoutParams)mobileLayout.getLayoutParams();
                mobileParams.setMargins(0, DisplayUtils.dip2px(mAct, 15.0F), 0, 0);
                mobileLayout.setLayoutParams(mobileParams);
            }
        }else{
            // Reached when the response has no promotion (for example after a 49411 failure). It
            // shows the default promotion text.
            TextView promotionTxt = (TextView)promotionView.findViewById(ResUtils.id(mAct, "wallet_promotion_txt"));
            promotionTxt.setText(ResUtils.getString(mAct, "wallet_traffic_promotion"));
            promotionTxt.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)promotionTxt.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip2px(mAct, 15.0F), DisplayUtils.dip2px(mAct, 15.0F), 0, 0);
        }
    }

    void requestFaceByPhone(String phoneNumber){
        if(mAct == null){
            return;
        }
        // formatPhoneNumber may give null, and that is stored as "". The raw phoneNumber, not the
        // formatted one, is what gets queried.
        formattedMobile = StringUtils.formatPhoneNumber(phoneNumber);
        if(formattedMobile == null)
            formattedMobile = "";
        GlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1,"");
        // The bean is created once and reused for all face queries. Its "TrafficFragment" tag is
        // what onDestroy removes by.
        if(faceBean == null)
            faceBean = (TrafficFaceBean)TrafficBeanFactory.getInstance().getBean(mAct, TrafficBeanFactory.BEAN_ID_TRAFFIC_FACE, "TrafficFragment");
        // The answer comes back as request 49410 through onSuccess or onFail.
        BaiduTraffic.getInstance().queryTrafficFace(faceBean, 49410, phoneNumber, this);
    }

    /**
     * Rebuilds the face grid. A null list shows the disabled placeholders, an empty list shows the
     * no-faces message, and otherwise each face gets a tile; the first face whose trimmed
     * denomination equals defaultDmt starts selected. A null list when faceList is already null
     * changes nothing.
     */
    final void showFaceList(ArrayList faceModelList, String defaultDmt){
        if(mAct == null)
            return;
        if(faceList == null && faceModelList == null)
            return;
        faceList = faceModelList;
        // Any earlier selection is dropped; the charge button is enabled again only when a face
        // matches defaultDmt.
        selectedIndex = -1;
        LayoutInflater inflater = LayoutInflater.from(mAct);
        int id = 0;
        // A null list draws the placeholder tiles. The charge button keeps the "charge now" label
        // but stays disabled until real faces arrive.
        if(faceList == null){
            faceNoMsg.setVisibility(View.GONE);
            faceNoImage.setVisibility(View.GONE);
            faceLayout.setVisibility(View.VISIBLE);
            chargeButton.setText(ResUtils.getString(mAct, "wallet_traffic_charge_now"));
            chargeButton.setEnabled(false);
            selectedIndex = -1;
            faceLayout.setVisibility(View.VISIBLE);
            showDisabledFaces();
        }else{
        	// Any non-null list hides the phone field's cursor. Tapping the field shows it again
        	// in onClick.
        	phoneEdit.setCursorVisible(false);
            // An empty list hides the tiles, shows the no-faces image and message, and switches
            // the button to its disabled label.
            if(faceList.size() <= 0){
            	faceNoMsg.setVisibility(View.VISIBLE);
            	faceNoImage.setVisibility(View.VISIBLE);
            	faceLayout.setVisibility(View.GONE);
            	chargeButton.setText(ResUtils.getString(mAct, "wallet_traffic_button_disable"));
            	chargeButton.setEnabled(false);
            	android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)displayLayout.getLayoutParams();
            	layoutParams.height = DisplayUtils.dip2px(mAct, 215.0F);
            	displayLayout.setLayoutParams(layoutParams);

            }
            else{

            	faceNoMsg.setVisibility(View.GONE);
            	faceNoImage.setVisibility(View.GONE);
            	faceLayout.setVisibility(View.VISIBLE);
                chargeButton.setText(ResUtils.getString(mAct, "wallet_traffic_charge_now"));
                faceLayout.removeAllViews();
                chargeButton.setEnabled(false);
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)displayLayout.getLayoutParams();
                // More than nine faces let the tile area wrap its content (-2), so all rows fit.
                // Nine or fewer keep a fixed 215 dp area, which also fits the placeholder grid.
                layoutParams.height = faceModelList.size() > 9 ? -2:DisplayUtils.dip2px(mAct, 215.0F);
                displayLayout.setLayoutParams(layoutParams);
            	// id runs in step with i, so each tile's tag is its index in faceModelList. Click
            	// handling can map a tile back to its face through it.
            	for (int i = 0; i < faceModelList.size(); i++, id++){
                    View view = inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_face_item"), null);
                    view.setEnabled(true);
                    view.setBackgroundResource(ResUtils.drawable(mAct, "wallet_traffic_bg_face"));
                    TextView faceView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_face"));
                    TextView priceView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_price"));
                    priceView.setVisibility(View.VISIBLE);
                    SpannableString ss = new SpannableString(((TrafficFaceModel)faceModelList.get(i)).denomination);
                    int length = ss.length();
                    ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(20F, getResources().getDisplayMetrics().scaledDensity)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    faceView.setText(ss);
                    // actual price is in cents
                    SpannableString ssPrice = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_traffic_price"), (new BigDecimal(((TrafficFaceModel)faceModelList.get(i)).getactualPrice())).multiply(BigDecimal.valueOf(0.01D))));
                    ssPrice.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(15F, getResources().getDisplayMetrics().scaledDensity)), 0, ssPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceView.setText(ssPrice);
                    priceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_traffic_txt_default"));
                    faceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_default"));
                    // Only the first match is taken, because the selectedIndex == -1 check stops
                    // later tiles with the same denomination from being selected too.
                    if(!TextUtils.isEmpty(defaultDmt) && ((TrafficFaceModel)faceModelList.get(i)).denomination.trim().equals(defaultDmt.trim()) && selectedIndex == -1){
                        selectedIndex = i;
                        priceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_select"));
                        faceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_select"));
                    } else{
                    	priceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_traffic_txt_default"));
                        faceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_default"));
                    }
                    view.setSelected(false);
                    view.setTag(Integer.valueOf(id));
                    view.setOnClickListener(new FaceItemClickListener(this,faceModelList));
                    faceLayout.addView(view);
                    // Runs on every pass after the match. The child at selectedIndex is always
                    // present then, since it was added in the same pass or an earlier one. The
                    // host tip becomes "(provinceprovider period useProvince)".
                    if(selectedIndex != -1){
                    	faceLayout.getChildAt(selectedIndex).setSelected(true);
                        chargeButton.setEnabled(true);
                        if(faceResponse != null && faceModelList.size() > selectedIndex){
                            String tipMsg = buildTipMsg(new String[] {
                                "(", faceResponse.getProvince() + faceResponse.getProvider(), " ", ((TrafficFaceModel)faceModelList.get(selectedIndex)).getUsePeriod(), " ", ((TrafficFaceModel)faceModelList.get(selectedIndex)).getUseProvince(), ")"
                            });
                            updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), tipMsg);
                        }
                    }
                }

            }
        }
    }

    void showWrongNumber(boolean showError){
    	waitingPhoneInfo = false;
        if(mAct == null){
            return;
        }
        phoneEdit.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
        // Only when called with false does this write the wrong-number tip. With true, the caller
        // writes its own tip.
        if(!showError){
            String tipMsg = buildTipMsg(new String[] { ResUtils.getString(mAct, "wallet_base_wrong_number") });
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tipMsg);
            updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
        }
    }

    private void submitOrder(View view){
        // Double taps, a missing face response or a detached fragment end the method before
        // anything is sent.
        if(CheckUtils.isFastDoubleClick() || faceResponse == null || mAct == null)
            return;
        // Not logged in: it starts the login with ChargeLoginListener and sends no order now.
        if(!BaiduWallet.getInstance().isLogin())
        {
        	BaiduWallet.getInstance().login(new ChargeLoginListener(this));
            return;
        }
        // mDialogMsg is the text that onPrepareDialog puts on the loading dialog with id 0.
        mDialogMsg = ResUtils.getString(mAct, "ebpay_safe_handle");
        GlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S0,"");
        Map params = new HashMap();
        // An order needs a number, a face list and an in-range selection. For example, with three
        // faces and selectedIndex 3 the check fails and only a log line is written.
        if(phoneBuilder != null && !TextUtils.isEmpty(phoneBuilder.toString()) && faceList != null && selectedIndex != -1 && faceList.size() > selectedIndex)
        {
            // Spaces are removed, so "138 0000 0000" is sent as "13800000000".
            params.put("accountNo", phoneBuilder.toString().replace(" ", ""));
            params.put("denominationId", "" + ((TrafficFaceModel)faceList.get(selectedIndex)).id);
            params.put("modelId", ((TrafficFaceModel)faceList.get(selectedIndex)).modelId);
            params.put("province", faceResponse.getProvince());
            params.put("provider", faceResponse.getProvider());
            params.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
            params.put("tokenValue", BaiduWallet.getInstance().getLoginToken());

        	AccountManager
        	 .getInstance(this.getActivity().getApplicationContext())
        	 .saveBdussOrToken(BaiduWallet.getInstance().getLoginType(),
        			 BaiduWallet.getInstance().getLoginToken());
        	// Request 2 is paid through the traffic service. Its result comes back through
        	// onSuccess or onFail.
        	BaiduTraffic.getInstance().doPay(2, params, this);
            if(historyNumbers == null)
                historyNumbers = new ArrayList();
            // The number goes to the front of the history only if not already listed, and it is
            // also written to HistoryStorage so the next screen sees it.
            if(!historyNumbers.contains(phoneEdit.getText().toString()))
                historyNumbers.add(0, phoneEdit.getText().toString());
            if(mAct != null)
                HistoryStorage.saveHistoryNumber(mAct, phoneEdit.getText().toString());
        }else{
            LogUtil.d(TAG, "\u9875\u9762\u7684\u624B\u673A\u53F7\u7801\u4E3A\u7A7A");
        }
    }

    private void setHintText(String hint){
        if(mAct == null){
            return;
        }
        // The hint is drawn at 18 sp whatever the field's own text size is.
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(18F, mAct.getResources().getDisplayMetrics().scaledDensity)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneEdit.setHint(ss);
    }

    private void loadDefaultFaces(){
        if(mAct == null)
            return;
        GlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1,"");
        if(faceBean == null)
            faceBean = (TrafficFaceBean)TrafficBeanFactory.getInstance().getBean(mAct, TrafficBeanFactory.BEAN_ID_TRAFFIC_FACE, "TrafficFragment");
        // An empty number asks the service for the logged-in account's own number and its faces,
        // which comes back as request 49411.
        BaiduTraffic.getInstance().queryTrafficFace(faceBean, 49411, "", this);
    }

    private void loadPhoneContacts(){
        if(mAct == null){
            return;
        }
        // Results arrive through onLoadContractsComplited, because onCreateView registered this
        // fragment as the manager's listener.
        PhoneContactsMananger.getInstance(mAct.getApplication()).loadPhoneContacts();
    }

    private void showDisabledFaces(){
    	if(mAct == null)
    		return;
    	chargeButton.setEnabled(false);
    	LayoutInflater inflater = LayoutInflater.from(mAct);
        int id = 0;
        // One disabled tile per label in denominations, without a price line. The charge button is
        // disabled first, so nothing can be ordered from placeholders.
        int length = denominations.length;
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)displayLayout.getLayoutParams();
        layoutParams.height = DisplayUtils.dip2px(mAct, 215.0F);
        displayLayout.setLayoutParams(layoutParams);
        faceLayout.removeAllViews();
        for (int i = 0; i < length; i++, id++) {
            View view = inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_face_item"), null);
            // Tiles are disabled and get no click listener, so tapping them does nothing.
            view.setBackgroundResource(ResUtils.drawable(mAct, "wallet_fp_rect_disable"));
            view.setEnabled(false);
            TextView priceView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_price"));
            TextView faceView = (TextView)view.findViewById(ResUtils.id(mAct, "wallet_face"));
            priceView.setVisibility(View.GONE);
            SpannableString ss = new SpannableString(denominations[i]);
            int size = ss.length();
            ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(20F, getResources().getDisplayMetrics().scaledDensity)), 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            faceView.setText(ss);
            priceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_traffic_txt_default"));
            faceView.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_default"));
            view.setSelected(false);
            view.setTag(Integer.valueOf(id));
            faceLayout.addView(view);
        }
        faceLayout.setVisibility(View.VISIBLE);
    }

    private List getContactInfos(ArrayList numbers){
        List contactsInfo = new ArrayList();
        // With historyNumbers passed in, as displayHistoryList does, this covers at most the first
        // five history entries.
        for(int i = 0;i < (historyNumbers.size() > 5 ? 5: numbers.size());i++){
        	String thisNumber = (String)historyNumbers.get(i);
            if(thisNumber.length() > 13)
                thisNumber = thisNumber.substring(0, 13);
            // Each entry is cut to 13 characters, and the payphone info the contacts manager holds
            // for it is looked up.
            ContractInfo info = new ContractInfo(thisNumber, PhoneContactsMananger.getInstance(mAct.getApplicationContext()).getPayphoneInfo(thisNumber));
            contactsInfo.add(info);
        }

        return contactsInfo;
    }

    public TrafficFragment()
    {
    	// Nothing is selected and delete mode is off at start. The five labels here are what
    	// showDisabledFaces draws.
    	showDelete = false;
        selectedIndex = -1;
        created = false;
        denominations = new String[] {
              "10M", "30M", "100M", "500M", "1G"
        };
        mobile = "";
        formattedMobile = "";
        waitingPhoneInfo = false;
    }

    protected void cancleRequest()
    {
        // Drops the face bean from BeanManager, if one was created.
        if(faceBean != null)
            BeanManager.getInstance().removeBean(faceBean);
    }

    public String buildTipMsg(String... strings){
        StringBuilder bldr = new StringBuilder();
        // A null varargs array gives "". Otherwise the pieces are joined with no separator, so
        // "(", "AB", ")" gives "(AB)".
        if(strings == null ){
            return "";
        }

        for (int i = 0; i < strings.length; i++) {
            bldr.append(strings[i]);
        }
        return bldr.toString();
    }

    public void displayHistoryList(boolean display)
    {
        if(mAct == null)
            return;
        // With any history the list is shown or hidden in history mode. With none it is always
        // hidden.
        if(historyNumbers != null && historyNumbers.size() > 0)
        {
            setListViewState(display, true);
            if(display)
            {
                // Height is 55 dp per row plus 1 dp per divider for up to two rows: one row gives
                // 55 dp, two give 111 dp. Three or more are capped at 137.5 dp and the list
                // scrolls.
                fixPhoneList.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, historyNumbers.size() <= 2 ? DisplayUtils.dip2px(mAct, historyNumbers.size() * 55 + historyNumbers.size() - 1) : DisplayUtils.dip2px(mAct, 137.5F)));
                fixPhoneAdapter.setFixPhones(getContactInfos(historyNumbers));
                fixPhoneAdapter.notifyDataSetChanged();
                fixPhoneList.setSelection(0);
            }
        } else
        {
            setListViewState(false, true);
        }
    }

    public void finish()
    {
        super.finish();
    }

    public void handleFailure(int requestId, int subId, String message)
    {
    }

    public void handleResponse(int requestId, Object response, String message)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if(mAct == null)
    		return;
        // Anything other than a successful pick with request 240 and a contact URI goes to the
        // else branch. Request 40968 only closes the wait dialog, and every other request goes to
        // the superclass.
        if(resultCode != -1 || requestCode != 240 || data.getData() == null) {
        	if(requestCode == 40968){
        		GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
        	}else{
        		super.onActivityResult(requestCode, resultCode, data);
        	}
        }
        else
        {
            LogUtil.d("####. data = " + data.getData());
            // The numbers for the picked contact are read here. The branches below look only at
            // the list's size.
            selectedContacts = PhoneUtils.getPhoneContacts(data.getData(), mAct);
            if(selectedContacts == null || selectedContacts.size() == 0)
                GlobalUtils.toast(mAct, ResUtils.getString(getActivity(), "wallet_traffic_select_null_number"));
            else
            if(selectedContacts.size() > 1)
            {
                // Two entries: the one at index 1 goes into the field and the cursor moves to its
                // end. Failures while setting the cursor are ignored.
                if(selectedContacts.size() == 2)
                {
                    phoneEdit.setText((CharSequence)selectedContacts.get(1));
                    try
                    {
                        phoneEdit.setSelection(((String)selectedContacts.get(1)).length());
                    }
                    catch(Exception e) { }
                } else
                {
                    // More entries open dialog 16. onPrepareDialog fills it from selectedContacts.
                    GlobalUtils.safeShowDialog(mAct, 16,"");
                }
                phoneEdit.requestFocus();
            } else
            {
            	// A list with exactly one entry is treated as a contact without a usable number.
            	GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_traffic_select_wrong_number"));
            }
        }
    }

    public void onClick(View view)
    {
    	if(mAct == null)
    		return;
        if(view == chargeButton)
        {
            submitOrder(view);
        } else
        if(view == contactsButton)
        {
            pickContact(view);
        } else
        if (view == phoneEdit) {
        	phoneEdit.setCursorVisible(true);
        	// Non-digit text, such as a formatted number with spaces, turns the contacts button
        	// into a delete button until the state is reset.
        	if (!TextUtils.isDigitsOnly(phoneEdit.getText().toString()) && !showDelete) {
                showDelete = true;
        		contactsButton.setImageResource(ResUtils.drawable(mAct, "wallet_base_delete"));
        	}
        	if(phoneEdit.isFocused())
        		phoneEdit.showDropDown();
        }else
        if (view == fixPhoneSelect) {
        	// The visible message means correction mode, so the button only hides the list. In
        	// history mode it wipes the saved history both in memory and in storage.
        	if(fixPhoneMsg.getVisibility() == View.VISIBLE){
        		setListViewState(false, false);
        	}else{
        		historyNumbers = new ArrayList<String>();
                HistoryStorage.clearHistoryNumbers(mAct);
                setListViewState(false, true);
        	}
        }
    }

    public Dialog onCreateDialog(int id)
    {
        LogUtil.d(TAG, "onCreateDalog. id = " + id);
        Dialog dialog;
        switch (id) {
        case 16:
            // Dialog 16 is the number chooser for contacts with several numbers. Every other id
            // goes to the superclass.
            dialog = new SelectNumberDialog(mAct);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView. bundle = " + savedInstanceState);
        super.onCreateView(inflater, container, savedInstanceState);

        // The traffic service is started before any query, because loadDefaultFaces or the restore
        // path may call it before this method ends.
        BaiduTraffic.getInstance().init(mAct.getApplicationContext());
        RelativeLayout mainView = (RelativeLayout)inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_charge"), container, false);
        // Registered here and cleared in onDestroyView, so the activity reaches this fragment only
        // while its view exists.
        TrafficChargeActivity.setCurrentActivityCallback(this);
        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).setLoadAddressInfoListener(this);
        initActionBar(mainView, "wallet_base_traffic");
        actionBar = (BdActionBar)mainView.findViewById(ResUtils.id(mAct, "bdactionbar"));
        actionBar.setRightImgZone2NotifyVisibility(0);
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_traffic_msg_intro"));
        actionBar.setRightImgZone2NotifyClickListener(new IntroClickListener(this));
        // History is loaded before the adapters and the response handlers that read it. A null
        // result becomes an empty list so isEmpty checks are safe.
        historyNumbers = HistoryStorage.getHistoryNumbers(mAct);
        if(historyNumbers == null)
            historyNumbers = new ArrayList<String>();
        scrollView = (ScrollView)mainView.findViewById(ResUtils.id(mAct, "wallet_scrollview"));
        promotionView = mainView.findViewById(ResUtils.id(mAct, "wallet_promotion"));
        mobileLayout = (RelativeLayout)mainView.findViewById(ResUtils.id(mAct, "wallet_mobile_layout"));
        phoneEdit = (CustomAutoTextView)mainView.findViewById(ResUtils.id(mAct, "wallet_phone"));
        setHintText(ResUtils.getString(mAct, "wallet_traffic_mobile_hint"));
        phoneEdit.setImeOptions(6);
        phoneEdit.setDropDownBackgroundResource(ResUtils.drawable(mAct, "wallet_base_bg_input_normal"));
        historyAdapter = new HistoryAdapter();
        phoneEdit.setAdapter(historyAdapter);
        displayLayout = (RelativeLayout)mainView.findViewById(ResUtils.id(mAct, "wallet_display_layout"));
        faceNoMsg = (TextView)mainView.findViewById(ResUtils.id(mAct, "wallet_face_no_msg"));
        faceNoImage = (ImageView)mainView.findViewById(ResUtils.id(mAct, "wallet_face_no_image"));
        faceLayout = (FlowLayout)mainView.findViewById(ResUtils.id(mAct, "wallet_face_layout"));
        // Tiles are laid out three per row, 65 dp tall, with 15 dp between columns and 10 dp
        // between rows.
        faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(mAct, 15.0F));
        faceLayout.setVerticalSpacing(DisplayUtils.dip2px(mAct, 10.0F));
        faceLayout.setChildViewHeight(DisplayUtils.dip2px(mAct, 65.0F));
        faceLayout.setHorizontalChildNum(3);
        contactsButton = (ImageView)mainView.findViewById(ResUtils.id(mAct, "wallet_contacts"));
        contactsButton.setOnClickListener(this);
        chargeButton = (Button)mainView.findViewById(ResUtils.id(mAct, "wallet_to_charge"));
        chargeButton.setOnClickListener(this);
        operatorView = (TextView)mainView.findViewById(ResUtils.id(mAct, "wallet_operator"));
        hostView = (TextView)mainView.findViewById(ResUtils.id(mAct, "wallet_host"));
        fixPhoneLayout = (LinearLayout)mainView.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_layout"));
        fixPhoneSelect = (TextView)mainView.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_select"));
        fixPhoneSelect.setOnClickListener(this);
        fixPhoneMsg = (TextView)mainView.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_msg"));
        fixPhoneLine = mainView.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_line1"));
        fixPhoneList = (InnerListView)mainView.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_list"));
        fixPhoneList.setScrollView(scrollView);
        fixPhoneAdapter = new FixPhoneAdapter();
        fixPhoneList.setAdapter(fixPhoneAdapter);
        // phoneBuilder must exist before the text watcher is attached and before
        // handleSuccessResult runs below, since both paths read it.
        phoneBuilder = new StringBuilder();
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        phoneEdit.setOnItemClickListener(new HistoryItemClickListener(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        // Placeholders fill the tile area until the first face response replaces them.
        showDisabledFaces();
        loadPhoneContacts();
        phoneEdit.setOnClickListener(this);
        fixPhoneList.setOnItemClickListener(new FixPhoneItemClickListener(this));
        mAct.getWindow().setSoftInputMode(32);
        // On recreation a saved face response is replayed through the 49411 success path instead
        // of making a new request. Without one, a fresh query is sent.
        if(savedInstanceState != null)
        {
            created = savedInstanceState.getBoolean("hasCreate");
            faceResponse = (GetTrafficFaceResponse)savedInstanceState.getSerializable("trafficFaceResponse");
            if(faceResponse != null) {
                handleSuccessResult(49411, 1, faceResponse);
            } else {
                loadDefaultFaces();
            }
        } else
        {
            loadDefaultFaces();
        }
        if(!created)
            created = true;
        return mainView;
    }

    public void onDestroy()
    {
        // Removes every bean tagged "TrafficFragment", including faceBean, and detaches and resets
        // the contacts manager so it no longer calls back into this fragment.
        BeanManager.getInstance().removeAllBeans("TrafficFragment");
        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).removeListener();
        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).reset();
        super.onDestroy();
    }

    public void onDestroyView()
    {
        TrafficChargeActivity.setCurrentActivityCallback(null);
        super.onDestroyView();
    }

    final void clearPhoneInput()
    {
    	if(mAct != null)
            phoneEdit.setPadding(DisplayUtils.dip2px(mAct, 15F), 0, 0, 0);
        operatorView.setText("");
        // Marks that a number is being re-entered. A 49410 success or showWrongNumber clears the
        // flag again.
        waitingPhoneInfo = true;
    }

    public void onFail(final int requestId, final int subId, final BaiduTraffic.TrafficError bdtrafficError)
    {
        // The result is wrapped with its ids and error and posted to the UI thread, so views are
        // only changed there. A detached fragment drops the result.
        if(mAct != null)
            mAct.runOnUiThread(new FailureRunnable(this,requestId,subId,bdtrafficError));
    }

    public void onFixPhoneList(String mobilePhone, List phones)
    {
        if(mAct == null)
            return;
        // Suggestions are used only if they were made for the number still in phoneBuilder, so
        // late answers for an earlier input are ignored.
        if(mobilePhone.equals(phoneBuilder.toString()))
            if(phones != null && phones.size() > 0)
            {
                // Correction mode (history false) shows the message and the divider. The list
                // height follows the same 55 dp / 111 dp / 137.5 dp rule as displayHistoryList.
                setListViewState(true, false);
                fixPhoneList.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, phones.size() <= 2 ? DisplayUtils.dip2px(mAct, phones.size() * 55 + phones.size() - 1) : DisplayUtils.dip2px(mAct, 137.5F)));
                fixPhoneAdapter.setFixPhones(phones);
                fixPhoneAdapter.notifyDataSetChanged();
                fixPhoneList.setSelection(0);
            } else
            {
                setListViewState(false, false);
            }
    }

    public void onLoadContractsComplited(ArrayList names)
    {
        contractNames = names;
    }

    public void onLoadFastPayPhoneInfo(String mobile, ContractInfo contractInfo)
    {
        if(mAct == null)
            return;
        if(TextUtils.isEmpty(mobile))
            return;
        // The bound number gets the "bound" label, a known contact gets its name, and any other
        // number gets the "not in contacts" label. Each one is followed by a space and the
        // operator line's current text.
        if(mobile.trim().equals(this.mobile))
        {
            String msg = buildTipMsg(new String[] {
                ResUtils.getString(mAct, "wallet_traffic_mobile_bind"), " ", operatorView.getText().toString()
            });
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), msg);
        } else
        if(contractInfo != null)
        {
            String msg = buildTipMsg(new String[] {
                contractInfo.getName(), " ", operatorView.getText().toString()
            });
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), msg);
        } else
        {
            String name = buildTipMsg(new String[] {
                ResUtils.getString(mAct, "wallet_traffic_mobile_not_in_contacts"), " ", operatorView.getText().toString()
            });
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), name);
        }
    }

    public void onPrepareDialog(int id, Dialog dialog)
    {
    	if(mAct == null)
    		return;
        LogUtil.d(TAG, "onPrepareDialog. id = " + id);
        // Dialog 0 takes the message set in submitOrder. Dialog 16 gets the picked contact's
        // numbers and an item listener.
        if(id == 0)
            ((LoadingDialog)dialog).setMessage(mDialogMsg);
        else
        if(id == 16)
        {
            SelectNumberDialog numberDialog = (SelectNumberDialog)dialog;
            numberDialog.setData(selectedContacts);
            numberDialog.setOnItemClickListener(new SelectNumberItemClickListener(this));
        } else
        {
            super.onPrepareDialog(id, dialog);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	if(mAct == null)
    		return;
        // The keys match the ones written in onSaveInstanceState. A missing "mobile" gives an
        // empty phoneBuilder, and a missing face list leaves faceList unchanged.
        selectedIndex = savedInstanceState.getInt("mCurrSelected");
        faceResponse = (GetTrafficFaceResponse)savedInstanceState.getSerializable("trafficFaceResponse");
        String mobile = savedInstanceState.getString("mobile");
        if(!TextUtils.isEmpty(mobile))
            phoneBuilder = new StringBuilder(mobile);
        else
            phoneBuilder = new StringBuilder();
        Object objs = savedInstanceState.getSerializable("mTrafficList");
        if(objs != null)
            faceList = (ArrayList)objs;
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState)
    {
    	if(mAct == null)
    		return;
        // Saves the selection, the created flag, the face list, the typed number and the last
        // response. Restoring them through onRestoreInstanceState and onCreateView can redraw the
        // screen without a new request.
        outState.putInt("mCurrSelected", selectedIndex);
        outState.putBoolean("hasCreate", created);
        outState.putSerializable("mTrafficList", faceList);
        outState.putString("mobile", phoneBuilder.toString());
        outState.putSerializable("trafficFaceResponse", faceResponse);
        super.onSaveInstanceState(outState);
    }

    public void onStop()
    {
        super.onStop();
    }

    public void onSuccess(final int requestId, final int subId, final Object response)
    {
    	// Moves a success onto the UI thread with its ids and response. Results are dropped once
    	// the fragment is detached.
    	if(mAct != null)
    		mAct.runOnUiThread(new SuccessRunnable(this,requestId,subId,response));
    }

    public void setListViewState(boolean show, boolean history)
    {
        if(mAct != null){
            // The list block is shown only when show is true. History mode hides the correction
            // message and divider line, and correction mode shows both.
            fixPhoneLayout.setVisibility(show ? 0 : View.GONE);
            fixPhoneMsg.setVisibility(history ? View.GONE : 0);
            fixPhoneLine.setVisibility(history ? 8 : 0);
            // The button text is set only while the block is shown. History mode offers "clear"
            // and correction mode offers "sure".
            if(show)
                fixPhoneSelect.setText(history ? ResUtils.getString(mAct, "wallet_traffic_history_clear") : ResUtils.getString(mAct, "wallet_traffic_fix_sure"));
        }
    }

    public void updateTipText(int flag, int color, String msg)
    {
        if(mAct == null){
            return;
        }
        // Flag 2 writes the host line. Flag 1, and any other value, writes the operator line.
        if(1 == flag){
            operatorView.setTextColor(color);
            operatorView.setText(msg);
        }else if(2 == flag){
            hostView.setTextColor(color);
            hostView.setText(msg);
        }else{
            operatorView.setTextColor(color);
            operatorView.setText(msg);
        }
    }

}
