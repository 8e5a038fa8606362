/*
 * A text view that counts down once a second after resetTimer. Each Timer tick is posted through a
 * Handler, which updates the label and the linked button's selected state. When the count reaches
 * zero, the Handler restores btnLabel.
 */
package com.example.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.example.constant.Global;
import com.example.utils.CustomFont;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCode extends CustomFont{

	private int time;
	public int totalTime;
	private Timer timer;
	private TimerTask timerTask;
	public boolean isTime;
	public String btnLabel = "";
	public CustomFont btn;

	public TimerCode(Context context) {
		super(context, null);
	}
	
	public TimerCode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A call made while already counting is ignored. For example, totalTime 3 shows 2, 1 and 0
	 * over three ticks, the first of them immediate, and the fourth tick finishes the countdown.
	 */
	public void resetTimer() {
		if(!isTime){			
			time = totalTime;
			timer = new Timer();
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
		isTime = true;
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (time == 0) {
				try{					
					timer.cancel();
				}catch(Exception e){
					
				}
				Global.isTime = false;
				isTime = false;
				setText(btnLabel);
				if(btn != null)btn.setSelected(false);
			} else {
				isTime = true;
				time--;
				setText("倒计时" + time + "秒");
				if(btn != null)btn.setSelected(true);
			}
		}
	};
	
	/**
	 * Zeroing time makes the next tick take the finishing branch.
	 */
	public void dispose(){
		time = 0;
	}
}
