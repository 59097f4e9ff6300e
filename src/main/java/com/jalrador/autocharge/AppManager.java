package com.jalrador.autocharge;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of the app's open activities: screens add themselves, and a screen can close the
 * topmost one, all of a class, or the whole app.
 */
public class AppManager {

	/**
	 * Created on first call and kept for the life of the process.
	 */
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Closes the topmost open activity. */
	public void finishActivity() {
		// Drops screens already closing first, so pop() closes one still open and not one the back
		// key closed.
		removeFinished();
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** Closes every open activity of the class. */
	public void finishActivity(Class<?> cls) {
		removeFinished();
		// Walks from the top down, so remove(i) never shifts an index still to visit.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				activityStack.remove(i).finish();
			}
		}
	}

	/** Closes every activity of the stack. */
	public void AppExit(Context context) {
		// Newest screen closes first; the stack is empty afterwards.
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** Activities closed by the back key or finish() leave the stack here. */
	private void removeFinished() {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
	}
}
