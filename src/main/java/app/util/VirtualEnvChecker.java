/*
 * Decides, once per process, whether the app runs as a non-system user or with its system service
 * binders replaced, and caches the answer in two static fields. isRunInVirtual() is the only entry
 * point. It checks the user first and runs the binder check only when the user check returns
 * false. The binder check reaches the hidden ServiceManager by reflection, and any reflection
 * failure counts as not proxied.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import core.AppContextHolder;

import java.lang.reflect.Method;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 判断程序是否运行在虚拟环境中，使用双开分身的方式运行
 */
public class VirtualEnvChecker {
    private static final String logTag = "VirtualApkChecker";

    /**
     * 对应检测android.os.ServiceManager.getService(name)
     * @param name 服务名称
     * @return 对应服务名称返回的对象，计算异常或者返回空的时候返回null
     */
    private static Object getServiceManagerService(String name) {
        // Any exception is swallowed, so a missing class, a blocked method or a failed call all
        // return null.
        Object object = null;
        try {
            Class serviceManagerCls = Class.forName("android.os.ServiceManager");
            Method method = serviceManagerCls.getMethod("getService", String.class);
            object = method.invoke(null, name);
        } catch (Exception e) {
            /* do nothing */
        }

        return object;
    }

    /**
     * 获取两个系统服务，通过对比其类型是否为BinderProxy判断服务是否被代理
     * @return 服务是否被代理
     */
    private static boolean isServiceProxied() {
        boolean ret = false;

        Object obj1 = getServiceManagerService("activity");
        Object obj2 = getServiceManagerService("package");
        // If either service cannot be fetched, the result is false, so blocked reflection reads as
        // not virtual.
        if (obj1 == null || obj2 == null) {
            return ret;
        }
        try {
            Class binderProxyCls = Class.forName("android.os.BinderProxy");

            // The result is false only when both objects are exactly BinderProxy, checked both by
            // name and by class identity. A subclass, or a class with that name loaded by a
            // different loader, counts as proxied.
            ret = !(obj1.getClass().getName().equals("android.os.BinderProxy")
                    && obj1.getClass() == binderProxyCls
                    && obj2.getClass().getName().equals("android.os.BinderProxy")
                    && obj2.getClass() == binderProxyCls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * @return 当前是否是多应用的非主用户环境
     */
    private static boolean isSecondaryUser()
    {
        boolean isSecondaryUser = false;

        Context context = AppContextHolder.getContext();
        if (context == null) {
            return isSecondaryUser;
        }
        // UserManager.isSystemUser exists only from API 23 (M), so earlier versions always report
        // false here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return isSecondaryUser;
        }
        UserManager userManager = ((UserManager) context.getSystemService(Context.USER_SERVICE));
        if (userManager != null)
        {
            // Any user other than the system user counts here, not only one created by a cloning
            // app.
            isSecondaryUser = !userManager.isSystemUser();
        }
        return isSecondaryUser;
    }

    /**
     * virtualResult means something only after checked has been set to true.
     */
    private static boolean virtualResult;
    private static boolean checked;

    /**
     * 检测是否运行在虚拟应用环境中，结果只计算一次
     *
     * @return 是否为虚拟应用环境
     */
    public static boolean isRunInVirtual()
    {
        if(!checked){
            // The || short-circuits, so the reflection check runs only when the user check returns
            // false.
            virtualResult = (isSecondaryUser() || isServiceProxied());
            checked = true;
        }

        // Logs on every call, not only on the first computation.
        if(DebugLog.isDebug())
            DebugLog.v(logTag, "isRunInVirtual result:" + virtualResult);

        return virtualResult;
    }
}
