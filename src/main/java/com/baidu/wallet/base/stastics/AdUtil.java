/*
 * Helper for the statistics code. It reads and writes log text in app-private files or in a
 * per-package folder on external storage, checks whether those files exist, and deletes them. It
 * also tests whether a package name matches a fixed package list, and posts log data to a server.
 * External files are stored as one Base64 block: writeExt re-reads and decodes old content to
 * append, and readExt decodes when reading. After a non-empty server reply, postToRcv asks
 * DataCore to clear the cache for that log file and records the data last sent.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.apollon.restnet.RestRuntimeException;
import com.baidu.wallet.core.utils.Base64Utils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdUtil {

	/**
	 * 读取应用私有文件的全部内容
	 */
	static byte[] readBinary(android.content.Context context, String fname) {
		FileInputStream fis = null;
		byte[] adbuf = null;
		try {
			fis = context.openFileInput(fname);
			if (fis != null) {
				adbuf = new byte[fis.available()];
				fis.read(adbuf);
			}

		} catch (FileNotFoundException e) {
			LogUtil.d("wallet_stastics", "MoUtil.readBinary" + e);
		} catch (IOException e) {
			LogUtil.d("wallet_stastics", "MoUtil.readBinary" + e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.d("wallet_stastics", "MoUtil.readBinary" + e);
				}
			}
		}

		return adbuf;
	}

	/**
	 * 删除文件
	 * 
	 * @param fname
	 * @return true:删除成功
	 */
	public static boolean deleteExt(String fname) {

		boolean result = false;
		LogUtil.d("MoUtil.deleteExt", fname);

		String sdStatus = Environment.getExternalStorageState();
		// Only a writable mount is used; in any other state, or when the file is absent, the
		// result stays false.
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {

			File sdFile2 = Environment.getExternalStorageDirectory();
			// Unlike exists, readExt and writeExt, this path is the storage root plus fname, with
			// no folder in between.
			File fd = new File(sdFile2 + File.separator + fname);
			if (fd.exists()) {
				result = fd.delete();
			}
		}
		return result;
	}

	/**
	 * 文件是否存在
	 * 
	 * @param fname
	 * @return true:文件存在
	 */
	public static boolean exists(android.content.Context context,
			boolean isExt, String fname) {
		boolean result = false;
		if (isExt) {
			String sdStatus = Environment.getExternalStorageState();
			// A read-only mount is enough here, because only existence is tested.
			if (Environment.MEDIA_MOUNTED.equals(sdStatus)
					|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
				File sdFile2 = Environment.getExternalStorageDirectory();
				// Same layout as readExt and writeExt: storage root, fixed folder, package name,
				// file name.
				File fd = new File(sdFile2 + File.separator
						+ "c82c403505338808201aad86f8194734" + File.separator
						+ context.getPackageName() + File.separator + fname);
				if (fd.exists())
					result = true;
			}
		} else {
			// Internal files are looked up in the app's private file directory.
			result = context.getFileStreamPath(fname).exists();
			LogUtil.d("MoUtil.exists", result + " " + fname);
		}

		return result;
	}

	public static boolean isWalletCrash(Context context, String extraPackageName) {

		// A null context or empty name gives false before any matching.
		if (context == null || TextUtils.isEmpty(extraPackageName)) {
			return false;
		}

		if (TextUtils.isEmpty("com.baidu.wallet.pay,com.baidu.wallet.balance,com.baidu.bankdetection,com.baidu.wallet.fastpay,com.baidu.wallet.home,com.baidu.wallet.paysdk,com.baidu.wallet.personal,com.baidu.wallet.scancode,com.baidu.wallet.transfer,com.baidu.wallet")) {
			return false;
		}

		String[] walletPackages = "com.baidu.wallet.pay,com.baidu.wallet.balance,com.baidu.bankdetection,com.baidu.wallet.fastpay,com.baidu.wallet.home,com.baidu.wallet.paysdk,com.baidu.wallet.personal,com.baidu.wallet.scancode,com.baidu.wallet.transfer,com.baidu.wallet"
				.split(",");
		if (walletPackages == null || walletPackages.length <= 0) {
			return false;
		}

		boolean ret = false;
		for (int i = 0; walletPackages.length > i; i++) {
			// Matching is by substring. So the last entry alone matches any name containing it,
			// which covers every other entry except the bank-detection one.
			if (extraPackageName.contains(walletPackages[i])) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static boolean postToRcv(android.content.Context context,
			String url, String postData, String logfile) {

		com.baidu.apollon.restnet.RestHttpClient http = new com.baidu.apollon.restnet.RestHttpClient(
				context, "Apache-HttpClient/Android",
				"stastics bean http request");

		List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();

		// The payload is Base64 of postData's bytes in the platform default charset. The sign is
		// the MD5 of that Base64 text with a fixed suffix appended.
		String payload = Base64Utils.encodeToString(postData.getBytes());
		params.add(new RestNameValuePair("payload", payload));
		params.add(new RestNameValuePair("sign", Md5Utils
				.toMD5(payload + "SIGN_SALT_PLACEHOLDER")));

		List interceptors = new ArrayList();
		// The statistics interceptor and a RetryHandler are attached before the post.
		StatisticsRequestInterceptor uecInterceptor = new StatisticsRequestInterceptor();
		interceptors.add(uecInterceptor);

		com.baidu.apollon.restnet.http.RetryHandler retryHandler = new com.baidu.apollon.restnet.http.RetryHandler();
		http.setRetryHandler(retryHandler);
		http.setInterceptors(interceptors);
		String ret = "";
		try {
			// A RestRuntimeException leaves ret null, so nothing is cleared. The method returns
			// true whatever the outcome.
			ret = http.postForObject(url, params, "utf-8", String.class);
		} catch (RestRuntimeException e) {
			e.printStackTrace();
			ret = null;
		}

		// 服务器返回值不为空和空串时，删除缓存文件，并记录最后一条发送数据
		if (ret != null && ret.length() > 0
				&& !"realtime_log".equals(logfile)) {
			// The realtime_log file is never cleared here, even after a reply.
			DataCore.getInstance().clearCacheAndFlush(context, logfile);
			BasicStoreTools.getInstance().setLastData(context, postData);
		}

		return true;
	}

	public static String read(android.content.Context context, String name) {
		LogUtil.d("MoUtil.read", name);
		try {
			byte[] abs = null;
			abs = readBinary(context, name);
			if (abs != null) {
				// Bytes are decoded as UTF-8; a missing or unreadable file gives an empty string,
				// not null.
				return new String(abs, "utf-8");
			} else {
				return "";
			}
		} catch (Exception e) {
			LogUtil.d("wallet_stastics", "MoUtil.readBinary" + e);
		}

		return "";
	}

	public static String read(boolean isExt, android.content.Context context,
			String name) {
		// The two stores hold text in different forms (plain versus Base64), so callers must read
		// with the same isExt they wrote with.
		if (isExt) {
			return readExt(context, name);
		} else {
			return read(context, name);
		}
	}

	public static String readExt(android.content.Context context, String name) {
		String result = "";
		LogUtil.d("MoUtil.readExt", name);
		String sdStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
			File sdFile2 = Environment.getExternalStorageDirectory();
			File fd = new File(sdFile2 + File.separator
					+ "c82c403505338808201aad86f8194734" + File.separator
					+ context.getPackageName() + File.separator + name);
			if (fd.exists()) {

				FileInputStream f = null;
				try {
					f = new FileInputStream(fd);
					byte[] adbuf = new byte[f.available()];
					f.read(adbuf);
					// The whole file is decoded as one Base64 block. An IllegalArgumentException
					// is caught below and leaves the result empty.
					result = new String(Base64Utils.decode(adbuf), "utf-8");
				} catch (FileNotFoundException e) {
					LogUtil.d("wallet_stastics", "MoUtil.readExt" + e);
				} catch (IOException e) {
					LogUtil.d("wallet_stastics", "MoUtil.readExt" + e);
				} catch (IllegalArgumentException e) {
					LogUtil.d("wallet_stastics", "MoUtil.readExt" + e);
				} finally {
					if (f != null) {
						try {
							f.close();
						} catch (IOException e) {
							LogUtil.d("wallet_stastics", "MoUtil.readExt" + e);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 文件写入
	 * 
	 * @param fname
	 */
	public static void write(android.content.Context context, String fname,
			String str, boolean isAppend) {

		FileOutputStream adop = null;

		// MODE_PRIVATE alone replaces the file's content; adding MODE_APPEND keeps the old bytes
		// and writes after them.
		int mode = android.content.Context.MODE_PRIVATE;
		if (isAppend) {
			mode |= android.content.Context.MODE_APPEND;
		}

		try {
			adop = context.openFileOutput(fname, mode);
			if (adop != null) {
				// Written as UTF-8, which is the charset read decodes with.
				adop.write(str.getBytes("utf-8"));
			} else {
				LogUtil.d("wallet_stastics",
						"MoUtil.write fout is null:" + (adop == null));
			}
		} catch (Exception e) {
			LogUtil.d("wallet_stastics", "MoUtil.write" + e);
		} finally {
			if (adop != null) {
				try {
					adop.close();
				} catch (Exception e) {
					LogUtil.d("wallet_stastics", "MoUtil.write" + e);
				}
			}
		}
	}

	/**
	 * 文件写入，可选写入 SD card
	 * 
	 * @param fname
	 */
	public static void write(boolean _isExt, android.content.Context context,
			String fname, String str, boolean isAppend) {
		LogUtil.d("aaa", "write log to sdcard, filename is " + fname
				+ " external is " + _isExt);
		if (_isExt) {
			// External writes go through Base64, while internal ones are plain UTF-8.
			writeExt(context, fname, str, isAppend);
		} else {
			write(context, fname, str, isAppend);
		}
	}

	/**
	 * 文件写入 SD card
	 * 
	 * @param fname
	 */
	public static void writeExt(android.content.Context context, String fname,
			String str, boolean isAppend) {
		String sdStatus = Environment.getExternalStorageState();
		FileOutputStream sdf = null;
		// Needs a writable mount; read-only or missing storage makes the call do nothing, without
		// an error.
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			try {
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + "c82c403505338808201aad86f8194734"
						+ File.separator + context.getPackageName()
						+ File.separator;
				File sd2 = new File(path);
				if (!sd2.exists()) {
					// Creates the whole folder chain on first use.
					sd2.mkdirs();
				}

				File fd = new File(path + fname);
				if (!fd.exists()) {
					fd.createNewFile();
				}

				// An append decodes the old content and rewrites the file. For example, old "ab"
				// plus new "cd" is stored as Base64 of "abcd".
				String data = isAppend ? readExt(context, fname) + str : str;
				// Opened in overwrite mode, since appending was already done in memory above.
				sdf = new FileOutputStream(fd, false);
				// The whole text, including any earlier content when appending, is stored as one
				// Base64 block.
				sdf.write(Base64Utils.encode(data.getBytes("utf-8")));
			} catch (FileNotFoundException e) {
				LogUtil.d("wallet_stastics", "MoUtil.writeExt" + e);
			} catch (IOException e) {
				LogUtil.d("wallet_stastics", "MoUtil.writeExt" + e);
			} finally {
				if (sdf != null) {
					try {
						sdf.close();
					} catch (IOException e) {
						LogUtil.d("wallet_stastics", "MoUtil.writeExt" + e);
					}
				}
			}
		}

	}

}
