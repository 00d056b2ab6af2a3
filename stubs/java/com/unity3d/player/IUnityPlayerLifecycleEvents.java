// Stand-in for the Unity engine's player library (classes.jar): the callbacks the player makes to its activity.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
