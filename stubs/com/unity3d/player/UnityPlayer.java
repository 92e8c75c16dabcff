// Stand-in for the Unity engine's player (an engine): a plain view; messages sent to the scene are kept, not acted on.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	/** Every message sent to the scene, in order, as {gameObject, method, argument}. */
	public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String argument) {
		MESSAGES.add(new String[] { gameObject, method, argument });
	}
}
