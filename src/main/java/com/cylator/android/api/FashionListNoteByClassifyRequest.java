/*
 * Requests one page of notes for a classify id through Fashion.listNoteByClassifyId, reading the
 * reply as NoteListResult. The constructor fixes the id and page, and fillParams turns them into
 * the JSON args string.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.NoteListResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FashionListNoteByClassifyRequest extends ApiRequestContent<NoteListResult> {
    private int page;
    private int classifyId;

    public FashionListNoteByClassifyRequest(int classifyId, int page) {
        this.page = page;
        this.classifyId = classifyId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Fashion.listNoteByClassifyId");
		JSONObject param = new JSONObject();
		try {
            param.put("classifyId", this.classifyId);
			param.put("page", this.page);
			// The page number is passed through as given; only the page size is fixed here, at 10.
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
