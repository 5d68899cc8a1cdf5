/*
 * Creates one BusLiveData per key on first request, so every with(key) caller shares that object.
 * BusLiveData counts setValue calls, and postValue also ends up there. It wraps each observer so
 * values set before it subscribed are dropped. This removes the replay of the current value that
 * plain LiveData gives new observers.
 */
package com.galvenor.wcb.enterprise.common.livedatas;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 以字符串为键的LiveData事件总线，同一个键总是同一个LiveData；
 * 观察者只收到它开始观察之后发出的值，未活跃时发出的值在它活跃时送到
 */
public class LiveDataBus {

    private static final LiveDataBus instance = new LiveDataBus();

    private final Map<String, BusLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return instance;
    }

    /**
     * The type argument only sets the compile-time type, so asking for the same key with different
     * types returns the same object.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        // synchronized, so two threads cannot create two objects for one key.
        if (!bus.containsKey(key)) {
            bus.put(key, new BusLiveData<>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {

        /** 已发出的值的个数 */
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            int start = version;
            super.observe(owner, value -> {
                // Example: observing when version is 2 sets start to 2. The immediate replay of
                // the current value is dropped, and the next setValue makes version 3 and is
                // delivered.
                if (version > start) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
