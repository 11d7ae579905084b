/*
 * Asks for group-buy suggestions related to a ppid. fillParams sends method Group.guessGroup with
 * ppid as its only argument, and the reply parses into ListGroupIndexResult, the same type
 * ListGroupIndex uses.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 猜你喜欢的拼单
 *
 */
public class GuessGroup extends ApiRequestContent<ListGroupIndexResult> {
    private int ppid;

    /**
     * @param ppid ppid
     */
    public GuessGroup(int ppid) {
        this.ppid = ppid;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Group.guessGroup");
        JSONObject args =  new JSONObject();
        try {
            // ppid is sent as a JSON number, unchanged from the constructor value.
            args.put("ppid",ppid);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListGroupIndexResult>(){}.getType();
    }
}
