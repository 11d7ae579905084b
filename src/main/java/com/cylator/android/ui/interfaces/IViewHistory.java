/*
 * Callbacks for a view-history screen: request state, loaded history data, or an error message.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.ViewHistoryEntity;

public interface IViewHistory {
    /**
     * response callback
     */
    void responseCallback(StateEnum state);

    /**
     * response data
     */
    void responseCallback(ViewHistoryEntity data);

    void responseErrMessage(String msg);

}
