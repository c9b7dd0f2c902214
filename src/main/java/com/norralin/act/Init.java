/*
 * Declares a view-setup step and a data-setup step for screens.
 */
package com.norralin.act;

public interface Init {
	public void InitView();
	public void InitData();
}
