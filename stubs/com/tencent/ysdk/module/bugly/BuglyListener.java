package com.tencent.ysdk.module.bugly;

/** Stand-in for YSDK's crash report listener: the extras written into a crash report. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
