/*
 * A process-wide singleton that runs security scans. sharedInstance records a context in
 * AppContext. startScan runs only when SafeUtils.isReady accepts that context and no earlier batch
 * is still running. It then resets the controller, the scan state and the counters, and prepares
 * files. Next it queues a FileScanRunner, a DexScanRunner, both or neither, according to the bits
 * of safeType, and runs them on a pool of two threads. Notifiers, the protected file lists and the
 * counts map live on this instance. The runners receive it together with the ScanCallbackImpl
 * built around it.
 */
package com.baidu.seclab.sps.sdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.seclab.sps.sdk.runner.DexScanRunner;
import com.baidu.seclab.sps.sdk.runner.FileScanRunner;
import com.baidu.seclab.sps.sdk.runner.ScanController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SafePayFactory implements SafePay {

	private static SafePayFactory instance = new SafePayFactory();

	/**
	 * The default of 4 sets neither bit 0x10 nor bit 0x1, so startScan queues no runner until
	 * setSafeType changes this value.
	 */
	private int safeType = 4;

	public ScanController scanController = new ScanController();

	ExecutorService executor;

	ScanState scanState = new ScanState();

	List notifiers = new ArrayList();

	List tasks = new ArrayList();

	private boolean runningMode;

	private List protectedFiles = new ArrayList();

	private List protectedDexFiles;

	boolean paused;

	boolean cancelled;

	int sessionId;

	int scanCount;

	/**
	 * Holds a count per key, written by putCount and summed by getTotalCount.
	 */
	HashMap counts = new HashMap();

	private ScanCallback callback = new ScanCallbackImpl(this);

	private SafePayFactory() {
		super();
	}

	/**
	 * Recreates the list if it is null, so callers never get null back.
	 */
	static List getTasks(SafePayFactory factory) {
		if (factory.tasks == null) {
			factory.tasks = new ArrayList();
		}
		return factory.tasks;
	}

	final void reset() {
		if (tasks != null) {
			tasks.clear();
		}
		scanCount = 0;
		paused = false;
		cancelled = false;
		// Replaced with a fresh map instead of being cleared, so the previous map object keeps its
		// entries.
		counts = new HashMap();
		sessionId = 0;
	}

	static void putCount(SafePayFactory factory, int count, Object key) {
		factory.counts.put(key, count);
	}

	private void addTask(Runnable worker) {
		if (tasks == null) {
			tasks = new ArrayList();
		}
		tasks.add(worker);
	}

	// 参数未使用，总是置为 true
	static boolean markCancelled(SafePayFactory factory, boolean value) {
		factory.cancelled = true;
		return true;
	}

	// 所有计数之和
	static int getTotalCount(SafePayFactory factory) {
		// The values are Integer because putCount autoboxes an int; counts of {a=2, b=3} give a
		// total of 5.
		int total = 0;
		for (Object entry : factory.counts.entrySet()) {
			total += ((Integer) ((Map.Entry) entry).getValue()).intValue();
		}
		return total;
	}

	// 参数未使用，总是置为 true
	static boolean markPaused(SafePayFactory factory, boolean value) {
		factory.paused = true;
		return true;
	}

	public static SafePay sharedInstance(Context context) {
		if (context != null) {
			if (context instanceof Activity) {
				// An Activity is stored as it is; any other context is replaced by its application
				// context.
				AppContext.context = context;
			} else {
				AppContext.context = context.getApplicationContext();
			}
		}
		return instance;
	}

	/**
	 * Uses pre-increment, so the first id after reset is 1. The type argument is not read.
	 */
	public final int nextSessionId(int type) {
		return ++sessionId;
	}

	public final void addNotifier(ScanNotifier notifier) {
		if (notifier != null) {
			if (notifiers == null) {
				notifiers = new ArrayList();
			}
			int size = notifiers.size();
			int i = 0;
			// Compares by identity: the same object is added only once, but an equal yet distinct
			// object is added again.
			for (int i2 = 0; i2 < size; i2++) {
				if (notifiers.get(i2) == notifier) {
					i = 1;
					break;
				}
			}
			if (i == 0 && notifier != null) {
				notifiers.add(notifier);
			}
		}
	}

	public final void addProtectedDexFiles(List filePaths) {
		// Null or empty lists are ignored; entries are appended, duplicates included.
		if (filePaths != null && filePaths.size() != 0) {
			if (protectedDexFiles == null) {
				protectedDexFiles = new ArrayList();
			}
			protectedDexFiles.addAll(filePaths);
		}
	}

	public final void addProtectedFiles(List filePaths) {
		if (filePaths != null && filePaths.size() != 0) {
			if (protectedFiles == null) {
				protectedFiles = new ArrayList();
			}
			protectedFiles.addAll(filePaths);
		}
	}

	public final void clearProtectedDexFiles() {
		if (protectedDexFiles != null) {
			protectedDexFiles.clear();
		}
	}

	public final void clearProtectedFiles() {
		if (protectedFiles != null) {
			protectedFiles.clear();
		}
	}

	public final void enableDemaeon(boolean enable) {
	}

	public final int getSafeType() {
		return safeType;
	}

	public final String getVersion() {
		Context ctx = AppContext.context;
		// Without a context only the base string is returned; otherwise "." and the revision value
		// read through SafeUtils are appended.
		return ctx == null ? "1.0.0" : ("1.0.0" + "."
				+ SafeUtils.readConfigValue(ctx, "revision.txt", "revision"));
	}

	public final boolean init(int safeType) {
		return startScan(null, safeType);
	}

	public final boolean isBackgroundMode() {
		return runningMode;
	}

	public final void release() {
	}

	public final void removeNotifier(ScanNotifier notifier) {
		if (notifier != null) {
			int size = notifiers.size();
			for (int i = 0; i < size; i++) {
				if (notifiers.get(i) == notifier) {
					notifiers.remove(i);
					break;
				}
			}
		}
	}

	public final void setRunningMode(boolean runningMode) {
		this.runningMode = runningMode;
	}

	public final void setSafeType(int safeType) {
		this.safeType = safeType;
	}

	public final boolean startScan(ScanNotifier notifier) {
		// Shorthand that passes type 1.
		return startScan(notifier, 1);
	}

	public final boolean startScan(ScanNotifier notifier, int type) {
		boolean result = false;
		Context context = AppContext.context;
		if (SafeUtils.isReady(context)) {
			// A new batch starts only when no pool exists yet or the previous pool has finished
			// all its tasks; otherwise the caller is only registered as a notifier.
			if (executor == null || executor.isTerminated()) {
				addNotifier(notifier);
				scanController.setRunning(false);
				scanController.setState(0);
				scanController.setPaused(false);
				scanController.setCancelled(false);
				scanState.reset();
				reset();
				// The last argument works out to Config.level * 110, so level 2 gives 220.
				SafeUtils.prepareFiles(context,
						context.getFilesDir().getAbsolutePath(), true,
						Config.level * 100 + Config.level * 10);
				// The runners are chosen from the safeType field, not from the type argument.
				int safeType = getSafeType();
				// The file runner is added only when protected files exist, while the dex runner
				// receives protectedDexFiles even when that list is null.
				if ((safeType & 0x10) != 0 && protectedFiles != null && protectedFiles.size() > 0) {
					addTask(new FileScanRunner(context, callback, this, protectedFiles));
				}
				if ((safeType & 1) != 0) {
					addTask(new DexScanRunner(context, callback, this,  protectedDexFiles));
				}
				if (tasks != null && !tasks.isEmpty()) {
					// Two threads let the file runner and the dex runner run at the same time.
					executor = Executors.newFixedThreadPool(2);
					for (Object worker : tasks) {
						if (worker instanceof Runnable) {
							executor.execute((Runnable) worker);
						}
					}
					// shutdown lets the queued runners finish and then makes isTerminated true,
					// which is what allows the next startScan to start a batch.
					executor.shutdown();
				}
			} else {
				addNotifier(notifier);
			}
			// Returns true whenever the context was ready, whether a batch started or only the
			// notifier was added.
			result = true;
		}
		return result;
	}

	public final void stopScan() {
		// Only sets the flag on the controller; the executor and this object's own cancelled field
		// are left unchanged.
		scanController.setCancelled(true);
	}
}
