/*
 * Process-wide singleton that answers number questions from one in-memory copy of the address
 * book. book() runs the contacts query on the calling thread the first time and again after reset,
 * and keeps digits-only numbers mapped to names. Lookups, the mistype search and
 * ContactAssociationAdapter all read that map, and results go to a listener synchronously.
 */
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录里的手机号：按号码找联系人，找与输入的号码只差一两位的联系人号码（可能输错了），列出联系人姓名。
 * 通讯录第一次用到时读出并留在内存里，reset 后重读；结果在调用的线程上交给监听者。
 */
public final class PhoneContactsMananger {

    public interface LoadAddressInfoListener {

        /**
         * The contact with that number, or null.
         */
        void onLoadFastPayPhoneInfo(String phone, ContractInfo contractInfo);

        /**
         * The contacts' numbers that phone probably mistypes.
         */
        void onFixPhoneList(String phone, List<ContractInfo> contractInfos);

        /**
         * The names in the book; a page that doesn't list them ignores this.
         */
        default void onLoadContractsComplited(ArrayList<String> names) {
        }
    }

    private static PhoneContactsMananger instance;

    private final Context context;
    /**
     * One listener at a time; the variants that take no listener do nothing while this is null.
     */
    private LoadAddressInfoListener listener;
    /**
     * Name by number (digits only), in the book's order; null until read.
     */
    private Map<String, String> contacts;

    private PhoneContactsMananger(Context context) {
        this.context = context;
    }

    public static synchronized PhoneContactsMananger getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to an activity.
            instance = new PhoneContactsMananger(context.getApplicationContext());
        }
        return instance;
    }

    public void setLoadAddressInfoListener(LoadAddressInfoListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * Forgets the book, so the next use reads it again.
     */
    public synchronized void reset() {
        contacts = null;
    }

    public void loadPhoneContacts() {
        if (listener != null) {
            // A copy of the names in book order; a name shared by two numbers appears twice.
            listener.onLoadContractsComplited(new ArrayList<String>(book().values()));
        }
    }

    /**
     * The name of the contact with that number, or null.
     */
    public String getPayphoneInfo(String phone) {
        // Both sides are digits only, so 138-0013-8000 and +86 13800138000 find the same entry.
        return book().get(digits(phone));
    }

    public void loadPayphoneInfo(String phone) {
        if (listener != null) {
            loadPayphoneInfo(phone, listener);
        }
    }

    public void loadPayphoneInfo(String phone, LoadAddressInfoListener listener) {
        String name = getPayphoneInfo(phone);
        // The info carries phone as it was passed, not its digits, and marks no digit.
        listener.onLoadFastPayPhoneInfo(phone, name == null ? null : new ContractInfo(phone, name));
    }

    /**
     * The contacts' numbers that differ from phone in 1 to maxWrong digits, the first different
     * digit marked; spaced: the numbers as "138 0013 8000".
     */
    public void loadFixPhoneList(String phone, int maxWrong, boolean spaced, LoadAddressInfoListener listener) {
        String typed = digits(phone);
        List<ContractInfo> infos = new ArrayList<ContractInfo>();
        for (Map.Entry<String, String> contact : book().entrySet()) {
            String number = contact.getKey();
            int wrong = 0;
            int first = -1;
            // Numbers of a different length never enter the loop and keep wrong at 0, so they are
            // skipped, just like an exact match.
            for (int i = 0; number.length() == typed.length() && i < number.length(); i++) {
                if (number.charAt(i) != typed.charAt(i)) {
                    wrong++;
                    first = first < 0 ? i : first;
                }
            }
            if (wrong > 0 && wrong <= maxWrong) {
                // The spaced form 138 0013 8000 inserts a space after the 3rd and the 7th digit.
                // So digit index 4 becomes text index 5, and digit index 8 becomes 10.
                infos.add(spaced ? new ContractInfo(StringUtils.formatPhoneNumber(number), contact.getValue(),
                        first + (first >= 7 ? 2 : first >= 3 ? 1 : 0))
                        : new ContractInfo(number, contact.getValue(), first));
            }
        }
        listener.onFixPhoneList(phone, infos);
    }

    /**
     * The phone book, read once: name by number.
     */
    synchronized Map<String, String> book() {
        // Holding the lock while reading makes concurrent first calls, such as the adapter's
        // filter thread, wait for a single load.
        if (contacts == null) {
            contacts = new LinkedHashMap<String, String>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                        new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    String number = digits(cursor.getString(1));
                    // A number listed twice keeps the first contact's name.
                    if (!contacts.containsKey(number)) {
                        contacts.put(number, cursor.getString(0));
                    }
                }
            } catch (RuntimeException e) {
                LogUtil.e("PhoneContactsMananger", "read contacts", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contacts;
    }

    /**
     * Only the digits, without a leading 86.
     */
    public static String digits(String phone) {
        // Non-digits are removed first. Then 86 is dropped only when it comes before an 11-digit
        // number starting with 1, so +86 138-0013-8000 gives 13800138000 while 86123 stays.
        return phone == null ? "" : phone.replaceAll("[^0-9]", "").replaceFirst("^86(1\\d{10})$", "$1");
    }
}
