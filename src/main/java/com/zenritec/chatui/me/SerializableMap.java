package com.zenritec.chatui.me;

import java.io.Serializable;
import java.util.Map;

/**
 * 把 Map 包起来随 Intent 传递
 */
public class SerializableMap implements Serializable {
	private Map<Integer, String> map;

	public Map<Integer, String> getMap() {
		return map;
	}

	public void setMap(Map<Integer, String> map) {
		this.map = map;
	}
}
