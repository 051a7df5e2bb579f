/*
 * Starts a payment as soon as the activity is created, with no screen of its own to choose from.
 * onCreate finds the filtered pay type that matches the SDK's selected pay method, records an
 * analytics event and hands the built pay info to startPay. The base-class callbacks, dialog
 * clicks and the back key are left empty.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;
import android.os.Bundle;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.utils.Analytics;

import java.util.HashMap;

public class PayHubTransActivity extends PayBaseActivity
  implements DialogInterface.OnClickListener
{
  @Override
  protected final void onReady()
  {
  }

  @Override
  protected final void onPayResult(String resultCode)
  {
  }

  @Override
  protected final void onTransIdReceived(String transId)
  {
  }

  /**
   * With no call to super, the back key does nothing while this activity is shown.
   */
  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // start paying with the filtered pay type that matches the selected pay method
    for (Paytype_Schema paytype : FenteNix.mSDKMain.getmFilterPayType())
    {
      if (FenteNix.mSDKMain.getPayMethods() != paytype.PayType)
        continue;
      HashMap map = new HashMap();
      map.put("paytype", new StringBuilder().append(paytype.PayType).toString());
      Analytics.record("inst_pay", map);
      FenteNix.mSDKMain.startPay(FenteNix.mSDKMain.bulidPayInfo(paytype, true), this);
      // Only the first matching pay type starts a payment; if none matches, nothing is started.
      break;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
