/*
 * Wraps one ThirdLoginResult in a public field that is set by the constructor.
 */
package com.cylator.android.modle.event;

import com.cylator.android.bean.ThirdLoginResult;

public class ThirdLoginEvent {

    public ThirdLoginEvent(ThirdLoginResult thirdLoginResult) {
        this.thirdLoginResult = thirdLoginResult;
    }

    public ThirdLoginResult thirdLoginResult;
}
