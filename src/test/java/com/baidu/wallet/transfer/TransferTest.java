/*
 * Drives the transfer flows from the home's entry: to a bank card, to a wallet account by phone or
 * email, and to saved payees. Each one is paid with the balance through the pay SDK's pages. setUp
 * signs in, launches and taps the transfer entry, so every test begins on the transfer page.
 * Results are checked in the server state: the user's balance in cents, the transfer section's
 * history and accounts, and the records list.
 */
package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.wallet.Device;
import com.baidu.wallet.host.HostLoginService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The transfer jobs, from the home's 转账 against the server stand-in: user zhangsan (balance
 * 500.00, pay password 112233), wallet account 李四 (13900139000, lisi@example.com), history payees
 * 赵六 (建设银行 card) and 李四, a limit of 20000 yuan.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.signIn();
        device.launch();
        device.tap("转账");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Returns the server's "transfer" section itself, so tests can read the history and accounts
     * it holds and edit the bank list.
     */
    private JsonObject transfer() {
        return device.server.state.getAsJsonObject("transfer");
    }

    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    /**
     * Runs from the confirm page through the cashdesk, choosing the balance and entering the
     * password, then taps done on the result. Callers therefore assert on the screen that follows
     * the result.
     */
    private void payByBalance() {
        device.tap("gotoPay_btn");
        device.tap("ebpay_to_pay");
        device.tap("balance_layout");
        device.tap("ebpay_confirm");
        device.type("pwd_input", "112233");
        device.tap("pay_btn");
        device.tap("ebpay_result_done");
    }

    @Test
    public void transferToABankCard() {
        device.tap("transfer_to_card");
        device.type("name_tv", "张三丰");
        device.type("card_tv", "6225880112345678");
        // The bank is filled in from the card number alone.
        assertShows("招商银行");
        device.type("amount_tv", "100");
        device.tap("wallet_transfer_nextbtn");
        assertEquals("TransferConfirmActivity", device.screenName());
        // The confirm page shows the full number grouped in fours.
        assertShows("招商银行 6225 8801 1234 5678");
        assertShows("¥100.00");
        device.type("wallet_payee_phone", "13900139000");
        device.type("transfer_description", "还款");
        payByBalance();
        assertEquals("WalletHomeActivity", device.screenName());
        // 100.00 taken from 500.00 leaves 40000 cents, and the payee is saved first in history
        // with the typed name and the full number.
        assertEquals("40000", device.server.state.getAsJsonObject("user").get("balance").getAsString());
        JsonObject payee = transfer().getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals("6225880112345678", payee.get("account").getAsString());
        assertEquals("张三丰", payee.get("recv_name").getAsString());
        device.tap("转账");
        // Back on the transfer page, the saved payee shows with its middle eight digits masked.
        assertShows("招商银行 6225********5678");
    }

    @Test
    public void aCardTheServerCannotIdentifyGoesToTheBankPickedOnce() {
        // The server names no hot banks: the list is still in letter order.
        for (JsonElement bank : transfer().getAsJsonArray("banks")) {
            bank.getAsJsonObject().remove("hot");
        }
        device.tap("transfer_to_card");
        device.type("name_tv", "张三丰");
        device.type("card_tv", "6013821234567890");
        assertEquals("BankSearchActivity", device.screenName());
        String banks = device.shownText();
        // Only letter order puts the name whose pinyin starts with G ahead of the one starting
        // with Z, so this checks that no hot section comes first.
        assertTrue(banks, banks.indexOf("工商银行") >= 0 && banks.indexOf("工商银行") < banks.indexOf("招商银行"));
        // The list is scrolled before a bank further down is tapped.
        device.scroll("bank_listview");
        device.tap("中国银行");
        assertEquals("TransferBankCardActivity", device.screenName());
        device.type("amount_tv", "100");
        device.tap("wallet_transfer_nextbtn");
        assertShows("中国银行 6013 8212 3456 7890");
        payByBalance();
        // The picked bank's code is stored with the new history entry.
        assertEquals("BOC", transfer().getAsJsonArray("history").get(0).getAsJsonObject()
                .get("recv_bank_code").getAsString());
    }

    @Test
    public void transferToAWalletAccountByEmail() {
        device.tap("transfer_to_account");
        device.type("account_input_tv", "lisi@example.com");
        // 50.567 is cut, not rounded, to 50.56, and the account holder's name shows once the
        // address is typed.
        device.type("amount_input_tv", "50.567");
        assertShows("李四");
        assertShows("50.56");
        device.tap("bd_wallet_transfer_account_nextbtn");
        assertShows("钱包账户 lisi@example.com");
        // The phone bound to the account is shown with its middle four digits masked.
        assertShows("139 **** 9000");
        payByBalance();
        // 50000 − 5056 = 44944 cents. The account gains the same 5056, and the record is titled
        // with the payee's name.
        assertEquals("44944", device.server.state.getAsJsonObject("user").get("balance").getAsString());
        assertEquals("5056", transfer().getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsString());
        assertEquals("转账给李四", device.server.state.getAsJsonArray("records").get(0).getAsJsonObject()
                .get("title").getAsString());
    }

    @Test
    public void payeesComeFromTheHistoryAndBanksFromTheBankList() {
        device.tap("赵六");
        // Tapping a card payee from history opens the card form already filled, with the number
        // masked.
        assertShows("建设银行 6217 **** **** 7890");
        device.type("amount_tv", "20");
        device.tap("wallet_transfer_nextbtn");
        payByBalance();
        // 20.00 taken from 500.00 leaves 48000 cents.
        assertEquals("48000", device.server.state.getAsJsonObject("user").get("balance").getAsString());
        assertEquals("HZ3", transfer().getAsJsonArray("history").get(0).getAsJsonObject().get("id_tpl").getAsString());
        device.tap("转账");
        // A wallet-account payee opens the account form instead of the card form.
        device.tap("李四");
        assertEquals("TransferAccountActivity", device.screenName());
        assertShows("钱包账户 13900139000");
        device.back();

        device.tap("transfer_to_card");
        device.tap("bank_layout");
        assertEquals("BankSearchActivity", device.screenName());
        // With the hot flags kept, the bank search shows a hot section.
        assertShows("热门银行");
        device.tap("建设银行");
        assertEquals("TransferBankCardActivity", device.screenName());
        assertShows("建设银行");
        // The tip icon by the name field opens the history list, and picking a payee fills the
        // number into the card form.
        device.tap("name_tip_img");
        assertEquals("TransferHistoryActivity", device.screenName());
        device.tap("赵六");
        assertShows("6217 **** **** 7890");
    }

    @Test
    public void theFormsRefuseWhatTheyCheck() {
        device.tap("transfer_to_card");
        device.type("name_tv", "张3");
        device.type("card_tv", "1234");
        device.tap("bank_layout");
        device.tap("招商银行");
        device.type("amount_tv", "0");
        device.tap("wallet_transfer_nextbtn");
        // The checks run in order: the name with a digit, then the 4-digit card number, then the
        // zero amount. Each fix brings up the next toast.
        assertEquals("收款人姓名有误，请核对", device.toast());
        device.type("name_tv", "张三丰");
        device.tap("wallet_transfer_nextbtn");
        assertEquals("卡号有误，请核对", device.toast());
        device.type("card_tv", "6225880112345678");
        device.tap("wallet_transfer_nextbtn");
        assertEquals("请输入正确的转账金额", device.toast());
        device.type("amount_tv", "20000.01");
        device.tap("wallet_transfer_nextbtn");
        // 20000.01 is one cent above the 20000 limit.
        assertEquals("超出单笔转账限额", device.toast());
        device.back();

        device.tap("transfer_to_account");
        device.type("account_input_tv", "lisi");
        device.type("amount_input_tv", "5");
        device.tap("bd_wallet_transfer_account_nextbtn");
        // "lisi" is neither a phone number nor an email, so it is refused.
        assertEquals("请输入正确的手机号或邮箱", device.toast());
        device.type("account_input_tv", "13600136000");
        device.tap("bd_wallet_transfer_account_nextbtn");
        // A well-formed number with no wallet account gets a dialog that must be closed before
        // retrying.
        assertShows("该账户未开通百度钱包，请核对后重新输入");
        device.tap("知道了");
        device.type("account_input_tv", "13900139000");
        device.tap("bd_wallet_transfer_account_nextbtn");
        // Signing out on the host once the confirm page is open makes paying refuse with a toast,
        // and the page stays.
        HostLoginService.getInstance().signOut();
        device.tap("gotoPay_btn");
        assertEquals("请先登录", device.toast());
        assertEquals("TransferConfirmActivity", device.screenName());
    }
}
