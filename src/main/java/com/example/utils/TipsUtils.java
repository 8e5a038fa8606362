/*
 * Shows short text tips as a single reused, centered Toast. Both showTips overloads post a Message
 * to a Handler, which creates the Toast on first use from the public context field, so that field
 * must be set before the first tip.
 */
package com.example.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/*
		*
		*  all tips handler
		* */
public class TipsUtils
{
	private static TipsUtils instance;
	public Context context;
	private Toast toast;

	public static TipsUtils getInstance()
	{
		if (instance == null)
		{
			instance = new TipsUtils();
		}
		return instance;
	}

	//show tips while need show
	public void showTips(String tips)
	{
		Message msg = new Message();
		msg.obj = tips;
		handler.sendMessage(msg);
	}

	/*
			*  show tips display for customer time
			   second number is display time
			* */
	public void showTips(String tips,
			int time)
	{
		Message msg = new Message();
		msg.obj = tips;
		msg.arg1 = time;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler(){
		public void handleMessage(
				Message msg)
		{
			try
			{
				String text = msg.obj.toString();
				if (toast == null)
				{
					toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				} else
				{
					toast.setText(text);
				}
				// arg1 goes to setDuration unchanged; the one-argument showTips leaves it at 0,
				// which selects the fallback 2.
				if (msg.arg1 > 0)
				{
					toast.setDuration(msg.arg1);
				} else
				{
					toast.setDuration(2);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			catch (Exception e)
			{

			}
		};
	};
}
