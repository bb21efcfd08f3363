/*
 * Abstract FragmentPagerAdapter base that only forwards the FragmentManager to its superclass and
 * gives subclasses the shared string constants "0" to "4".
 */
package com.dalnotec.app.customviewlibs.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	/**0 */
	public final static String PARA_0 = "0";
	/**1 */
	public final static String PARA_1 = "1";
	/**2 */
	public final static String PARA_2 = "2";
	/**3 */
	public final static String PARA_3 = "3";
	/**4 */
	public final static String PARA_4 = "4";
	
	
	public BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

}
