package com.quaterix.manage.fragment.order.store;

/**
 * 待收货
 * */
public class GoodsFragment extends AllFragment {
	
}
