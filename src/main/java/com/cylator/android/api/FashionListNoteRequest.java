/*
 * Asks Fashion.listNote for one page of notes with no classify filter and parses the reply as
 * NoteListResult, the same result type the by-classify requests use.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.NoteListResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FashionListNoteRequest extends ApiRequestContent<NoteListResult> {
    private int page;

    public FashionListNoteRequest(int page) {
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Fashion.listNote");
		JSONObject param = new JSONObject();
		try {
			param.put("page", this.page);
			// Page size is hard-coded at 10; only the page number comes from the constructor.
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
