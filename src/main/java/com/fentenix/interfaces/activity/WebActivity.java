/*
 * Shows a web page in a title-less WebView: onCreate sets orientation from a stored preference,
 * reads the URL from the intent and loads it. The back key and the title bar's back area both step
 * back through the page history before leaving.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.ui.resource.ResourceUtil;

public class WebActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Intent extra key for the page to load; onCreate reads the extra under this same literal.
   */
  public static final String PARAM_REQUIRED_STRING_URL = "PARAM_REQUIRED_STRING_URL";
  private RelativeLayout backLayout;
  private TextView titleView;
  private WebView webView;

  @Override
  public void onBackPressed()
  {
    if (this.webView.canGoBack())
    {
      this.webView.goBack();
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onClick(View v)
  {
    // Resource ids are looked up by name at run time, so this match holds only while the layout
    // keeps a view named title_bar_layout_back.
    if (v.getId() == ResourceUtil.getId(this, "title_bar_layout_back"))
    {
      if (this.webView.canGoBack())
      {
        this.webView.goBack();
        return;
      }
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);
    // "mark_landscape" of 0 selects landscape, anything else portrait
    if (getSharedPreferences("fentenix_config", 0).getInt("mark_landscape", 1) == 0)
      setRequestedOrientation(0);
    else
      setRequestedOrientation(1);
    setContentView(ResourceUtil.getLayout(this, "ipay_openid_webview_layout"));
    String uri = getIntent().getStringExtra("PARAM_REQUIRED_STRING_URL");
    this.webView = ((WebView)findViewById(ResourceUtil.getId(this, "about_contents")));
    this.titleView = ((TextView)findViewById(ResourceUtil.getId(this, "tv_left_title_master")));
    this.backLayout = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "title_bar_layout_back")));
    this.backLayout.setOnClickListener(this);
    this.titleView.setText("返回游戏");
    // An empty string takes the path below, which shows a short centered toast and closes the
    // activity.
    if (!"".equals(uri))
    {
      this.webView.getSettings().setJavaScriptEnabled(true);
      // Cache mode 2 is LOAD_NO_CACHE, so each load goes to the network.
      this.webView.getSettings().setCacheMode(2);
      WebSettings webSettings = this.webView.getSettings();
      webSettings.setSupportZoom(true);
      webSettings.setBuiltInZoomControls(true);
      this.webView.loadUrl(uri);
      return;
    }
    Toast localToast = Toast.makeText(this, "网络错误！", 0);
    localToast.setGravity(17, 0, 0);
    localToast.show();
    finish();
  }
}
