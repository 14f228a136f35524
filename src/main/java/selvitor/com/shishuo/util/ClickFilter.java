/*
 * Reports whether a call comes within INTERVAL ms of the previous one; every call, filtered or
 * not, becomes the new reference time.
 */
package selvitor.com.shishuo.util;

/**
 * 处理快速重复点击
 */
public class ClickFilter {

    public static final long INTERVAL = 500L;//设置单击间隔时间

    private static long lastClickTime = 0;

    public static boolean filter () {
        long currentMillis = System.currentTimeMillis();
        boolean filtered = currentMillis - lastClickTime <= INTERVAL && currentMillis != lastClickTime;
        lastClickTime = currentMillis;
        return filtered;
    }

}
