/*
 * Keeps one Volley request queue for the whole app, built on the application context rather than
 * on the caller's context. getInstance is synchronized, and it builds a new queue only when none
 * exists yet or when the caller's application context differs from the stored one.
 */
package com.jalrador.autocharge.base.beanfactory;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue per application, made on the application context.
 */
public class SingletonRequestQueue {

	private static SingletonRequestQueue instance;
	private final Context appContext;
	private final RequestQueue requestQueue;

	private SingletonRequestQueue(Context appContext) {
		this.appContext = appContext;
		requestQueue = Volley.newRequestQueue(appContext);
	}

	public static synchronized SingletonRequestQueue getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext) {
			instance = new SingletonRequestQueue(appContext);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
