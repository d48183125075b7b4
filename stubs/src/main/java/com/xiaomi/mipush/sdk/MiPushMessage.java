// Stand-in for MiPush's MiPushMessage: a push message as handed to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String topic;
	private final String alias;
	private final String content;
	private final HashMap<String, String> extra;
	private final int notifyId;
	private final boolean clicked;

	/** clicked: the user tapped the notification (else it has just arrived). */
	public MiPushMessage(String topic, String alias, String content, Map<String, String> extra, int notifyId, boolean clicked) {
		this.topic = topic;
		this.alias = alias;
		this.content = content;
		this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
		this.notifyId = notifyId;
		this.clicked = clicked;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	public int getNotifyId() {
		return notifyId;
	}

	boolean isClicked() {
		return clicked;
	}
}
