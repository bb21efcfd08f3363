/*
 * Inherits all loading and paging from AllFragment; only the status argument differs.
 */
package com.quaterix.manage.fragment.withdraw;

public class InvalidFragment extends AllFragment {
}
