/*
 * Static helpers post android.os.Message objects to the Manager returned by
 * ForexService.getManager(). The sendCommUItoM overloads use its UI-side handler, the
 * sendCommNettoManager overloads use its network-side handler, and sendCommMtoUI posts to whatever
 * Handler the caller passes. The int command becomes Message.what, and any payload rides in obj or
 * in the data Bundle. Every overload except sendCommMtoUI returns false without sending when no
 * Manager exists. Otherwise the result is whatever Handler.sendMessage returns, which is false
 * when the target looper is exiting.
 */
package mobile.forex.android.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.ForexService;
import mobile.forex.android.data.BaseData;

public class MessageController {
    
    /**
     * The Bundle is attached with setData, not obj, so the receiving handler has to read it
     * through getData.
     */
    public static boolean sendCommUItoM(int command, Bundle bundleData)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        Message msg = manager.getManagerHandlerForUI().obtainMessage(command);
        msg.setData(bundleData);
        return manager.getManagerHandlerForUI().sendMessage(msg);
    }
    
    public static boolean sendCommUItoM(int command, Object objArg)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        Message msg = manager.getManagerHandlerForUI().obtainMessage(command, objArg);
        return manager.getManagerHandlerForUI().sendMessage(msg);
    }
    
    /**
     * Pairs the request data with the calling activity in a RequestActivity, so the manager side
     * receives both in msg.obj. The String overload below does the same with a raw string.
     */
    public static boolean sendCommUItoM(int command, BaseData data, BaseActivity activity)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        RequestActivity requestActivity = new RequestActivity(activity, data);
        Message msg = manager.getManagerHandlerForUI().obtainMessage(command, requestActivity);
        return manager.getManagerHandlerForUI().sendMessage(msg);
    }
    
    public static boolean sendCommUItoM(int command, String dataStr, BaseActivity activity)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        RequestActivity requestActivity = new RequestActivity(activity, dataStr);
        Message msg = manager.getManagerHandlerForUI().obtainMessage(command, requestActivity);
        return manager.getManagerHandlerForUI().sendMessage(msg);
    }
    
    /**
     * Sends only the command code, with neither obj nor data set.
     */
    public static boolean sendCommUItoM(int command)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        Message msg = manager.getManagerHandlerForUI().obtainMessage(command);
        return manager.getManagerHandlerForUI().sendMessage(msg);
    }
    
    /**
     * Same pattern as the UI overloads, but the message goes to the manager's network-side
     * handler, a separate queue from the UI one.
     */
    public static boolean sendCommNettoManager(int command, Object objArg)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        Message msg = manager.getManagerHandlerForNet().obtainMessage(command, objArg);
        return manager.getManagerHandlerForNet().sendMessage(msg);
    }

    public static boolean sendCommNettoManager(int command)
    {
        Manager manager = ForexService.getManager();
        if (manager == null) { return false; }

        Message msg = manager.getManagerHandlerForNet().obtainMessage(command);
        return manager.getManagerHandlerForNet().sendMessage(msg);
    }

    /**
     * No Manager lookup happens here, because the caller supplies the target handler. Setting obj
     * after obtainMessage(command) gives the same message as obtainMessage(command, objArg).
     */
    public static boolean sendCommMtoUI(Handler targetUI, int command, Object objArg)
    {
        Message m_msg = targetUI.obtainMessage(command);
        m_msg.obj = objArg;
        return targetUI.sendMessage(m_msg);
    }
}
