/*
 * Sends diagnostic messages to logcat, to short toasts, or to both. The flags and the Context are
 * static, so all instances share them. Each construction switches toasts back on and replaces the
 * shared Context.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Debugger {
	
	private static boolean loggingEnabled;
	private static boolean toastEnabled=false;
	static Context context;
	public boolean printThePoint;
	
	
	public Debugger(Context ctxt, boolean loggingEn) {
		loggingEnabled = loggingEn;
		toastEnabled = true;
		context = ctxt; 
	}
	
	public void setEnabled(boolean enable) {
		loggingEnabled = enable;
	}
	
	public boolean isEnabled() {
		return loggingEnabled;
	}
	
	public void setToastEnable(boolean enable) {
		toastEnabled = enable;
	}
	
	public void toasterShort (CharSequence text)
	{
	    int duration = Toast.LENGTH_SHORT;
	    Toast toast = Toast.makeText(context, text, duration);
	    toast.show();
	}
	public void toasterLong (CharSequence text)
	{
	    int duration = Toast.LENGTH_LONG;
	    Toast toast = Toast.makeText(context, text, duration);
	    toast.show();
	}
	/**
	 * The tag serves as the log tag and is also prefixed to the toast text as "tag | msg". The two
	 * outputs are switched independently.
	 */
	public void sendMessage(String tag, String msg) {
		if(loggingEnabled)
		{
			Log.d(tag,msg);
		}
		if(toastEnabled)
			toasterShort(tag + " | " +msg);
	}
	
	
}
