/*
 * Keeps one shared instance that fetches A/B test settings through a bean. It stores the returned
 * experiment group and statistics switch, and answers the experiment checks by comparing that
 * stored group with fixed IDs. It also holds an experiment cookie in memory, with an expiry it
 * works out itself. getABTest must run before the success callback, which compares ids with the
 * current bean; either callback then releases the bean.
 */
package com.baidu.wallet.base.stastics;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * Description ｜AB测试
 */
public final class ABTestUtil implements IBeanResponseCallback {
	private static ABTestUtil sInstance = new ABTestUtil();
	private GetABTestBean bean;
	private android.content.Context context;

	/**
	 * cookie保存名称
	 */
	public static final String COOKIE_NAME = "AB_EXPERIMENT";

	/**
	 * cookie
	 */
	private String abCookie = "";

	/**
	 * cookie过期时间，手动判断是否过期
	 */
	private long cookieExpireTime = 0;

	private ABTestUtil() {
	}

	/**
	 * 释放bean
	 */
	private void releaseBean() {
		if (bean != null) {
			bean.destroyBean();
		}
	}

	/**
	 * get instance
	 * 
	 * @return
	 */
	public static ABTestUtil getInstance() {
		return sInstance;
	}

	/**
	 * 是否开启填充手机号实验
	 * 
	 * @param context
	 * @return
	 */
	public boolean doAutoFillPhone(android.content.Context context) {
		return "201506_autoPhoneNum".equals(BasicStoreTools.getInstance().getExperimentID(context));
	}

	/**
	 * 是否开启不显示支付按钮实验
	 * 
	 * @param context
	 * @return
	 */
	public boolean doPayBtnExperiment(android.content.Context context) {
		return "201506_noPayBtn".equals(BasicStoreTools.getInstance().getExperimentID(context));
	}
	/**
	 * 获取AB_EXPERIMENT cookie
	 * @return ABCookie
	 */
	public String getABCookie() {
		// An expiry of 0 means none was set, so the cookie is kept. After the expiry passes, the
		// cookie reads as empty until it is set again.
		if (cookieExpireTime > 0 && cookieExpireTime < System.currentTimeMillis()){
			abCookie = "";
		}
		return abCookie;
	}
	
	/**
	 * section of AB Test
	 */
	public void getABTest(android.content.Context context) {
		 bean = new GetABTestBean(context);
		 bean.setResponseCallback(this);
		 bean.execBean();
		 // Kept so the success callback can write the results to storage.
		 this.context = context;
	}
	
	@Override
	public void onBeanExecFailure(int beanId, int code, String reason) {
		releaseBean();
	}

	@Override
	public void onBeanExecSuccess(int beanId, Object value, String msg) {
		// A result from a different bean id is not stored, but the bean is still released below.
		if(beanId == bean.getBeanId()){
			GetABTestResponse abTestResponse = (GetABTestResponse)value;
			BasicStoreTools.getInstance().setExperimentID(context, abTestResponse.group_android);
			BasicStoreTools.getInstance().setExperimentStatSwitch(context, abTestResponse.sdk_tracker);
		}
		releaseBean();
	}
	/**
	 * 设置AB_EXPERIMENT cookie
	 * @param cookie
	 * @param expireSeconds 相对于当前的生效时长
	 */
	public void setABCookie(String cookie, String expireSeconds) {
		if(cookie != null){//cookie为null时不做处理
			this.abCookie = cookie;
			// Example: expireSeconds "60" at time T gives an expiry of T + 60000 ms.
			cookieExpireTime = System.currentTimeMillis() + StringUtils.parseLong(expireSeconds) * 1000;
		}
	}
}
