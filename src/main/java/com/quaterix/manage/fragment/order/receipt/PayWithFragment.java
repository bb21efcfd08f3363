package com.quaterix.manage.fragment.order.receipt;

/**
 * Inherits every AllFragment behaviour; its argument selects the request.
 */
public class PayWithFragment extends AllFragment {
}
