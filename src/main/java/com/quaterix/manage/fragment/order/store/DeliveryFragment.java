package com.quaterix.manage.fragment.order.store;

/**
 * 待发货
 * */
public class DeliveryFragment extends AllFragment {
	
}
