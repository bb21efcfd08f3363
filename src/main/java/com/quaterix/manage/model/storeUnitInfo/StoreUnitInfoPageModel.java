/*
 * Wraps one page of store commission rows in the list named data.
 */
package com.quaterix.manage.model.storeUnitInfo;

import java.util.List;

/**
 * 门店提成明细的一页
 */
public class StoreUnitInfoPageModel {

    private List<StoreUnitInfoModel> data;

    public List<StoreUnitInfoModel> getData() {
        return data;
    }
}
