/*
 * Order tabs as a list of name and status string pairs; setResult lets code replace or build the
 * whole tab list, while each entry is read-only.
 */
package com.cylator.android.modle.order;

import java.util.List;

/**
 * Reply of order.listOrderStatus: the order tabs.
 */
public class OrderStatus {

    private List<ResultEntity> result;

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        private String name;
        /**
         * Held as a String, so callers compare it as text.
         */
        private String status;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }
}
