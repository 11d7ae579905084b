/*
 * Requests one page of new notes for a classify id through Fashion.listNewNoteByClassifyId, parsed
 * as NoteListResult. fillParams packs the stored id and page, with a fixed size of 10, into the
 * JSON args string.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.NoteListResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FashionListNewNoteByClassifyRequest extends ApiRequestContent<NoteListResult> {
    private int page;
    private int classifyId;

    /**
     * Arguments are classifyId first and then page, although the fields are assigned in the other
     * order.
     */
    public FashionListNewNoteByClassifyRequest(int classifyId, int page) {
        this.page = page;
        this.classifyId = classifyId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Fashion.listNewNoteByClassifyId");
		JSONObject param = new JSONObject();
		try {
            param.put("classifyId", this.classifyId);
			param.put("page", this.page);
			param.put("perPage", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<NoteListResult>() {
        }.getType();
    }
}
