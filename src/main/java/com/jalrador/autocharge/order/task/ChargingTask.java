/*
 * Simulates a rising battery level: a single-thread scheduler bumps a counter once per second and
 * posts each value to the main looper, where the IChargingTask callback receives it. Counting
 * stops at 100, after which the task shuts down its own scheduler; callers can stop it earlier
 * with destroy().
 */
package com.jalrador.autocharge.order.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChargingTask {

	private final static int MESSAGE_NEW_BATTERY = 1;
	
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	public interface IChargingTask {
		public void chargingTaskCallback(int battery);
	}
	
	private IChargingTask iChargingTask;
	
	private final Handler handler = new Handler(Looper.getMainLooper(),new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_NEW_BATTERY:
				// The level arrives boxed as an Integer in msg.obj and is handed to the callback
				// on the main thread.
				int currentBattery = (Integer)(msg.obj);
				iChargingTask.chargingTaskCallback(currentBattery);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	public ChargingTask(IChargingTask iChargingTask) {
		this.iChargingTask = iChargingTask;
		GetCurrentBatteryRunnable getCurrentBatteryRunnable = new GetCurrentBatteryRunnable();
		//start after 1 second, then every 1 second
		scheduler.scheduleAtFixedRate(getCurrentBatteryRunnable, 1, 1, TimeUnit.SECONDS);
	}

	private class GetCurrentBatteryRunnable implements Runnable {
		private int delay = 0; // number of failed runs to catch up on
		private int _currentBattery = 0;
		public void run() {
			Log.e("charging-task","" + _currentBattery);
			try {
				if (_currentBattery < 100) {
					if (delay > 0) {
						// Catches up on runs that threw, e.g. delay 2 takes the level from 10 to
						// 12 in one step.
						_currentBattery += delay; // for error refresh, fast increase
						delay = 0;
					} else {
						_currentBattery++;
					}
				} else { // shut down
					destroy();
				}
				
				handler.obtainMessage(MESSAGE_NEW_BATTERY,_currentBattery ).sendToTarget();
			} catch (Exception e) { // once error counter plus
				delay++;
			}
		}
	}
	

	
	public void destroy() {
		scheduler.shutdown();
	}

}
