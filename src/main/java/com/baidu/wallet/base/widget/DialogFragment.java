/*
 * Base page for the wallet's fragment screens, tying each opened page to its opener through the
 * target fragment and request code. A result waits in the page until popBackFragment removes it
 * from the back stack, and is then posted to the opener on the main looper. A pop asked for while
 * the page is not resumed is stored and replayed from onResume. Bean callbacks take the same
 * main-looper handler, and the loading and prompt dialogs route their cancels back to the page's
 * activity or cancleRequest.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 插件页面中的一页。startFragmentForResult 用新的一页替换本页（本页进回退栈），finish / popBackFragment
 * 退回；退回时 setResult 给出的结果交给打开它的那页的 onReceiveResult，或由页面经 postEvent 发到 EventBus。
 * 请求结果回到主线程交给 handleResponse / handleFailure；对话框与返回键由宿主插件的 ActivityCallback
 * 转给当前登记的一页。
 */
public class DialogFragment extends BaseFragment implements IBeanResponseCallback {

    /**
     * Set by setActivity or onAttach; the action bar, toasts, dialogs and popBackFragment all use
     * it, so they need the page attached.
     */
    protected BaseActivity mAct;

    protected final PayStatisticsUtil mStatUtil = PayStatisticsUtil.getInstance();

    /**
     * The text a page puts in loading dialog 0 when it prepares it.
     */
    protected String mDialogMsg = "";

    /**
     * Bean callbacks may arrive on any thread, and results must reach the opener after the pop, so
     * both go through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null unless setResult is called, and then the opener gets no onReceiveResult.
     */
    private Bundle result;

    /**
     * Pages to close (and whether with the result) once this page shows again: the fragment
     * manager takes no change while its screen is stopped.
     */
    private int pendingPop;
    private boolean pendingResult;

    public void setActivity(BaseActivity activity) {
        mAct = activity;
    }

    /**
     * A page the system recreates is never handed its activity, so it takes it here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a BaseActivity.
        mAct = (BaseActivity) context;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only a recreated page has saved state, so onRestoreInstanceState runs only in that case.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * What onSaveInstanceState kept, after the page is recreated.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * titleName is a string resource name; the bar's back zone acts as the back key.
     */
    protected void initActionBar(View root, String titleName) {
        BdActionBar actionBar = (BdActionBar) root.findViewById(ResUtils.id(mAct, "bdactionbar"));
        // A layout without the bar is left untouched.
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.getString(mAct, titleName));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before going back so that it does not stay over the
                    // previous page.
                    GlobalUtils.hideKeyboard(mAct);
                    mAct.onBackPressed();
                }
            });
        }
    }

    protected void initHomeActionBar(View root, String titleName) {
        initActionBar(root, titleName);
    }

    /**
     * Shows fragment in this page's place; this page waits on the back stack and, when fragment
     * closes with a result, gets it in onReceiveResult(requestCode, result).
     */
    public void startFragmentForResult(DialogFragment fragment, String tag, int requestCode, Bundle args) {
        fragment.setArguments(args);
        // This link is what popBackFragment later reads to find the opener and the request code.
        fragment.setTargetFragment(this, requestCode);
        // Replacing in this page's own container with the tag as back-stack name lets a later pop
        // bring this page back; the commit goes through even after state was saved.
        getFragmentManager().beginTransaction().replace(getId(), fragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void setResult(Bundle result) {
        this.result = result;
    }

    public void onReceiveResult(int requestCode, Bundle result) {
    }

    /**
     * Closes this page, handing its result to the page that opened it; the first page closes the
     * screen.
     */
    public void finish() {
        popBackFragment(1, true);
    }

    /**
     * Closes this page and the count - 1 pages under it (withResult: this page's result goes to the
     * page that opened it); when no page would be left, the screen closes.
     */
    public void popBackFragment(int count, boolean withResult) {
        FragmentManager manager = getFragmentManager();
        // Example: with 3 entries, count 1 gives left 2, and popping entry 2 inclusive removes the
        // top page only; count 3 gives 0 and clears the stack; count 4, or no manager at all,
        // gives -1 and closes the activity.
        int left = manager == null ? -1 : manager.getBackStackEntryCount() - count;
        if (left < 0) {
            mAct.finish();
            return;
        }
        if (!isResumed()) {
            // Only the latest request is kept; onResume replays it.
            pendingPop = count;
            pendingResult = withResult;
            return;
        }
        manager.popBackStack(manager.getBackStackEntryAt(left).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // popBackStack only queues the pop, so the result is posted rather than handed over at
        // once.
        final Fragment target = getTargetFragment();
        // Nothing is delivered when no result was set, when withResult is false, or when the
        // opener is not a DialogFragment.
        if (withResult && result != null && target instanceof DialogFragment) {
            final int requestCode = getTargetRequestCode();
            final Bundle data = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((DialogFragment) target).onReceiveResult(requestCode, data);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingPop > 0) {
            int count = pendingPop;
            // Cleared before the replay, so a replay that must wait again stores fresh values
            // instead of repeating.
            pendingPop = 0;
            popBackFragment(count, pendingResult);
        }
    }

    public void postEvent(String key, Object data) {
        EventBus bus = EventBus.getInstance();
        // Event is an inner class of EventBus, so it is created on the bus instance.
        bus.post(bus.new Event(key, data));
    }

    /**
     * An event of a key this page registered for.
     */
    public void onModuleEvent(EventBus.Event event) {
    }

    public void handleResponse(int beanId, Object response, String msg) {
    }

    /**
     * Shows the server's message, or the generic failure without one.
     */
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.toast(mAct, TextUtils.isEmpty(msg) ? ResUtils.getString(mAct, "fp_get_data_fail") : msg);
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String msg) {
        // Posting lets handleResponse touch views whatever thread the bean answered on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(beanId, response, msg);
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errorCode, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleFailure(beanId, errorCode, msg);
            }
        });
    }

    /**
     * Loading dialogs 0, -1 and -2; any other id is a prompt the page fills in onPrepareDialog.
     */
    public Dialog onCreateDialog(int id) {
        return id == 0 || id == -1 || id == -2 ? new LoadingDialog(mAct) : new PromptDialog(mAct);
    }

    /**
     * Loading 0 can't be cancelled, cancelling -1 is the back key and -2 drops the request
     * (cancleRequest); a prompt is left as the page set it.
     */
    public void onPrepareDialog(final int id, Dialog dialog) {
        if (id == 0 || id == -1 || id == -2) {
            // The cancel listener is set on 0 as well, but because 0 is not cancelable the back
            // key never fires it.
            dialog.setCancelable(id != 0);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (id == -1) {
                        mAct.onBackPressed();
                    } else {
                        cancleRequest();
                    }
                }
            });
        }
    }

    /**
     * Does nothing here; it is the hook that cancelling loading dialog -2 calls.
     */
    protected void cancleRequest() {
    }
}
