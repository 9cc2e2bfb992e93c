/*
 * Turns a MotionEvent action code into the constant name of one of five basic actions.
 */
package touch;

import android.view.MotionEvent;

public class ActionNames {
	/***
	 * 获取事件Action的名称
	 */
	public static String getActionName(int actionId) {
		// Default for any other code; for example, 5 yields "Unknow:id=5".
		String actionName = "Unknow:id=" + actionId;
		switch (actionId) {
		case MotionEvent.ACTION_DOWN:
			actionName = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			actionName = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			actionName = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_CANCEL:
			actionName = "ACTION_CANCEL";
			break;
		case MotionEvent.ACTION_OUTSIDE:
			actionName = "ACTION_OUTSIDE";
			break;
		}
		
		return actionName;
	};
}
