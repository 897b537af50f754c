package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player class (the engine is not here): the activity Unity runs in, and
 * UnitySendMessage, which keeps and prints each message meant for a game object's method.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, in order: {game object, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
