/*
 * Singleton publish-subscribe hub. Subscribers register per string key; post takes a snapshot of
 * that key's list, and each subscriber gets the event by reflection on the main thread. Delivery
 * looks for a public one-argument onModuleEvent whose parameter type accepts the posted object's
 * class, so an Event and a Tag posted under the same key reach different methods. The instance
 * lock guards the subscriber lists, while handlers run outside it.
 */
package com.baidu.wallet.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.core.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块间事件总线。订阅者按事件 key 注册，事件经反射交给订阅者的 onModuleEvent(Event) 或
 * onModuleEvent(Tag)；没有对应方法的订阅者被跳过。
 */
public class EventBus {

    private static final String TAG = "EventBus";

    /**
     * Every subscriber is served on the main thread.
     */
    public enum ThreadMode {
        MainThread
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

    private static EventBus instance;

    /**
     * Maps each key to its subscribers in registration order. A key is dropped once its list
     * empties, so dispatch stops at a null lookup.
     */
    private final Map<String, List<Object>> subscriptions = new HashMap<String, List<Object>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * Subscribes to one key; a subscriber already on that key is not added twice. Subscribers are
     * served in the order they registered.
     */
    public synchronized void register(Object subscriber, String key, int priority, ThreadMode mode) {
        List<Object> list = subscriptions.get(key);
        if (list == null) {
            list = new ArrayList<Object>();
            subscriptions.put(key, list);
        }
        // contains uses equals, so a subscriber equal to one already listed is also skipped.
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        // The key set is copied because the inner call may remove keys from the map while it is
        // being walked.
        for (String key : new ArrayList<String>(subscriptions.keySet())) {
            unregister(subscriber, key);
        }
    }

    public synchronized void unregister(Object subscriber, String key) {
        List<Object> list = subscriptions.get(key);
        // When the subscriber was not listed, remove returns false and the list is left as it is.
        if (list != null && list.remove(subscriber) && list.isEmpty()) {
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

    /**
     * Delivers on the main thread: at once when posted there, else through its looper.
     */
    private void dispatch(String key, final Object event) {
        final List<Object> targets;
        synchronized (this) {
            List<Object> list = subscriptions.get(key);
            if (list == null) {
                return;
            }
            // Copied under the lock, so registering or unregistering during delivery, even from
            // inside a handler, cannot change or break the loop below.
            targets = new ArrayList<Object>(list);
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (Object subscriber : targets) {
                    // The lookup runs for every event, using the event's runtime class. A
                    // subscriber with no matching method is passed over silently.
                    Method method = findHandler(subscriber, event.getClass());
                    if (method != null) {
                        invoke(subscriber, method, event);
                    }
                }
            }
        };
        // On the main thread, post returns only after all handlers have run. From other threads it
        // returns at once, and delivery waits in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }

    private static Method findHandler(Object subscriber, Class<?> eventClass) {
        // getMethods lists public methods, inherited ones included, and the first fitting one
        // wins. A handler taking Object would receive both Events and Tags.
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
            // Lets a public handler declared in a non-public class, such as an anonymous one, be
            // invoked.
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's own failure is not hidden.
            Throwable cause = e.getCause();
            // Thrown out of the delivery loop, so subscribers after the failing one miss this
            // event. Checked exceptions and errors are wrapped in IllegalStateException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "deliver to " + subscriber, e);
        }
    }
}
