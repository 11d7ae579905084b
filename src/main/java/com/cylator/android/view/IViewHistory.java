/*
 * Callbacks for view history; the two responseCallback overloads differ by argument, data or
 * status.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.ViewHistoryEntity;

public interface IViewHistory {
    void responseCallback(ViewHistoryEntity data);
    void responseCallback(StateEnum state);
    void responseErrMessage(String msg);
}
