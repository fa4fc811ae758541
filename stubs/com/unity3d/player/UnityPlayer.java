// Stand-in for Unity's UnityPlayer (native, not served by Maven Central): no 3D view here; each message is logged (tag "Unity") and renders nothing.
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        android.util.Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
