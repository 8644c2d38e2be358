/*
 * A generic list wrapper whose list is null unless the answer filled it.
 */
package com.talvavan.pay.model;

import java.io.Serializable;
import java.util.List;

/** A list answer of the pay server. */
public class ResultModel<T> implements Serializable {
    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
