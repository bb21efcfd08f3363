package com.quaterix.manage.fragment.order.store;

/**
 * 待付款
 * */
public class WaitingPayFragment extends AllFragment {
	
}
