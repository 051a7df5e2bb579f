package com.baidu.wallet.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.core.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 模块间事件总线。订阅者按事件 key 注册，事件经反射交给订阅者的 onModuleEvent(Event) 或
 * onModuleEvent(Tag)；没有对应方法的订阅者被跳过。
 */
public class EventBus {

    private static final String TAG = "EventBus";

    public enum ThreadMode {
        PostThread, MainThread, BackgroundThread, Async
    }

    /**
     * An event with a key and a payload.
     */
    public class Event {
        public String mEventKey;
        public Object mEventObj;

        public Event(String key, Object obj) {
            mEventKey = key;
            mEventObj = obj;
        }
    }

    /**
     * A keyed notice whose payload is read from {@code data}.
     */
    public class Tag {
        public String key;
        public Object data;

        public Tag(String key, Object data) {
            this.key = key;
            this.data = data;
        }
    }

    private static class Subscription {
        final Object subscriber;
        final int priority;
        final ThreadMode mode;

        Subscription(Object subscriber, int priority, ThreadMode mode) {
            this.subscriber = subscriber;
            this.priority = priority;
            this.mode = mode;
        }
    }

    private static EventBus instance;

    private final Map<String, List<Subscription>> subscriptions = new HashMap<String, List<Subscription>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * Subscribes to one key; a subscriber already on that key is not added twice. Higher priorities
     * are served first.
     */
    public synchronized void register(Object subscriber, String key, int priority, ThreadMode mode) {
        List<Subscription> list = subscriptions.get(key);
        if (list == null) {
            list = new ArrayList<Subscription>();
            subscriptions.put(key, list);
        }
        for (Subscription s : list) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        int i = 0;
        while (i < list.size() && list.get(i).priority >= priority) {
            i++;
        }
        list.add(i, new Subscription(subscriber, priority, mode));
    }

    public synchronized void unregister(Object subscriber) {
        for (String key : new ArrayList<String>(subscriptions.keySet())) {
            unregister(subscriber, key);
        }
    }

    public synchronized void unregister(Object subscriber, String key) {
        List<Subscription> list = subscriptions.get(key);
        if (list == null) {
            return;
        }
        for (Iterator<Subscription> it = list.iterator(); it.hasNext(); ) {
            if (it.next().subscriber == subscriber) {
                it.remove();
            }
        }
        if (list.isEmpty()) {
            subscriptions.remove(key);
        }
    }

    /**
     * Events are handed out as they are posted and none is kept, so there is no sticky event to drop.
     */
    public void removeStickyEvent(String key) {
    }

    public void post(Event event) {
        if (event != null) {
            dispatch(event.mEventKey, event);
        }
    }

    public void post(Tag tag) {
        if (tag != null) {
            dispatch(tag.key, tag);
        }
    }

    private void dispatch(String key, final Object event) {
        List<Subscription> targets;
        synchronized (this) {
            List<Subscription> list = subscriptions.get(key);
            if (list == null) {
                return;
            }
            targets = new ArrayList<Subscription>(list);
        }
        for (final Subscription s : targets) {
            final Method method = findHandler(s.subscriber, event.getClass());
            if (method == null) {
                continue;
            }
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    invoke(s.subscriber, method, event);
                }
            };
            boolean onMain = Looper.myLooper() == Looper.getMainLooper();
            if (s.mode == ThreadMode.MainThread && !onMain) {
                mainHandler.post(delivery);
            } else if ((s.mode == ThreadMode.BackgroundThread && onMain) || s.mode == ThreadMode.Async) {
                new Thread(delivery, "EventBus-" + key).start();
            } else {
                delivery.run();
            }
        }
    }

    private static Method findHandler(Object subscriber, Class<?> eventClass) {
        for (Method m : subscriber.getClass().getMethods()) {
            if ("onModuleEvent".equals(m.getName()) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                return m;
            }
        }
        return null;
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's own failure is not hidden.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "deliver to " + subscriber, e);
        }
    }
}
