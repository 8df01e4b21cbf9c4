/*
 * Callback that asks its implementer to show the ongoing-orders tab.
 */
package com.telromex.hsb.interfaces;

/**
 * 切换订单页签
 */
public interface OrderFragmentSwitcher {
	void switchToOngoingFragment();
}
