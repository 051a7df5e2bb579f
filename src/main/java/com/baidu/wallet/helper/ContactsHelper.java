/*
 * Runs a contact-number pick across several activity callbacks, keeping the pending listener and
 * the picked contact in static fields between them. pickContact records the listener, then either
 * launches the contact picker or requests READ_CONTACTS. The activity must forward the permission
 * result to onPermissionsResult and the picker result to onContactPicked, and route its dialog
 * preparation to the prepare methods. The chosen number reaches the listener through select, and
 * release clears both fields afterwards.
 */
package com.baidu.wallet.helper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.permission.PermissionManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;

/**
 * 从通讯录选号码：没有读通讯录的权限就先申请，被拒时说明要它做什么；有了就打开联系人，选中的联系人有一个
 * 号码时交给监听者，有几个时先让用户在选号对话框里挑一个，没有号码时提示（对话框 4642）。
 */
public final class ContactsHelper {

    /**
     * Receives the single chosen number, whether the contact had one number or the user picked one
     * from several.
     */
    public interface OnPhoneSelectListener {
        void onContactPermissionPhoneSelect(String mobile);
    }

    private static final int DIALOG_NO_NUMBER = 4642;

    /**
     * Static so it outlives the pickContact call and is still there when the picker result
     * arrives; a later pickContact replaces it.
     */
    private static OnPhoneSelectListener listener;
    /**
     * The picked contact: the name, then the numbers.
     */
    private static ArrayList<String> picked;

    private ContactsHelper() {
    }

    public static void pickContact(BaseActivity activity, int permissionRequest, int pickRequest,
            OnPhoneSelectListener phoneListener) {
        // Stored before the permission check so it is set on both the granted and the request
        // path.
        listener = phoneListener;
        if (PermissionManager.checkCallingPermission(activity, Manifest.permission.READ_CONTACTS)) {
            openContacts(activity, pickRequest);
        } else {
            PermissionManager.checkCallingOrSelfPermission(activity,
                    new String[] {Manifest.permission.READ_CONTACTS}, permissionRequest);
        }
    }

    /**
     * Granted: the contacts open; refused: the permission dialog says why they are needed.
     */
    public static void onPermissionsResult(String[] permissions, int[] grantResults, BaseActivity activity,
            int pickRequest, int permissionDialog) {
        // Only the first result is read, since pickContact asks for READ_CONTACTS alone. An empty
        // array, as when the request is interrupted, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContacts(activity, pickRequest);
        } else {
            GlobalUtils.safeShowDialog(activity, permissionDialog, "");
        }
    }

    /**
     * Expects data to be the non-null result of the contact picker; the list is kept in picked for
     * prepareSelectNumberDialog.
     */
    public static void onContactPicked(BaseActivity activity, Intent data, int selectDialog) {
        picked = PhoneUtils.getPhoneContacts(data.getData(), activity);
        // The list starts with the name, so fewer than two entries means no number. For example,
        // [name] shows the no-number tip, [name, n1] hands n1 over at once, and [name, n1, n2]
        // opens the selection dialog.
        if (picked == null || picked.size() < 2) {
            GlobalUtils.safeShowDialog(activity, DIALOG_NO_NUMBER, "");
        } else if (picked.size() == 2) {
            select(picked.get(1));
        } else {
            GlobalUtils.safeShowDialog(activity, selectDialog, "");
        }
    }

    public static void prepareSelectNumberDialog(final BaseActivity activity, final int id, Dialog dialog) {
        SelectNumberDialog select = (SelectNumberDialog) dialog;
        // Reads the static picked list, so this must run after onContactPicked has filled it.
        select.setData(picked);
        select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The dialog is dismissed before the listener is called.
                GlobalUtils.safeDismissDialog(activity, id);
                select((String) parent.getItemAtPosition(position));
            }
        });
    }

    public static void preparePermissionDialog(int id, Dialog dialog, BaseActivity activity) {
        prompt(id, dialog, activity, "ebpay_permission_tips_read_contact");
    }

    public static void prepareTipDialog(int id, Dialog dialog, BaseActivity activity) {
        prompt(id, dialog, activity, "wallet_traffic_select_null_number");
    }

    /**
     * Call when the activity ends so the static fields no longer hold the listener or the contact.
     */
    public static void release() {
        listener = null;
        picked = null;
    }

    /**
     * Shared setup for the one-button prompts: the message comes from the named string resource,
     * the negative button is hidden, and the positive button only dismisses dialog id.
     */
    private static void prompt(final int id, Dialog dialog, final BaseActivity activity, String message) {
        PromptDialog prompt = (PromptDialog) dialog;
        prompt.setMessage(ResUtils.getString(activity, message));
        prompt.hideNegativeButton();
        prompt.setPositiveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtils.safeDismissDialog(activity, id);
            }
        });
    }

    /**
     * With no listener, as after release, the number is dropped without notice.
     */
    private static void select(String number) {
        if (listener != null) {
            listener.onContactPermissionPhoneSelect(number);
        }
    }

    private static void openContacts(BaseActivity activity, int pickRequest) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), pickRequest);
    }
}
