// Stand-in for MiPush's PushMessageReceiver: dispatches a MiPushMessage or MiPushCommandMessage handed to it
// in the broadcast extra "key_message"; nothing arrives unless a sender (a test) broadcasts one.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String KEY_MESSAGE = "key_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
		if (message instanceof MiPushMessage) {
			MiPushMessage push = (MiPushMessage) message;
			// Unlike the MiPush SDK, where the push service decides what reaches the device, this
			// stub drops the message itself when MiPushClient.delivers refuses it.
			if (!MiPushClient.delivers(push)) {
				return;
			}
			if (push.isClicked()) {
				onNotificationMessageClicked(context, push);
			} else {
				onNotificationMessageArrived(context, push);
			}
		} else if (message instanceof MiPushCommandMessage) {
			MiPushCommandMessage command = (MiPushCommandMessage) message;
			onCommandResult(context, command);
			if ("register".equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
		}
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
