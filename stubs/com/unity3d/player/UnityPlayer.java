// Stand-in for Unity's UnityPlayer (native, not served by Maven Central): no 3D view here; messages are accepted and render nothing.
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
    }
}
