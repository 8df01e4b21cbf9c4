/*
 * Serializable dictionary entry that pairs an integer key with its display text.
 */
package com.telromex.hsb.bean;

import java.io.Serializable;

/**
 * 字典项。按键比较，重新选中已恢复的选项时视为未改变。
 */
public class KeyValueBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer itemKey;
	private String itemValue;

	public Integer getItemKey() {
		return itemKey;
	}
	public void setItemKey(Integer itemKey) {
		this.itemKey = itemKey;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	/**
	 * Only itemKey takes part, so {3,"A"} equals {3,"B"} and two entries with null keys are equal.
	 * hashCode matches this, so the bean works as a HashMap or HashSet key.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyValueBean)) {
			return false;
		}
		Integer otherKey = ((KeyValueBean) o).itemKey;
		return itemKey == null ? otherKey == null : itemKey.equals(otherKey);
	}

	@Override
	public int hashCode() {
		return itemKey == null ? 0 : itemKey.hashCode();
	}
}
