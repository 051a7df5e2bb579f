/*
 * Lists the bound cards held by RNAuthInfoManager as plain text rows and hands both actions to
 * RNAuthController. Tapping a row starts the password check with NEXT_STEP_BIND, and the extra
 * button starts a new card bind.
 */
package com.baidu.wallet.rnauth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.controller.RNAuthController;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用已绑定的银行卡验证身份：选一张卡后校验支付密码，进入人工审核一步；账户能绑卡时也可另绑一张新卡。
 */
public class RNAuthCardListActivity extends RNAuthBaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthContentView("wallet_rnauth_card_list");
        List<String> cards = new ArrayList<String>();
        // Each row reads the bank name, a space, then the masked number, for example "B ****1234"
        // for bank name B.
        for (RNAuthInfoResponse.BindCard card : RNAuthInfoManager.getInstance().getBindCardList()) {
            cards.add(card.bank_name + " " + card.account_no);
        }
        ListView list = (ListView) findViewById(ResUtils.id(this, "rnauth_card_list"));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cards));
        list.setOnItemClickListener(this);
        View bindNew = findViewById(ResUtils.id(this, "rnauth_bind_new"));
        // When the account cannot bind a card, GONE hides the button without leaving a gap.
        bindNew.setVisibility(RNAuthInfoManager.getInstance().canBindCard() ? View.VISIBLE : View.GONE);
        bindNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNAuthController.getInstance().bindCard(RNAuthCardListActivity.this, false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row starts the same check with NEXT_STEP_BIND, whichever card was picked.
        RNAuthController.getInstance().checkPassword(RNAuthController.NEXT_STEP_BIND, this);
    }
}
