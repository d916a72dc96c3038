/*
 * Declares a single method for obtaining a WappushBean.
 */
package com.lordanix.android.synergy.bean;

public interface WappushBeanFactory {
	public WappushBean create();

}
