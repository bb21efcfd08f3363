/*
 * Reuses AllFragment's order list and actions, adding no behaviour.
 */
package com.quaterix.manage.fragment.order.store;

public class CompleteFragment extends AllFragment {
	
}
